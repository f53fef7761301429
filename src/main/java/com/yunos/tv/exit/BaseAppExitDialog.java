/*
 * Base dialog for app-exit prompts that reports exposure and click events through UtManager. Both
 * constructors run init, which writes this instance's b() into the shared static pageName and
 * gives tbsInfo a new SpmNode built from getAppVersion(). exposeAppExit and clickAppExit each
 * build a UTArgs with that page name, the event id and the type, then merge in the map from c(),
 * which holds TBS, device, account and login values. show and dismiss do nothing once the owning
 * activity is finishing or destroyed. Subclasses change the reported page name and version by
 * overriding b() and getAppVersion().
 */
package com.yunos.tv.exit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ut.mini.b_2;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.utils.DeviceIdUtils;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.ut.SpmNode;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.TrackablePage;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出对话框基类。
 * type表示退出框类型：详情页进入的退出框类型 type=2; 退出首页的类型type=3; 影院剧场退出类型 type=4
 */
public class BaseAppExitDialog extends Dialog implements b_2, TrackablePage {
    /**
     * These values go in as the type argument of exposeAppExit and clickAppExit and are sent as
     * decimal strings, so TBS_TYPE_APPEXIT_HOME becomes "3".
     */
    public static final int TBS_TYPE_APPEXIT_DETAIL = 2;// 详情页进入的退出框类型
    public static final int TBS_TYPE_APPEXIT_HOME = 3;// 退出首页的类型
    public static final int TBS_TYPE_SCREENPLAY_DETAIL = 4;// 影院剧场退出类型

    protected Context context;
    /**
     * Field initializers run before the constructor body, so this object already exists when init
     * sets its spmNode.
     */
    protected TBSInfo tbsInfo = new TBSInfo();
    /**
     * Static, so it is shared by every dialog: each construction overwrites it with that
     * instance's b() (its page name), and both event methods report the name of the most recently
     * constructed dialog.
     */
    protected static String pageName = "BaseAppExitDialog";
    protected AppExitListener exitListener;
    protected View.OnClickListener primaryClickListener;
    protected View.OnClickListener secondaryClickListener;


    public BaseAppExitDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseAppExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Public and called by both constructors; calling it again overwrites pageName and replaces
     * spmNode, which drops any spmNode set earlier.
     */
    public void init(Context context) {
        this.context = context;
        // b() and getAppVersion() are overridable and run from the constructor, so an
        // override sees its own subclass fields not yet initialized.
        pageName = this.b();
        tbsInfo.spmNode = new SpmNode("null", getAppVersion());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setPrimaryClickListener(View.OnClickListener primaryClickListener) {
        this.primaryClickListener = primaryClickListener;
    }

    public void setSecondaryClickListener(View.OnClickListener secondaryClickListener) {
        this.secondaryClickListener = secondaryClickListener;
    }

    @Override
    public void show() {
        // Adding a dialog window to a finishing or destroyed activity can fail, so the call is
        // skipped and the dialog stays hidden.
        if(!this.isActivityGone(this.context)) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // When the activity is gone, super.dismiss() is skipped and the dialog keeps its current
        // state.
        if(!this.isActivityGone(this.context)) {
            super.dismiss();
        }
    }

    /**
     * Any context that is not an Activity, such as an application context, counts as never gone.
     */
    private boolean isActivityGone(Context context) {
        if(context instanceof Activity) {
            Activity act = (Activity)context;
            boolean isFinish = act.isFinishing();
            // Because && binds tighter than ||, isDestroyed() is read only on API 17 and above,
            // where it exists; on older devices only isFinishing() decides.
            return isFinish || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed();
        } else {
            return false;
        }
    }


    public void exposeAppExit(int type, String elementId) {
        Log.i("BaseAppExitDialog", "tbsAppExitExpose: type = " + type);
        UTArgs args = new UTArgs();
        args.setPageName(pageName);
        args.setEventId(elementId);
        // Whatever the caller passes is sent, including values other than the three constants.
        args.put("type", "" + type);
        appendCommonArgs(args);
        UtManager.getInstance().sendEvent2201(args);

    }

    public void clickAppExit(int type, String controlName, String elementId) {
        // The guard keeps the string concatenation from running when debug logging is off.
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("BaseAppExitDialog", "tbsAppExitClick: type = " + type + ", controlName = " + controlName);
        }

        UTArgs args = new UTArgs();
        args.setPageName(pageName);
        args.setEventId(elementId);
        args.put("type", "" + type);
        args.put("button_name", controlName);
        appendCommonArgs(args);
        UtManager.getInstance().sendEvent2101(args);

    }

    /**
     * A null ps is replaced with a new UTArgs. If c() throws, the trace is printed and ps is
     * returned with only the entries copied so far, and the event is still sent.
     */
    private UTArgs appendCommonArgs(UTArgs ps) {
        if (ps == null) {
            ps = new UTArgs();
        }

        try {
            // c() is public and can be overridden, so a subclass's extra properties reach every
            // exposure and click event.
            Map<String, String> utProperties = this.c();
            for (Map.Entry<String, String> entry : utProperties.entrySet()) {
                ps.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ps;
    }

    public String getAppVersion() {
        return "0.0.0.0";
    }

    @Override
    public TBSInfo getTBSInfo() {
        return tbsInfo;
    }

    @Override
    public String a() {
        return null;
    }

    /**
     * 获取Page Name
     */
    @Override
    public String b() {
        // Returns the runtime class's simple name, so a subclass named ExitHomeDialog reports
        // "ExitHomeDialog" rather than the base name.
        return this.getClass().getSimpleName();
    }

    @Override
    public Map<String, String> c() {
        HashMap<String, String> ps = new HashMap<String, String>();

        TBSInfo.getUTFromMap(ps, this.getTBSInfo(), true);
        String tbsFrom = ps.get(TBSInfo.TBS_FROM_INTERNAL);
        // Both an empty value and the literal "null", in any letter case, are replaced by b();
        // "NULL", for example, becomes the class name.
        if(TextUtils.isEmpty(tbsFrom) || tbsFrom.equalsIgnoreCase("null")) {
            MapUtils.putValue(ps, TBSInfo.TBS_FROM_INTERNAL, this.b());
        }

        MapUtils.putValue(ps, "uuid", DeviceInfo.getUuid());
        MapUtils.putValue(ps, "product_name", AccountManager.getInstance().productName);
        MapUtils.putValue(ps, "pid", BusinessConfig.getPid());
        MapUtils.putValue(ps, "guid", DeviceIdUtils.getGuid(context));
        MapUtils.putValue(ps, "device_model", Build.MODEL);
        // The total is divided by 1024 twice in long arithmetic, so 2147483648 becomes 2048.
        MapUtils.putValue(ps, "mem_size", NetworkUtil.getTotalMemory()/1024L/1024L);
        MapUtils.putValue(ps, "os_sdk_int", Build.VERSION.SDK_INT);
        MapUtils.putValue(ps, "yt_id", LoginManager.instance().getYoukuID());
        MapUtils.putValue(ps, "yt_name", LoginManager.instance().getYoukuName());
        // Stored as the string "true" or "false".
        MapUtils.putValue(ps, "is_login",
                String.valueOf(LoginManager.instance().isLoginUT()));


        return ps;
    }

}
