/*
 * Lazily gives a per-install id. The first call writes a random UUID to INSTALLATION in the files
 * directory, later calls read it back, and the value is cached in sID for the process.
 */
package com.example.threelibrary.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id of this installation: a random UUID written to the file "INSTALLATION" on first use and
 * read back afterwards.
 */
public class Installation {
    private static final String FILE_NAME = "INSTALLATION";
    /**
     * The cached id; null means it has not been read yet in this process.
     */
    private static String sID = null;

    /**
     * Synchronized so that two first calls at once cannot both write the file or race on sID.
     */
    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                // I/O failures become unchecked; sID stays null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file, 36 bytes for a UUID string.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
