/*
 * Static helpers for the UI layer: checking external storage, turning a bitmap into an in-memory
 * JPEG stream, formatting doubles with DecimalFormat patterns, and asking the PackageManager about
 * installed packages and this app's version name. The methods share no state and can be called in
 * any order.
 */
package com.seldarel.wcloud.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

public class CommonUtils {

    public static boolean isSDCardExists() {
        // True only when external storage reports the fully mounted state, so read-only or
        // unmounted media give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //bitmap to inputStream
    public static InputStream bitmap2InputStream(Bitmap bm) {
        // The whole JPEG is held in memory before the stream is built. Quality 100 is the highest
        // JPEG setting, and JPEG keeps no alpha channel.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    public static String formatNumber(double value, String format) {
        // DecimalFormat rounds half-even, so the "0" pattern turns 2.5 into "2", and "0.00" turns
        // 3.14159 into "3.14".
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(value);
    }

    public static String formatNumber(double value) {
        return formatNumber(value, "0");
    }

    public static String formatNumber1D(double value) {
        return formatNumber(value, "0.0");
    }

    public static String formatNumber2D(double value) {
        return formatNumber(value, "0.00");
    }

    public static boolean checkApkExist(Context context, String packageName) {
        boolean exist = false;
        if (packageName == null || "".equals(packageName))
            return exist;
        try {
            // An unknown package throws NameNotFoundException, which the catch turns into false
            // before the installed-package list is ever scanned.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : packList) {
                if (packageInfo.packageName.equals(packageName))
                    exist = true;
            }
            return exist;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersion(Activity context) {
        String versionName = null;
        try {
            // Returns null when the lookup throws, so callers must handle a null version name.
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getApplication().getPackageName(), 0);
            versionName = pkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
