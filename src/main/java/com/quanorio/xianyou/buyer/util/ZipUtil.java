/*
 * Extracts every entry of a zip file into a target directory, creating folders as needed. It reads
 * the archive as a stream with one shared buffer.
 */
package com.quanorio.xianyou.buyer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * 解压 zipFileString 到 outPathString 目录
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        // try-with-resources closes the archive even when an entry fails. An IOException
        // propagates, and files written before it remain.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are joined to outDir, so "img/a.png" becomes outDir/img/a.png.
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive may list files without
                // separate directory entries.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry. Existing files are overwritten.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
