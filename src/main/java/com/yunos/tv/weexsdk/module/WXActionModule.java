/*
 * Lets JS open other Android components. open turns a JSON description into an Intent and, by its
 * type, starts an activity, sends a broadcast or starts a service, then reports 200 or an error
 * message through the callback. For activity types, a failed start can fall back to an appurl.
 * back closes the current page through the OTT page object when there is one, and otherwise
 * finishes the hosting activity.
 */
package com.yunos.tv.weexsdk.module;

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
import com.yunos.tv.weexsdk.IWXPage;
import com.yunos.tv.weexsdk.OttWXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class WXActionModule extends WXModule {

	private static final String TAG = "Action";
	public static final String ACTION_KEY_ACTION = "action";
	public static final String ACTION_KEY_APPURL = "appurl";
	public static final String ACTION_KEY_ARGS = "args";
	public static final String ACTION_KEY_CATEGORY = "category";
	public static final String ACTION_KEY_DATA = "data";
	public static final String ACTION_KEY_FLAGS = "flags";
	public static final String ACTION_KEY_FLAG_CLEAR_TASK = "clear_task";
	public static final String ACTION_KEY_FLAG_CLEAR_TOP = "clear_top";
	public static final String ACTION_KEY_FLAG_NEW_TASK = "new_task";
	public static final String ACTION_KEY_FLAG_TASK_ON_HOME = "task_on_home";
	public static final String ACTION_KEY_PACKAGE = "package";
	public static final String ACTION_KEY_ACTIVITY = "activity";
	public static final String ACTION_KEY_TYPE = "type";
	public static final String ACTION_TYPE_ACTIVITY = "activity";
	public static final String ACTION_TYPE_BROADCAST = "broadcast";
	public static final String ACTION_TYPE_SERVICE = "service";
	public static final String ACTION_TYPE_PAGE = "page";

	/**
	 * Maps the flag names accepted in the "flags" field to Intent flag bits.
	 */
	private static final Map<String, Integer> ACTIVITY_FLAGS = new HashMap<String, Integer>();

	/**
	 * Each new module refills the shared map with the same four entries, so its contents do not
	 * change after the first construction.
	 */
	public WXActionModule() {
		ACTIVITY_FLAGS.put(ACTION_KEY_FLAG_CLEAR_TASK,
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ACTIVITY_FLAGS.put(ACTION_KEY_FLAG_CLEAR_TOP,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ACTIVITY_FLAGS.put(ACTION_KEY_FLAG_NEW_TASK,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		ACTIVITY_FLAGS.put(ACTION_KEY_FLAG_TASK_ON_HOME,
				Intent.FLAG_ACTIVITY_TASK_ON_HOME);
	}

	@JSMethod
	public void open(JSONObject action, JSCallback callback) {
		Intent intent = null;
		try {
			if (WXEnvironment.isApkDebugable()) {
				Log.d(TAG, "Action open " + action.toJSONString());
			}

			Context context = mWXSDKInstance.getContext();
			boolean hasActivity = false;
			// A missing type means activity. Any type other than broadcast or service, including
			// page or an unknown word, is handled as an activity.
			String actionType = optString(action, ACTION_KEY_TYPE,
					WXActionModule.ACTION_TYPE_ACTIVITY);
			if (!WXActionModule.ACTION_TYPE_BROADCAST.equals(actionType)
					&& !WXActionModule.ACTION_TYPE_SERVICE.equals(actionType)) {
				hasActivity = true;
			}

			String packageName = optString(action, ACTION_KEY_PACKAGE, null);
			String className = optString(action, ACTION_KEY_ACTIVITY, null);
			// A package alone asks for that package's launch intent, and a package plus an
			// activity targets that class. Anything else, and every broadcast or service, starts
			// from an empty Intent.
			if (packageName != null && className == null && hasActivity) {
				intent = context.getPackageManager().getLaunchIntentForPackage(
						packageName);
			} else if (packageName != null && className != null && hasActivity) {
				intent = new Intent();
				intent.setClassName(packageName, className);
			} else {
				intent = new Intent();
			}

			// getLaunchIntentForPackage returns null when the package has no launch activity. Then
			// no field is applied, and the later addFlags call throws inside the send block, which
			// leads to the appurl fallback.
			if (intent != null) {

				String s = optString(action, ACTION_KEY_ACTION, null);
				if (s != null) {
					intent.setAction(s);
				}

				s = optString(action, ACTION_KEY_CATEGORY, null);
				if (s != null) {
					// The value is comma separated and trimmed, so "a, b" adds categories a and b.
					String[] cs = s.split(",");
					for (String c : cs) {
						intent.addCategory(c.trim());
					}
				}

				s = optString(action, ACTION_KEY_DATA, null);
				if (s != null) {
					intent.setData(Uri.parse(s));
				} else if (WXActionModule.ACTION_TYPE_PAGE.equals(actionType)) {
					// A page must carry its URL in data. This exception reaches the outer catch,
					// so the callback receives this message.
					throw new IllegalArgumentException(
							"Must provide a Weex page url.");
				}

				if (hasActivity) {
					s = optString(action, ACTION_KEY_FLAGS, null);
					if (s != null) {
						// For example, "new_task, clear_top" adds both flags, while unknown names
						// are ignored. Flags are applied only for activity types.
						String[] flags = s.split(",");
						for (String f : flags) {
							Integer flag = ACTIVITY_FLAGS.get(f.trim());
							if (flag != null) {
								intent.addFlags(flag);
							}
						}
					}
				}

				// Each argument becomes an extra that keeps its boxed primitive type. Strings,
				// nested objects and other values are passed as their toString text, and an
				// argument that fails is skipped without stopping the rest.
				JSONObject args = action.getJSONObject(ACTION_KEY_ARGS);
				if (args != null && !args.isEmpty()) {
					Object aValue;
					for (String name : args.keySet()) {
						try {
							aValue = args.get(name);
							if (aValue != null) {
								if (aValue instanceof Integer) {
									intent.putExtra(name, (Integer) aValue);
								} else if (aValue instanceof Long) {
									intent.putExtra(name, (Long) aValue);
								} else if (aValue instanceof Short) {
									intent.putExtra(name, (Short) aValue);
								} else if (aValue instanceof Byte) {
									intent.putExtra(name, (Byte) aValue);
								} else if (aValue instanceof Double) {
									intent.putExtra(name, (Double) aValue);
								} else if (aValue instanceof Float) {
									intent.putExtra(name, (Float) aValue);
								} else if (aValue instanceof Boolean) {
									intent.putExtra(name, (Boolean) aValue);
								} else if (aValue instanceof Character) {
									intent.putExtra(name, (Character) aValue);
								} else {
									intent.putExtra(name, aValue.toString());
								}
							}
						} catch (Throwable e) {
							// 跳过传递失败的参数，继续传递剩下的参数
						}
					}
				}

			}

			try {
				if (WXActionModule.ACTION_TYPE_BROADCAST.equals(actionType)) {
					context.sendBroadcast(intent);
				} else if (WXActionModule.ACTION_TYPE_SERVICE.equals(actionType)) {
					context.startService(intent);
				} else {
					// Added for every activity start because the context may not be an Activity,
					// and Android requires a new task when starting from a non-Activity context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				if (callback != null) {
					// 200 tells JS the component was started or the broadcast was sent.
					callback.invoke(200);
				}
			} catch (Throwable e) {
				Log.w(TAG, "Action open failed.", e);
				if (hasActivity) {
					// The fallback builds a fresh Intent holding only the appurl as data. If that
					// also fails, its error is dropped and the original error message is reported.
					String s = optString(action, ACTION_KEY_APPURL, null);
					if (s != null) {
						try {
							intent = new Intent();
							intent.setData(Uri.parse(s));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							if (callback != null) {
								callback.invoke(200);
							}
							return;
						} catch (Throwable t2) {
						}
					}
				}
				if (callback != null) {
					callback.invoke(e.getMessage());
				}
			}
		} catch (Throwable t) {
			// Catches errors raised while building the intent, such as the missing page URL, and
			// reports their message to JS.
			Log.w(TAG, "Action open failed.", t);
			if (callback != null) {
				callback.invoke(t.getMessage());
			}
		}
	}

	private String optString(JSONObject obj, String key, String value) {
		// Falls back to the given default only when the key is absent or its value is null.
		String ret = obj.getString(key);
		return ret != null ? ret : value;
	}

	@JSMethod
	public void back() {
			// A page object on an OTT instance takes precedence. Without one, an Activity context
			// is finished, and any other context is left alone.
			if (mWXSDKInstance instanceof OttWXSDKInstance) {
				IWXPage page = ((OttWXSDKInstance) mWXSDKInstance).getPage();
				if (page != null) {
					page.back();
					return;
				}
			}
			Context context = mWXSDKInstance.getContext();
			if (context instanceof Activity) {
				((Activity)context).finish();
			}
	}

}
