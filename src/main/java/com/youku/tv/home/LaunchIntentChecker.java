package com.youku.tv.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.common.log.Logger2;

import java.util.List;

/**
 * Dispatches the intent that launched the app: a URI of one of the app's screens opens that
 * screen, anything else opens home ({scheme}://yingshi_home).
 */
public class LaunchIntentChecker {
    private static final String TAG = "LaunchIntentChecker";
    public static final String HOME_HOST = "yingshi_home";

    private final Activity activity;

    public LaunchIntentChecker(Activity activity) {
        this.activity = activity;
    }

    /** Opens the screen that the intent's URI names; false when it names none of this app's. */
    public boolean checkIntent(Intent intent) {
        Intent target = targetOf(activity, intent);
        if (target == null) {
            return false;
        }
        Logger2.i(TAG, "checkIntent, dispatch: " + target);
        return start(activity, target);
    }

    /** Opens home. */
    public void goHome() {
        Logger2.i(TAG, "goHome");
        start(activity, homeIntent(activity));
    }

    /** Dispatches the activity's own intent, else opens home; then the activity is done. */
    public void launch() {
        if (!checkIntent(activity.getIntent())) {
            goHome();
        }
        activity.finish();
    }

    /** Home reached by a URI of another screen only passes it on. */
    public boolean shouldBypass(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        return uri != null && uri.getHost() != null && !HOME_HOST.equalsIgnoreCase(uri.getHost())
                && targetOf(activity, intent) != null;
    }

    /** The app is set up on each launch that home handles, a passed-on one too. */
    public boolean shouldInitApp(Intent intent) {
        return shouldBypass(intent);
    }

    public static void launchHome(Context context) {
        Intent intent = homeIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static boolean canResolve(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
        return list != null && !list.isEmpty();
    }

    private static Intent homeIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(AccountManager.getInstance().getScheme() + "://" + HOME_HOST));
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /** The intent for the app's screen that the URI names, other than the asking activity. */
    private static Intent targetOf(Activity activity, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Intent target = new Intent(intent);
        target.setComponent(null);
        target.setAction(Intent.ACTION_VIEW);
        target.setPackage(activity.getPackageName());
        ResolveInfo info = activity.getPackageManager().resolveActivity(target, 0);
        if (info == null || info.activityInfo == null
                || activity.getClass().getName().equals(info.activityInfo.name)) {
            return null;
        }
        target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return target;
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger2.w(TAG, "no activity for " + intent, e);
            return false;
        }
    }
}
