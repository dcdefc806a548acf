// Stand-in for TakePhoto's ImageRotateUtil: turns an image file upright by its EXIF orientation, in place.
package com.jph.takephoto.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileOutputStream;

public class ImageRotateUtil {

    public static ImageRotateUtil of() {
        return new ImageRotateUtil();
    }

    /** uri is a file path, with or without the file:// scheme. Files that cannot be read are left alone. */
    public void correctImage(Context context, Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degree == 0) {
                return;
            }
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            try (FileOutputStream out = new FileOutputStream(path)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            // Not a readable image: leave it as it is.
        }
    }
}
