/*
 * Lets Weex scripts query an installed package and receive a "packageChange" module event when
 * packages are added, replaced or removed. getPackageInfo answers one query through a callback.
 * Adding a listener for that event type registers a single BroadcastReceiver on the instance
 * context. Removing all listeners for it, or destroying the module, unregisters that receiver. The
 * mPackageRegistered flag, shared by these paths, keeps registrations and unregistrations paired.
 */
package com.yunos.tv.weexsdk.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class WXPackageModule extends WXSDKEngine.DestroyableModule {

    /**
     * Listeners for other event types are kept by the superclass but never cause the receiver to
     * be registered.
     */
    private static final String EVENT_NAME_PACKAGE = "packageChange";

    /**
     * Kept so unregistration can pass the exact instance that was registered; a new receiver is
     * built on each registration.
     */
    private BroadcastReceiver mPackageReceiver;

    /**
     * Stops a second listener from registering the receiver twice, and stops unregistering a
     * receiver that is not registered, which Android rejects.
     */
    private boolean mPackageRegistered = false;

    @Override
    public void addEventListener(String type, String callback, Map<String, Object> options) {

        // The superclass keeps the listener bookkeeping; this override only adds the system
        // broadcast hookup.
        super.addEventListener(type, callback, options);

        // An empty type or callback skips registration.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(callback) && EVENT_NAME_PACKAGE.equals(type)) {
            registerPackageReceiver();
        }
    }

    @Override
    public void removeAllEventListeners(String type) {

        super.removeAllEventListeners(type);

        // There is no emptiness check here: any call for this type drops the receiver, even if it
        // was never registered.
        if (EVENT_NAME_PACKAGE.equals(type)) {
            unregisterPackageReceiver();
        }
    }

    @JSMethod
    public void getPackageInfo(String packageName, JSCallback callback) {

        // With a null callback nothing is looked up, since there would be nowhere to deliver the
        // result.
        if (callback != null) {
            PackageManager pm = mWXSDKInstance.getContext().getPackageManager();

            try {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                PackageInfoLite piLite = new PackageInfoLite();
                piLite.packageName = pi.packageName;
                piLite.versionCode = pi.versionCode;
                piLite.versionName = pi.versionName;
                // Preinstalled apps and updated system apps both count as system; flags with only
                // FLAG_UPDATED_SYSTEM_APP set still give true.
                piLite.systemApp = ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) ? true : false;
                // Serializes the public fields, so the script receives packageName, versionCode,
                // versionName and systemApp.
                callback.invoke(JSON.toJSON(piLite));
            } catch (PackageManager.NameNotFoundException ex) {
                // An unknown package is reported as a null result rather than as an error.
                callback.invoke(null);
            }
        }
    }

    private void  registerPackageReceiver() {

        if (!mPackageRegistered) {

            // Without an instance or context nothing is registered and the flag stays false, so a
            // later listener can try again.
            final Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
            if (context != null) {

                mPackageRegistered = true;
                final IntentFilter packageReceiverFilter = new IntentFilter();
                packageReceiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                packageReceiverFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                packageReceiverFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry the package as a "package:" data URI; a filter without
                // this scheme would match none of them.
                packageReceiverFilter.addDataScheme("package");
                mPackageReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {

                        try {
                            // For a "package:com.example.app" URI the scheme-specific part is
                            // "com.example.app".
                            String packageName = intent.getData().getSchemeSpecificPart();
                            Map<String, Object> eventAttrs = new HashMap<String, Object>();
                            String action = "none";
                            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                                action = "add";
                            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                                action = "change";
                            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                                action = "remove";
                            }
                            eventAttrs.put("action", action);

                            // A removed package can no longer be queried, so remove events carry
                            // only the action.
                            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                                PackageManager pm = context.getPackageManager();
                                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                                PackageInfoLite piLite = new PackageInfoLite();
                                piLite.packageName = pi.packageName;
                                piLite.versionCode = pi.versionCode;
                                piLite.versionName = pi.versionName;
                                piLite.systemApp = ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) ? true : false;
                                eventAttrs.put("package", piLite);
                            }

                            // A failure anywhere above, such as a missing data URI or a failed
                            // lookup, is caught below, and the event is silently dropped.
                            mWXSDKInstance.fireModuleEvent(EVENT_NAME_PACKAGE, WXPackageModule.this, eventAttrs);
                        } catch (Throwable ex) {
                            // ignore
                        }
                    }
                };
                context.registerReceiver(mPackageReceiver, packageReceiverFilter);
            }
        }
    }

    private void unregisterPackageReceiver() {

        if (mPackageRegistered) {

            final Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
            if (context != null) {

                // The flag is cleared only when a context is available; otherwise it stays true
                // and the receiver stays registered.
                mPackageRegistered = false;
                context.unregisterReceiver(mPackageReceiver);
            }
        }
    }

    @Override
    public void destroy() {

        // Releases the receiver so the context stops delivering broadcasts to a destroyed module.
        unregisterPackageReceiver();
    }

    /**
     * Flat value object whose public fields form both the getPackageInfo callback result and the
     * "package" entry of add and change events.
     */
    public static class PackageInfoLite {
        public String packageName;
        public int versionCode;
        public String versionName;
        public boolean systemApp;
    }
}
