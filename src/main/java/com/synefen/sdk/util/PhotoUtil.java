/*
 * Image helpers for three jobs: decoding a file into a bitmap bounded by a maximum size, encoding
 * a bitmap as Base64 JPEG, and copying an image file into a public Pictures folder.
 */
package com.synefen.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoUtil {

    /**
     * Decodes the file scaled down to fit inside maxWidth x maxHeight, keeping its aspect. Null when
     * the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass reads the size without allocating pixels; an undecodable file leaves
        // the width and height non-positive.
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // 先按2的幂粗略缩小，再精确缩放到限制之内
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubling stops once another halving would fall below either limit. Example: 4000x2000
        // with limits 150x150 stops at 8, so the decode is 500x250.
        while (width / (options.inSampleSize * 2) >= maxWidth && height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Scale is taken from the original size, not the sampled one. In the example,
        // min(150/4000, 150/3000) is 0.0375, giving a final size of 150x75.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        // An image already within both limits is returned as decoded and is never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 pixel for very thin images.
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }

    public static String getBitmapStrBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // NO_WRAP yields a single line with no line breaks.
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Copies the image into Pictures/galleryName/imageName and tells the media scanner. False when
     * the source can't be read or the copy fails.
     */
    public static boolean saveImageToGallery(Context context, String sourcePath, String galleryName, String imageName) {
        File source = new File(sourcePath);
        if (!source.canRead()) {
            return false;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), galleryName);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File target = new File(dir, imageName);
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            // Copies in 8 KB chunks until read returns -1 at end of file. An existing file with
            // the same name is overwritten.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The scan broadcast makes the new file show up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return true;
    }
}
