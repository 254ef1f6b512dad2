package com.ralretec.RealKittLight;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Image helpers that work from a content Uri resolved to a file path.
 */
public class InternalProcess {
    /**
     * Decodes the image at filePath scaled down by a power of two toward the target size. Returns
     * null if decoding fails at any stage.
     */
    public static Bitmap resizeBitMapImage1(Uri filePath, Context context, int targetWidth, int targetHeight) {
        String Real_Path = getRealPathFromURI(context, filePath);
        Bitmap bitMapImage = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the width and height; no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(Real_Path, options);
            double sampleSize = 0;
            // Scales along whichever side is further from its target. For example, with 4000x3000
            // and a 1000x800 target, the height gap is 2200 and the width gap 3000, so width is
            // used: 4000/1000 = 4, which rounds to the power of two 4.
            Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);
            if (options.outHeight * options.outWidth * 2 >= 1638) {
                // Integer division, so a 1900-wide image with a 1000 target gives 1, meaning no
                // scaling.
                sampleSize = scaleByHeight ? options.outHeight / targetHeight : options.outWidth / targetWidth;
                sampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
            }
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[128];
            // Each failed decode, such as one that runs out of memory, doubles the sample size (0
            // reads as 1) and retries.
            while (true) {
                try {
                    options.inSampleSize = (int) sampleSize;
                    bitMapImage = BitmapFactory.decodeFile(Real_Path, options);
                    break;
                } catch (Exception | OutOfMemoryError ex) {
                    sampleSize = Math.max(sampleSize, 1) * 2;
                }
            }
        } catch (Exception ex) {
        }
        return bitMapImage;
    }

    /**
     * Returns the DATA column of the first row the resolver gives for contentUri, or null when it
     * gives no cursor or no row. The cursor is closed on every path, including when an exception
     * is thrown.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
