/*
 * Resolves a local image URI to a Drawable, choosing the source from the URI's host rather than
 * its scheme. With a host of drawable, it looks up a drawable resource named by the single path
 * segment. With a host of packageIcon, it loads the application icon of the installed package
 * named by that segment. Any other host, a path that does not have exactly one segment, or a
 * failed lookup gives null.
 */
package com.yunos.tv.weexsdk.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.utils.WXLogUtils;
import com.yunos.tv.weexsdk.WeexSdk;

import java.util.List;

public class LocalDrawable {
    private static final String TAG = "LocalDrawable";

    public static final String DRAWABLE = "drawable";
    public static final String PACKAGE_ICON = "packageIcon";

    public static Drawable getLocalDrawable(Context context, Uri uri) {
        Drawable result = null;
        String scheme = uri.getHost();
        if(DRAWABLE.equals(scheme)){
            Resources resources = context.getResources();
            List<String> segments = uri.getPathSegments();
            // A path such as /ic_logo gives exactly one segment, while empty or deeper paths are
            // logged and return null.
            if(segments.size() != 1){
                WXLogUtils.e("Local src format is invalid.");
            } else {
                String pkg = context.getPackageName();
                // The id is resolved against the given context's package, but the drawable itself
                // is loaded through the SDK application's Resources.
                int resId = resources.getIdentifier(
                        segments.get(0), DRAWABLE, pkg);
                if (resId != 0) {
                    result = WeexSdk.getApplication().getResources().getDrawable(resId);
                }
            }
        } else if (PACKAGE_ICON.equals(scheme)) {
            List<String> segments = uri.getPathSegments();
            if(segments.size() != 1){
                WXLogUtils.e("Local src format is invalid.");
            } else {
                result = getPackageIconDrawable(context, segments.get(0));
            }
        }
        return result;
    }

    /**
     * 获取packageName所对应应用的图标，如果获取不到，返回null
     *
     * @return Drawable对象
     */
    private static Drawable getPackageIconDrawable(Context context, String packageName) {
        Log.d(TAG,"getPackageIconDrawable, packageName: " + packageName);
        Drawable drawable = null;

        PackageInfo packageInfo = null;

        // An empty or null package name skips the lookup and returns null.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();

            try {
                // Flags of 0 ask for no extra package details because only applicationInfo is
                // read. A package that is not installed throws NameNotFoundException, which is
                // logged and returns null.
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "cannot find packageName: " + packageName + " error: ", e);
                return drawable;
            }

            if (packageInfo == null) {
                Log.e(TAG, "cannot get packageInfo from: " + packageName);
                return drawable;
            }

            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null) {
                Log.e(TAG, "cannot get applicationInfo from: " + packageName);
                return drawable;
            }

            Drawable result = appInfo.loadIcon(packageManager);
            // A null icon is logged and leaves the result null.
            if (result != null) {
                drawable = result;
            } else {
                Log.e(TAG, "cannot get app icon from: " + packageName);
            }
        }
        return drawable;
    }

}
