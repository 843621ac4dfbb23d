/*
 * Unity-facing helpers that turn image sources into Bitmaps or byte arrays. The sources are a file
 * path, the app icon, Base64 text from a JSON request and a thumbnail path; a short toast helper
 * is included.
 */
package com.synefen.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicUtility {

    // 微信缩略图不能超过32K
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * Pixel limit for both sides of a thumbnail, passed to PhotoUtil.decodeBitmap.
     */
    private static final int THUMB_SIZE = 150;

    public static void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static Bitmap GetBitmapByPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The app's own icon as a Bitmap.
     */
    public static Bitmap GetAppIcon(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is floored at 1 to keep the
        // createBitmap call valid.
        Bitmap bmp = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bmp;
    }

    public static byte[] BitmapToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality value. Recycling happens after the bytes are written, so the
        // caller must not reuse bmp when needRecycle is true.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * The image Unity sends Base64-encoded under "imageData", as bytes.
     */
    public static byte[] GetImageData(JSONObject jso) throws JSONException {
        // Throws JSONException when the key is absent; text that isn't valid Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return Base64.decode(jso.getString("imageData"), Base64.DEFAULT);
    }

    public static Bitmap GetImageDataToBitmap(JSONObject jso) throws JSONException {
        byte[] data = GetImageData(jso);
        // Null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The image file under "thumbPath" scaled down to a thumbnail, as JPEG bytes within WeChat's
     * 32 KB thumbnail limit.
     */
    public static byte[] GetThumbImageData(JSONObject jso) throws JSONException {
        Bitmap thumb = PhotoUtil.decodeBitmap(jso.getString("thumbPath"), THUMB_SIZE, THUMB_SIZE);
        // Quality steps 90, 80, down to 10 until the JPEG fits, so there are at most nine passes.
        // The last bytes are returned even if they are still over the limit.
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
            data = output.toByteArray();
            quality -= 10;
        } while (data.length > THUMB_MAX_BYTES && quality > 0);
        return data;
    }
}
