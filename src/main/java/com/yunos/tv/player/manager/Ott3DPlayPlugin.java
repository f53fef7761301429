/*
 * Switches the device display between 2D and forced 3D formats by reflecting on
 * com.droidlogic.app.SystemControlManager. The constructor first reads a system property through
 * isSupport. Then initPlugin builds the control object, calls its init3DSettings once and keeps
 * the setDisplay3DTo2DFormat method. startPlugin and stopPlugin call that method only while both
 * supported and initialized are true. Every setup failure is logged and leaves initialized false,
 * so later start and stop calls do nothing.
 */
package com.yunos.tv.player.manager;

import android.content.Context;

import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.log.SLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Ott3DPlayPlugin implements IPlayPlugin {
    private Method setDisplayFormatMethod;
    private Method init3DMethod;
    /**
     * Created reflectively with the app context; every applyFormat call targets it.
     */
    private Object systemControl;
    private boolean supported = false;
    private boolean initialized = false;

    // 格式
    public static final int FORMAT_3D_OFF = 0; // 2d模式
    public static final int FORMAT_3D_LR_FORCE = 13; // 强制3d左右型
    public static final int FORMAT_3D_TB_FORCE = 14; // 强制3d上下型

    /**
     * Order matters: initPlugin returns early unless isSupport has already set supported.
     */
    public Ott3DPlayPlugin() {
        isSupport();
        initPlugin();
    }

    private void initPlugin() {
        try {
            if (!supported) {
                if (SLog.isEnable())
                    SLog.i("Ott3DPlayPlugin", "initPlugin isSupport=false");
                initialized = false;
                return;
            }
            // getDeclaredMethod finds only methods declared on that class itself, so an inherited
            // method would raise NoSuchMethodException here.
            Class SystemControlManager = Class.forName("com.droidlogic.app.SystemControlManager");
            Constructor constructor = SystemControlManager.getDeclaredConstructor(Context.class);
            systemControl = constructor.newInstance(OTTPlayer.getInstance().getAppContext());
            init3DMethod = SystemControlManager.getDeclaredMethod("init3DSettings");
            setDisplayFormatMethod = SystemControlManager.getDeclaredMethod("setDisplay3DTo2DFormat", int.class);
            // init3DSettings runs once per plugin instance, before any format change. If it
            // throws, the InvocationTargetException branch leaves initialized false.
            init3DMethod.invoke(systemControl);
            if (init3DMethod == null || setDisplayFormatMethod == null) {
                initialized = false;
            } else {
                initialized = true;
            }
        } catch (ClassNotFoundException e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "initPlugin ClassNotFoundException ", e);
            initialized = false;
        } catch (NoSuchMethodException e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "initPlugin NoSuchMethodException ", e);
            initialized = false;
        } catch (InvocationTargetException e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "initPlugin InvocationTargetException ", e);
            initialized = false;
        } catch (IllegalAccessException e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "initPlugin IllegalAccessException ", e);
            initialized = false;
        } catch (Throwable e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "initPlugin Throwable ", e);
            initialized = false;
        }
    }

    @Override
    public void startPlugin(Object params) {
        if (SLog.isEnable())
            SLog.d("Ott3DPlayPlugin", "startPlugin param=" + params);
        if (isReady()) {
            // Defaults to forced left-right. Only an Integer equal to 14 picks top-bottom: 14
            // gives 14, while 13, null or the String "14" all give 13.
            int orientation = FORMAT_3D_LR_FORCE;
            if (params instanceof Integer) {
                int param = (Integer) params;
                if (param == FORMAT_3D_TB_FORCE) {
                    orientation = FORMAT_3D_TB_FORCE;
                }
            }
            if (SLog.isEnable())
                SLog.d("Ott3DPlayPlugin", "startPlugin orientation=" + orientation);
            applyFormat(orientation);
        }
    }

    @Override
    public void stopPlugin(Object params) {
        if (SLog.isEnable())
            SLog.d("Ott3DPlayPlugin", "stopPlugin param=" + params);
        if (isReady()) {
            // Restores format 0 whatever params holds; params is only logged.
            applyFormat(FORMAT_3D_OFF);
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // equalsIgnoreCase on the literal tolerates null, so a missing property means
            // unsupported. Only "true", in any case, counts. Each call re-reads the property and
            // overwrites supported, so a later call can change what isReady returns.
            supported = "true".equalsIgnoreCase(HostAddressUtils.getProperty("media.ability.3d.support"));
        } catch (Exception e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "isSupport error ", e);
            supported = false;
        }
        if (SLog.isEnable())
            SLog.i("Ott3DPlayPlugin", "isSupport=" + supported);
        return supported;
    }

    @Override
    public void requestPermission(Object params) {}

    private boolean isReady() {
        if (SLog.isEnable())
            SLog.d("Ott3DPlayPlugin", "isSupport=" + supported + ",initSucces=" + initialized);
        // supported reflects the last isSupport call; initialized reflects the outcome of
        // initPlugin during construction.
        return supported && initialized;
    }

    private void applyFormat(final int format) {
        try {
            // Reflection failures are logged and swallowed, so the caller is never told that a
            // format change failed.
            setDisplayFormatMethod.invoke(systemControl, format);
        } catch (IllegalAccessException e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "stopPlugin IllegalAccessException ", e);
        } catch (InvocationTargetException e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "stopPlugin InvocationTargetException ", e);
        } catch (Throwable e) {
            if (SLog.isEnable())
                SLog.w("Ott3DPlayPlugin", "stopPlugin Throwable ", e);
        }
    }
}
