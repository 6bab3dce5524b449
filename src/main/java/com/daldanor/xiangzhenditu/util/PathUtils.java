package com.daldanor.xiangzhenditu.util;

import android.os.Environment;

import com.example.threelibrary.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Where the app saves pictures it makes (video covers): its own pictures folder.
 */
public class PathUtils {

    /**
     * A new file path in the app's pictures folder, e.g. ".../Pictures/IMG_20240305_101500123.png".
     */
    public static String generateGallerySavePath() {
        File dir = BaseApplication.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(BaseApplication.app.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".png";
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * True when the file's folder exists or could be made.
     */
    public static boolean ensureParentExists(String path) {
        File parent = new File(path).getParentFile();
        return parent.exists() || parent.mkdirs();
    }
}
