// Stand-in for Umeng's push SDK, which no registry serves.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String s, String s1);
}
