/*
 * Receiver for request results; DataRequest calls loadString on success and systemError on
 * failure.
 */
package com.ixtalor.qingkcloud.general.f;

import java.util.List;

import okhttp3.Request;

public interface DataCallback<T> {

    void loadList(List<T> list);

    void retLoad(T t);

    void loadString(String result);

    void systemError(Request request, String message, Exception e);
}
