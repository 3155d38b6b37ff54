/*
 * Turns a picked image's Uri into a file path in three tries: the path of a file Uri, then the
 * provider's data column, then a copy made in the cache folder.
 */
package com.norvaro.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * The file path behind a picked image's Uri.
 */
public class UriFileResolver {

    /**
     * A file: Uri gives its path; a content: Uri gives the data column that its provider reports.
     * Where the provider reports none, the Uri's bytes are read into a file in the app's cache
     * folder and that path is returned; null only when they can't be read.
     */
    public static String resolve(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = dataColumn(context, uri);
        if (path != null) {
            return path;
        }
        // Each fallback copy is named with the current millisecond time and stays in the cache
        // folder; nothing here deletes it.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try {
            new FileCopier(context).copy(context.getContentResolver().openInputStream(uri), copy);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String dataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // Null comes back when the provider has no such column (index -1) or the cursor has no
            // rows. The finally block closes the cursor on every path.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
