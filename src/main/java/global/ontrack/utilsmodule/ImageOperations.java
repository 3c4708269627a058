package global.ontrack.utilsmodule;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Operations over images: where they are, loading and encoding them
 */

public abstract class ImageOperations {

    /**
     * Method to get the file path of an image picked from the gallery
     * @param uri Uri of the image
     * @param context Context to query the content resolver
     * @return The local file path, or the uri as text when no file backs it
     */
    public static String getPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
                return cursor.getString(0);
        } catch (RuntimeException ignored) {
            // A provider without the data column has no local file
        }
        return uri.toString();
    }

    /**
     * Method to know whether an image path is local or has to be downloaded
     * @param path Image path
     * @return True for a path on the device
     */
    public static boolean imageIsLocalResource(String path) {
        return !path.startsWith("http://") && !path.startsWith("https://");
    }

    /**
     * Method to load a local image scaled so its longer side is at most maxSize
     * @param context Context to open the uri
     * @param uri Uri of the image
     * @param path File path of the image, read instead of the uri when the file exists
     * @param maxSize Maximum size of the longer side
     * @return Loaded bitmap
     * @throws IOException If the image can't be read
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, String path, int maxSize) throws IOException {
        Bitmap bitmap;
        try (InputStream inputStream = new File(path).isFile() ? new FileInputStream(path) : context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        }
        if (bitmap == null)
            throw new IOException("Not an image: " + path);
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide <= maxSize)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / longerSide, bitmap.getHeight() * maxSize / longerSide, true);
    }

    /**
     * Method to download an image
     * @param url Image URL
     * @return Downloaded bitmap
     * @throws IOException If the image can't be downloaded
     */
    public static Bitmap bitmapFromUrl(String url) throws IOException {
        try (InputStream inputStream = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }

    /**
     * Method to encode a bitmap as a Base64 JPEG
     * @param bitmap Bitmap to encode
     * @return Base64 text of the JPEG
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }
}
