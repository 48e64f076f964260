/*
 * Writes a file, or a folder tree walked depth-first, into one zip archive; dest is overwritten,
 * and closing it finishes the archive.
 */
package com.kevin.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Zips a file or a folder (with its sub folders) into dest; a comment may be null.
     */
    public static void zip(File src, File dest, String comment) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
            if (comment != null) {
                out.setComment(comment);
            }
            // Entry names start with the source's own name: folder logs holding a.txt gives the
            // entry logs/a.txt.
            add(out, src, src.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // A null listing, such as from an unreadable folder, is skipped, and an empty folder
            // gets no entry at all.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // Each entry is closed before the next one starts.
        out.closeEntry();
    }
}
