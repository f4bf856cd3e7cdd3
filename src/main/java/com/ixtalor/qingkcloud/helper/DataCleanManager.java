/*
 * Formats byte counts for display and empties cache folders, deleting their contents depth-first
 * while keeping the folders themselves.
 */
package com.ixtalor.qingkcloud.helper;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class DataCleanManager {

    //字节数按 K, M, G 显示, 最多两位小数
    public static String getFormatSize(long size) {
        // Starts in K and divides by 1024 at most twice: 1572864 bytes is 1536K, then 1.5M;
        // anything from 1024G up stays in G.
        double value = size / 1024.0;
        String unit = "K";
        for (String next : new String[]{"M", "G"}) {
            if (value >= 1024) {
                value /= 1024;
                unit = next;
            }
        }
        return new DecimalFormat("0.##").format(value) + unit;
    }

    public static void cleanExternalCache(Context context) {
        deleteFilesIn(context.getExternalCacheDir());
    }

    public static void cleanCustomCache(String filePath) {
        deleteFilesIn(new File(filePath));
    }

    //删除文件夹里的内容, 文件夹保留
    private static void deleteFilesIn(File directory) {
        // A plain file or a missing folder lists as null, which ends the recursion; children go
        // first because a non-empty folder cannot be deleted.
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteFilesIn(file);
            file.delete();
        }
    }
}
