/*
 * Holds the server address and the folder paths under the external storage root. SERVER_URL is a
 * mutable field, so tests can point requests at a local port.
 */
package com.ixtalor.qingkcloud.helper;

import android.os.Environment;

public class AppConfig {

    //后台地址, 默认为本机的后台替身 stubs/backend
    public static String SERVER_URL = "http://localhost:8089/";

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/qingkcloud/";
    //保存图片的文件夹
    public static final String DEFAULT_SAVE_IMAGE_PATH = ROOT_PATH + "images";
    //okhttp 的缓存文件夹
    public static final String OKHTTPCACHEPATH = ROOT_PATH + "okhttpcache";
}
