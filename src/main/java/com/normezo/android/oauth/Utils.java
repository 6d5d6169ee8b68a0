/*
 * Static helpers around the package manager and streams for sign-in. Package lookups log a failure
 * and return null or false instead of throwing. gotoScheme starts a URI in one named package, so
 * its result comes back to that activity's onActivityResult.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.normezo.android.oauth.crypto.MessageDigestUtil;
import com.normezo.android.oauth.entity.SingInfo;
import com.normezo.android.oauth.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.warn("version name not found: " + e);
            return null;
        }
    }

    public static SingInfo getSingInfo(Activity activity, String packageName) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so for a package with several signers the key
            // hash covers the first one alone.
            if (info.signatures == null || info.signatures.length == 0) {
                Logger.warn("no signature: " + packageName);
                return null;
            }
            SingInfo singInfo = new SingInfo();
            byte[] sha1 = MessageDigestUtil.digest(info.signatures[0].toByteArray(), "SHA-1");
            // SHA-1 gives 20 bytes, which Base64 with NO_WRAP turns into 28 characters ending in
            // one '=' and no newline.
            singInfo.keyHash = Base64.encodeToString(sha1, Base64.NO_WRAP);
            return singInfo;
        } catch (Exception e) {
            Logger.warn("signature not found: " + e);
            return null;
        }
    }

    public static byte[] inputStreamToByte(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads in chunks of up to 4096 bytes until the end of the stream; the stream is closed
        // here once reading succeeds.
        while ((count = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        inputStream.close();
        return output.toByteArray();
    }

    public static boolean checkAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void gotoScheme(Activity activity, String packageName, int requestCode, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limits the intent to that package; if it cannot handle the URI, startActivityForResult
        // throws ActivityNotFoundException.
        intent.setPackage(packageName);
        activity.startActivityForResult(intent, requestCode);
    }
}
