/*
 * Launches an external app through an implicit intent on a custom URI, either to request
 * authorization or to send share content, and reports whether the target package is installed.
 * authorize and share both check install status first. They then fill intent extras with a launch
 * type, the caller's package name, the app id and a SHA1 hash of the caller's first signing
 * certificate. share also shrinks the image bitmap in memory, JPEG-encodes it and refuses to send
 * if the encoded bytes exceed 1 MiB. The app id lives in a static field, so every instance sends
 * the id given to the latest constructor.
 */
package com.zenmeno.topcmm.liaobeilaunch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.zenmeno.topcmm.liaobeilaunch.LbEntity.LiaoBeiForwardEntity;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class LiaoBeiEngine {

    private Context context;
    private static String appId;

    private final String targetPackage = "com.yunzhan.liaobei";
    private final String launchUri = "liaobei://liaobei.sdk/launch";

    /**
     * 10 MiB, that is 10,485,760 bytes of in-memory pixel data; scaleBitmapToLimit shrinks images
     * above this before encoding.
     */
    private final int maxBitmapBytes = 10 * 1024 * 1024;

    /**
     * 1 MiB, that is 1,048,576 bytes; it applies to the encoded JPEG bytes, not to the in-memory
     * bitmap.
     */
    private final int maxShareImageBytes = 1024 * 1024;

    private enum LaunchType {

        AUTH(0),

        SHARE(1);

        private final int value;

        LaunchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    public enum LiaoBeiStatus {
        SUPPORT,
        NOT_INSTALL,
        VERSION_LOW_ERROR
    }

    public LiaoBeiEngine(Context context, String appid) {
        if (appid == null) {
            throw new IllegalArgumentException("appId is not lawful,please check");
        }
        this.context = context;
        appId = appid;
    }
    /**
     * Hashes every signature but returns only the first hash. A type other than MD5, SHA1 or
     * SHA256 yields the placeholder text for each entry. Any exception, including iterating a null
     * array when the package is not found, leaves the list empty, so the result is null.
     */
    private String getPackageSignatureHash(Context context, String packageName, String type) {
        ArrayList<String> hashList = new ArrayList<>();
        try {
            Signature[] signatures = getPackageSignatures(context, packageName);
            for (Signature signature : signatures) {
                String hashString = "error!";
                if ("MD5".equals(type)) {
                    hashString = hashSignature(signature, "MD5");
                } else if ("SHA1".equals(type)) {
                    hashString = hashSignature(signature, "SHA1");
                } else if ("SHA256".equals(type)) {
                    hashString = hashSignature(signature, "SHA256");
                }
                hashList.add(hashString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hashList.size() > 0) {
            return hashList.get(0);
        } else {
            return null;
        }
    }
    
    private String hashSignature(Signature signature, String algorithm) {

        byte[] bytes = signature.toByteArray();
        String result = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest != null) {
                byte[] digestBytes = digest.digest(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : digestBytes) {
                    // OR-ing with 0x100 forces three hex digits, so the substring keeps two with a
                    // leading zero: byte 0x0A becomes 0x10A, then "10a", then "0a".
                    sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                result = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;

    }


    private byte[] compressBitmap(Bitmap bitmap) {
        byte[] imageBytes = null;
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            imageBytes = output.toByteArray();
        }
        return imageBytes;
    }

    private Signature[] getPackageSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = pi.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatures;

    }

    /**
     * Returns the bitmap unchanged when it is within maxBitmapBytes. Otherwise it rescales the
     * original by 0.9, 0.8 and so on, always starting from the original, until the image fits or
     * the factor nears 0.1. Bytes fall with the square of the factor, so a 20,000,000-byte bitmap
     * becomes about 16,200,000 at 0.9, 12,800,000 at 0.8 and 9,800,000 at 0.7, where it stops. If
     * the factor runs out first, the result can still be over the limit.
     */
    private Bitmap scaleBitmapToLimit(Bitmap bitmap) {
        Bitmap scaleBitmap = null;
        if (bitmap != null) {
            int size = sizeOf(bitmap);
            if (size > maxBitmapBytes) {
                Log.w("keke", "max size is " + maxBitmapBytes);
                scaleBitmap = bitmap;
                float scale = 1.0f;
                while (size > maxBitmapBytes && scale > 0.1f) {
                    scale -= 0.1f;
                    scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
                    size = sizeOf(scaleBitmap);
                    Log.w("keke", "size is " + size);
                }
            } else {
                scaleBitmap = bitmap;
            }
        }
        return scaleBitmap;
    }

    public static void onDestroy() {
        LiaoBeiEventCenter.getInstance().release();
    }

    /**
     * Before API 12 getByteCount is unavailable, so size is row bytes times height; for example,
     * 4000 row bytes and 1000 rows count as 4,000,000. Null counts as 0.
     */
    public static int sizeOf(Bitmap data) {
        if (data == null) {
            return 0;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }

    }

    public void authorize() {
        // Only NOT_INSTALL stops the launch; VERSION_LOW_ERROR proceeds the same as SUPPORT.
        if (checkInstallChaoXinStatus() == LiaoBeiStatus.NOT_INSTALL) {
            Toast.makeText(context, "not install liaobei", Toast.LENGTH_LONG).show();
        } else {
            Intent toLiaoBeiIntent = new Intent();
            toLiaoBeiIntent.setData(Uri.parse(launchUri));
            toLiaoBeiIntent.putExtra("LAUNCH_TYPE", LaunchType.AUTH.getValue());
            toLiaoBeiIntent.putExtra("PACKAGE_NAME", context.getPackageName());
            toLiaoBeiIntent.putExtra("APP_ID", appId);
            toLiaoBeiIntent.putExtra("SIGNATURE", getPackageSignatureHash(context, context.getPackageName(), "SHA1"));
            // NEW_TASK lets startActivity work from a non-Activity context such as the application
            // context.
            toLiaoBeiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toLiaoBeiIntent);
        }
    }
    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and the
     * catch turns this into NOT_INSTALL. An installed package gets VERSION_LOW_ERROR only if its
     * versionCode is negative.
     */
    public LiaoBeiStatus checkInstallChaoXinStatus() {
        LiaoBeiStatus status;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(targetPackage, PackageManager.GET_META_DATA);
            if (info != null) {
                PackageInfo packageInfo = pm.getPackageInfo(targetPackage, 0);
                int versionCode = packageInfo.versionCode;
                if (versionCode < 0) {
                    status = LiaoBeiStatus.VERSION_LOW_ERROR;
                } else {
                    status = LiaoBeiStatus.SUPPORT;
                }
            } else {
                status = LiaoBeiStatus.NOT_INSTALL;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = LiaoBeiStatus.NOT_INSTALL;
        }
        return status;
    }

    public void share(LiaoBeiForwardEntity shareEntity) {
        if (checkInstallChaoXinStatus() == LiaoBeiStatus.NOT_INSTALL) {
            Toast.makeText(context, "not install liaobei", Toast.LENGTH_LONG).show();
        } else {
            Intent toLiaoBeiIntent = new Intent();
            toLiaoBeiIntent.setData(Uri.parse(launchUri));
            toLiaoBeiIntent.putExtra("LAUNCH_TYPE", LaunchType.SHARE.getValue());
            toLiaoBeiIntent.putExtra("INTENT_OUT_INTENT_IMAGE", shareEntity.getImageUri());
            byte[] image = compressBitmap(scaleBitmapToLimit(shareEntity.getImageBitmap()));
            // The cap is checked before the remaining extras are added, so an oversized image
            // aborts the whole share with a toast and no intent is sent. A null bitmap gives null
            // bytes and passes.
            if (image != null && image.length > maxShareImageBytes) {
                Toast.makeText(context, "image too big", Toast.LENGTH_LONG).show();
                return;
            }
            toLiaoBeiIntent.putExtra("INTENT_OUT_INTENT_IMAGE_BITMAP", image);
            toLiaoBeiIntent.putExtra("INTENT_OUT_INTENT_TEXT", shareEntity.getTextContent());
            toLiaoBeiIntent.putExtra("INTENT_OUT_INTENT_TITLE", shareEntity.getLinkTitle());
            toLiaoBeiIntent.putExtra("INTENT_OUT_INTENT_DESC", shareEntity.getLinkDesc());
            toLiaoBeiIntent.putExtra("INTENT_OUT_INTENT_LINK_URL", shareEntity.getLinkUrl());
            // Unlike the main image, the thumbnail is JPEG-encoded without scaling or a size
            // check.
            toLiaoBeiIntent.putExtra("INTENT_OUT_INTENT_THUMBNAIL_URL", compressBitmap(shareEntity.getThumbnailBitmap()));
            toLiaoBeiIntent.putExtra("PACKAGE_NAME", context.getPackageName());
            toLiaoBeiIntent.putExtra("APP_ID", appId);
            toLiaoBeiIntent.putExtra("SIGNATURE", getPackageSignatureHash(context, context.getPackageName(), "SHA1"));
            toLiaoBeiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toLiaoBeiIntent);
        }
    }

}
