/*
 * Copies bytes from a file or a stream into a target file through an 8 KB buffer, so a large file
 * is never held whole in memory. The file overload hands its stream to the stream overload.
 */
package com.norvaro.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file byte for byte, making the target's folder when it is missing.
 */
public class FileCopier {

    public FileCopier(Context context) {
    }

    public void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        copy(new FileInputStream(from), to);
    }

    /** Writes the stream into the file and closes the stream. */
    public void copy(InputStream from, File to) throws IOException {
        // Declaring the passed stream as a resource closes it even when opening the target fails.
        // FileOutputStream overwrites any existing target.
        try (InputStream in = from; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
