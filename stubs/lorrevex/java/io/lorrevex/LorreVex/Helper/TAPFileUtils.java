// Stand-in for the chat SDK's TAPFileUtils: names, MIME types and cached copies of files picked by URI.
package io.lorrevex.LorreVex.Helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TAPFileUtils {

    /**
     * The display name of a content URI, or the last path segment of any other URI.
     */
    public static String getFileName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (null != cursor && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The content resolver's type, else the type of the file extension, else "application/octet-stream".
     */
    public static String getMimeTypeFromUri(Context context, Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        }
        if (null == mimeType) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return null == mimeType ? "application/octet-stream" : mimeType;
    }

    /**
     * Copies the URI's content to a file of the same name in a new folder of the app's cache directory.
     */
    public static File createTemporaryCachedFile(Context context, Uri uri) {
        String fileName = getFileName(context, uri);
        File folder = new File(context.getCacheDir(), "temp/" + System.nanoTime());
        folder.mkdirs();
        File file = new File(folder, null == fileName ? "file" : new File(fileName).getName());
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }
}
