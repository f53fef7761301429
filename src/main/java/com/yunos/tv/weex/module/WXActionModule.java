/*
 * Lets Weex pages start Android components and navigate back. open reads a JSON description and
 * chooses how to build an Intent from its type, package and activity fields. It then fills in the
 * action, categories, data URI, flags and extras, and sends the Intent as a broadcast, starts it
 * as a service, or launches it as an activity. Results reach the callback as 200 on success or as
 * the exception message on failure; for activity launches an appurl fallback is tried first. back
 * prefers the OTT page's own back handling and otherwise finishes the hosting Activity.
 */
package com.yunos.tv.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.weexsdk.IWXPage;
import com.yunos.tv.weexsdk.OttWXSDKInstance;
import com.yunos.tv.yingshi.boutique.bundle.weex.WXPageActivity;

import java.util.HashMap;
import java.util.Map;

public class WXActionModule extends WXModule {

    private static final String TAG = "Action";

    /**
     * Keys read from the JSON object passed to open.
     */
    public static final String ACTION_KEY_ACTION = "action";
    public static final String ACTION_KEY_CATEGORY = "category";
    public static final String ACTION_KEY_APPURL = "appurl";
    public static final String ACTION_KEY_DATA = "data";
    public static final String ACTION_KEY_TYPE = "type";
    public static final String ACTION_KEY_PACKAGE = "package";
    public static final String ACTION_KEY_ACTIVITY = "activity";
    public static final String ACTION_KEY_FLAGS = "flags";
    public static final String ACTION_KEY_ARGS = "args";

    /**
     * Names accepted in the comma-separated flags value; ACTIVITY_FLAGS maps each one to an Intent
     * activity flag.
     */
    public static final String ACTION_KEY_FLAG_NEW_TASK = "new_task";
    public static final String ACTION_KEY_FLAG_CLEAR_TOP = "clear_top";
    public static final String ACTION_KEY_FLAG_CLEAR_TASK = "clear_task";
    public static final String ACTION_KEY_FLAG_TASK_ON_HOME = "task_on_home";

    /**
     * Values of the type key. A missing type means activity, and any value other than broadcast or
     * service is handled as an activity launch.
     */
    public static final String ACTION_TYPE_ACTIVITY = "activity";
    public static final String ACTION_TYPE_BROADCAST = "broadcast";
    public static final String ACTION_TYPE_SERVICE = "service";
    public static final String ACTION_TYPE_PAGE = "page";

    /**
     * Lookup from flag name to Intent flag, filled by the constructor with the four flag names.
     */
    private static final Map<String, Integer> ACTIVITY_FLAGS = new HashMap<>();

    public WXActionModule() {
        ACTIVITY_FLAGS.put(ACTION_KEY_FLAG_CLEAR_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ACTIVITY_FLAGS.put(ACTION_KEY_FLAG_CLEAR_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ACTIVITY_FLAGS.put(ACTION_KEY_FLAG_NEW_TASK, Intent.FLAG_ACTIVITY_NEW_TASK);
        ACTIVITY_FLAGS.put(ACTION_KEY_FLAG_TASK_ON_HOME, Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    }

    /**
     * Example: {package:"p"} with no type and no activity uses the package's launch intent; adding
     * activity:"A" builds an explicit p/A intent; {type:"broadcast", package:"p"} with no activity
     * sends to package p only. A null json throws inside the outer try and is reported to the
     * callback as a failure.
     */
    @JSMethod
    public void open(JSONObject json, JSCallback callback) {
        try {
            if (WXEnvironment.isApkDebugable()) {
                Log.d(TAG, "Action open " + json.toJSONString());
            }

            Context context = mWXSDKInstance.getContext();

            String type = optString(json, ACTION_KEY_TYPE, ACTION_TYPE_ACTIVITY);
            // True for activity, page and any unknown type. It gates the launch-intent branch, the
            // flags and the appurl fallback.
            boolean isActivityType = ACTION_TYPE_BROADCAST.equals(type)
                    || ACTION_TYPE_SERVICE.equals(type) ? false : true;

            String pkg = optString(json, ACTION_KEY_PACKAGE, null);
            String activity = optString(json, ACTION_KEY_ACTIVITY, null);

            Intent intent = null;

            // The page type opens the Weex container activity, and the page URL must come in data.
            if ("page".equals(type)) {
                intent = new Intent(context, WXPageActivity.class);
            } else if (pkg != null && activity == null
                    && isActivityType) {
                // Android standard activity type
                intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            } else if (pkg != null && activity != null) {
                // Explicit component (activity, service or broadcast receiver).
                intent = new Intent();
                intent.setClassName(pkg, activity);
            } else {
                intent = new Intent();
                if (pkg != null) {
                    // A broadcast or service of the package alone is sent to that package.
                    intent.setPackage(pkg);
                }
            }

            // The launch-intent branch yields null when the package has no launcher entry. In that
            // case all configuration is skipped and the launch step below throws.
            if (intent != null) {
                String action = optString(json, ACTION_KEY_ACTION, null);
                if (action != null) {
                    intent.setAction(action);
                }

                String category = optString(json, ACTION_KEY_CATEGORY, null);
                if (category != null) {
                    // Categories are comma-separated and each is trimmed, e.g. "a, b" adds
                    // categories a and b.
                    String[] tokens = category.split(",");
                    for (String token : tokens) {
                        intent.addCategory(token.trim());
                    }
                }

                String data = optString(json, ACTION_KEY_DATA, null);
                if (data != null) {
                    // When the account manager is enabled, TagMapConverter rewrites the data URL
                    // before it is parsed.
                    data = AccountManager.getInstance().isEnabled() ? TagMapConverter.convert(data) : data;
                    intent.setData(Uri.parse(data));
                } else {
                    if ("page".equals(type)) {
                        // Thrown outside the inner try, so it goes to the outer handler: no appurl
                        // fallback is tried, and the callback gets this message.
                        throw new IllegalArgumentException("Must provide a Weex page url.");
                    }
                }

                if (isActivityType) {
                    String flags = optString(json, ACTION_KEY_FLAGS, null);
                    if (flags != null) {
                        // Only activity types get these flags, and unrecognized names are skipped,
                        // e.g. "new_task, foo" adds only FLAG_ACTIVITY_NEW_TASK.
                        String[] flag = flags.split(",");
                        for (String f : flag) {
                            Integer i = ACTIVITY_FLAGS.get(f.trim());
                            if (i != null) {
                                intent.addFlags(i);
                            }
                        }
                    }
                }

                JSONObject args = json.getJSONObject(ACTION_KEY_ARGS);
                if (args != null && !args.isEmpty()) {
                    // Each value becomes an extra of its boxed primitive type. Anything else, such
                    // as a string or nested object, goes in as its toString text. A failure on one
                    // key is ignored, and the remaining keys are still added.
                    for (String key : args.keySet()) {
                        try {
                            Object argObj = args.get(key);
                            if (argObj != null) {
                                if (argObj instanceof Integer) {
                                    intent.putExtra(key, (Integer)argObj);
                                } else if (argObj instanceof Long) {
                                    intent.putExtra(key, (Long) argObj);
                                } else if (argObj instanceof Short) {
                                    intent.putExtra(key, ((Short) argObj));
                                } else if (argObj instanceof Byte) {
                                    intent.putExtra(key, ((Byte) argObj));
                                } else if (argObj instanceof Double) {
                                    intent.putExtra(key, (Double) argObj);
                                } else if (argObj instanceof Float) {
                                    intent.putExtra(key, (Float) argObj);
                                } else if (argObj instanceof Boolean) {
                                    intent.putExtra(key, (Boolean) argObj);
                                } else if (argObj instanceof Character) {
                                    intent.putExtra(key, (Character) argObj);
                                } else {
                                    intent.putExtra(key, argObj.toString());
                                }
                            }
                        } catch (Throwable t) {

                        }
                    }
                }
            }

            try {
                if (ACTION_TYPE_BROADCAST.equals(type)) {
                    context.sendBroadcast(intent);
                } else if (ACTION_TYPE_SERVICE.equals(type)) {
                    context.startService(intent);
                } else if (intent != null) {
                    // Added on every launch so that it also works when the context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                } else {
                    // Reached only for an activity type whose launch intent was null.
                    throw new IllegalStateException("No launch intent found for " + pkg);
                }

                // 200 is the success code reported to the page.
                if (callback != null) {
                    callback.invoke(200);
                }
            } catch (Throwable e) {
                Log.w(TAG, "Action open failed.", e);

                // Fallback for activity types: launch an intent that carries only appurl as its
                // data, converted the same way as data; if it starts, the page sees success. If it
                // fails too, that error is ignored and the original exception's message is
                // reported.
                if (isActivityType) {
                    String appUrl = optString(json, ACTION_KEY_APPURL, null);
                    if (appUrl != null) {
                        appUrl = AccountManager.getInstance().isEnabled() ? TagMapConverter.convert(appUrl) : appUrl;
                        try {
                            Intent appIntent = new Intent();
                            appIntent.setData(Uri.parse(appUrl));
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(appIntent);

                            if (callback != null) {
                                callback.invoke(200);
                            }

                            return;
                        } catch (Throwable t) {

                        }
                    }
                }

                if (callback != null) {
                    callback.invoke(e.getMessage());
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "Action open failed.", e);
            if (callback != null) {
                callback.invoke(e.getMessage());
            }
        }
    }

    /**
     * Returns def when the key is missing or its value is null. A non-string value comes back in
     * fastjson's string form.
     */
    private String optString(final JSONObject json, final String key, final String def) {
        String value = json.getString(key);
        return value != null ? value : def;
    }

    /**
     * An OttWXSDKInstance with a page delegates to page.back(). Otherwise a hosting Activity is
     * finished, and any other context does nothing.
     */
    @JSMethod
    public void back() {
        if (mWXSDKInstance instanceof OttWXSDKInstance) {
            IWXPage page = ((OttWXSDKInstance) mWXSDKInstance).getPage();
            if (page != null) {
                page.back();
                return;
            }
        }

        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
