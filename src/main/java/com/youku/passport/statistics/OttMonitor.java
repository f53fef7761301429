/*
 * Reports passport errors, timings and outcomes to the AppMonitor analytics library, all under one
 * module name. Simple error events go through AppMonitor.Counter as a count with an optional
 * message. Categorised or timed events go through AppMonitor.Stat. Each Stat point registers its
 * measure and dimension schema on its first commit, guarded by its own static flag, and then
 * commits a dimension value set and, for most points, a costs value. All Stat points share the
 * OS-version dimension, and the points that carry costs share a costs measure capped at 60000.
 */
package com.youku.passport.statistics;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.youku.passport.PassportManager;
import com.youku.passport.utils.SysUtil;

/**
 * Holds only static members and static registration state, so the one-time schema registration is
 * shared by every caller in the process.
 */
public final class OttMonitor {
    /**
     * Module name passed to every Counter commit, every register call and every Stat commit, so
     * all points here are grouped under it.
     */
    private static final String MONITOR_MODULE = "Passport";
    
    private static final String DIMENSION_YUNOS_VERSION = "yunOSVersion";
    private static final String DIMENSION_STAGE = "stage";
    private static final String DIMENSION_SDK_MODE = "sdkMode";
    private static final String DIMENSION_QR_CODE_TYPE = "qrCodeType";
    private static final String DIMENSION_SESSION_TYPE = "sessionType";
    private static final String DIMENSION_OP_RESULT = "opResult";
    private static final String DIMENSION_LOGIN_TYPE = "loginType";
    private static final String DIMENSION_FOREGROUND = "foreground";
    private static final String DIMENSION_TYID_VERSION = "tyidVersion";
    private static final String DIMENSION_OP_TYPE = "opType";
    
    private static final String MEASURE_COSTS = "costs";
    
    /**
     * Base for every DimensionSet built below; each Stat commit therefore fills this dimension
     * from SysUtil.getYunOSVersion().
     */
    private static final String[] MONITOR_COMMON_DIMENSIONS = {DIMENSION_YUNOS_VERSION};
    /**
     * Base measure list for the points that carry a costs value; commitLoginResult registers no
     * measure set and does not use it.
     */
    private static final String[] MONITOR_COMMON_MEASURES = {MEASURE_COSTS};
    
    /**
     * 值为 1
     */
    private static final double MONITOR_COUNTER_UNIT = 1.0;
    /**
     * Evaluates to 60000 and is set as the upper bound of the costs measure's range, with 0 as the
     * lower bound, at each point's registration.
     */
    private static final double COSTS_UPPER_RANGE = 60 * 1000;
    
    private static final String MONITOR_POINT_CP_CALL_ERROR = "CPCallError";
    private static final String MONITOR_POINT_STOKEN_EXPIRE = "STokenExpire";
    private static final String MONITOR_POINT_CP_AUTH_FAIL = "CPAuthFail";
    private static final String MONITOR_POINT_ENCRYPTION_ERROR = "EncryptionError";
    private static final String MONITOR_POINT_QR_CODE_DISPLAY_ERROR = "QrCodeDisplayError";
    private static final String MONITOR_POINT_UTDID_CHANGE = "UtdidChange";
    private static final String MONITOR_POINT_TYID_DEATH = "TyidDeath";
    private static final String MONITOR_POINT_MULTI_USER = "MultiUser";
    private static final String MONITOR_POINT_PREPARE_TIMEOUT = "PrepareTimeout";
    private static final String MONITOR_POINT_LOGOUT_EXCEPTION = "LogoutException";
    private static final String MONITOR_POINT_REQUEST_ERROR = "RequestError";
    private static final String MONITOR_POINT_INIT_COSTS = "InitCosts";
    private static final String MONITOR_POINT_QR_CODE_COSTS = "QrCodeCosts";
    private static final String MONITOR_POINT_SESSION_EXCHANGE_RESULT = "SessionExchangeResult";
    private static final String MONITOR_POINT_LOGIN_RESULT = "LoginResult";
    private static final String MONITOR_POINT_TYID_CALL_RESULT = "TyidCallResult";
    
    /**
     * One flag per Stat point. Each flag is set true before AppMonitor.register is called, so
     * registration is attempted at most once per point for the life of the process, even if that
     * call fails.
     */
    private static boolean sInitCostsRegistered = false;
    private static boolean sInitQrCodeCostsRegistered = false;
    private static boolean sInitSessionExchangeResultRegistered = false;
    private static boolean sInitAuthLoginResultRegistered = false;
    private static boolean sInitTYIDCallResultRegistered = false;

    
    /**
     * A null or empty message is normalised to null before the commit; either way the counter is
     * increased by 1. The five methods below follow the same pattern.
     */
    public static void commitCPAuthFail(String errorMessage) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_CP_AUTH_FAIL, TextUtils.isEmpty(errorMessage) ? null : errorMessage, MONITOR_COUNTER_UNIT);
    }
    
    public static void commitEncryptionError(String errorMessage) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_ENCRYPTION_ERROR, TextUtils.isEmpty(errorMessage) ? null : errorMessage, MONITOR_COUNTER_UNIT);
    }
    
    public static void commitSTokenExpire(String errorMessage) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_STOKEN_EXPIRE, TextUtils.isEmpty(errorMessage) ? null : errorMessage, MONITOR_COUNTER_UNIT);
    }
    
    public static void commitUtdidChange(String errorMessage) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_UTDID_CHANGE, TextUtils.isEmpty(errorMessage) ? null : errorMessage, MONITOR_COUNTER_UNIT);
    }
    
    public static void commitQrCodeDisplayError(String errorMessage) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_QR_CODE_DISPLAY_ERROR, TextUtils.isEmpty(errorMessage) ? null : errorMessage, MONITOR_COUNTER_UNIT);
    }
    
    public static void commitCPCallError(String errorMessage) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_CP_CALL_ERROR, TextUtils.isEmpty(errorMessage) ? null : errorMessage, MONITOR_COUNTER_UNIT);
    }
    
    /**
     * Committed with no message, only a count of 1; commitMultiUser does the same.
     */
    public static void commitTyidDeath() {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_TYID_DEATH, null, MONITOR_COUNTER_UNIT);
    }
    
    public static void commitMultiUser() {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_MULTI_USER, null, MONITOR_COUNTER_UNIT);
    }
    
    /**
     * Passes the message unchanged, so unlike the methods above an empty string is sent as is
     * rather than replaced by null. commitRequestError behaves the same way.
     */
    public static void commitLogoutException(String errorMessage) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_LOGOUT_EXCEPTION, errorMessage, MONITOR_COUNTER_UNIT);
    }
    
    /**
     * Commits the costs value itself as the counter amount instead of 1. For example, a call with
     * 3000 adds 3000 to this point, not one event.
     */
    public static void commitPrepareTimeout(long costs) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_PREPARE_TIMEOUT, null, costs);
    }
    
    public static void commitRequestError(String errorMessage) {
        AppMonitor.Counter.commit(MONITOR_MODULE, MONITOR_POINT_REQUEST_ERROR, errorMessage, MONITOR_COUNTER_UNIT);
    }
    
    /**
     * The first call registers the schema for this point: a costs measure and the dimensions
     * yunOSVersion, stage and sdkMode. Every call, including the first, then commits one record.
     */
    public static void commitInitCosts(long costs, String opResult) {
        if (!sInitCostsRegistered) {
            // Flag flips first, so later calls skip straight to the commit block.
            sInitCostsRegistered = true;
            
            MeasureSet measureSet = MeasureSet.create(MONITOR_COMMON_MEASURES);
            {
                Measure costsMeasure = measureSet.getMeasure(MEASURE_COSTS);
                // Bounds the costs measure to 0..60000 at registration time; costs passed to
                // commits are not clamped in this method.
                costsMeasure.setRange(0, COSTS_UPPER_RANGE);
            }
            
            DimensionSet dimensionSet = DimensionSet.create(MONITOR_COMMON_DIMENSIONS);
            {
                // Dimensions added here must match the keys set in the commit block below: stage,
                // sdkMode, plus the common yunOSVersion.
                dimensionSet.addDimension(DIMENSION_STAGE);
                dimensionSet.addDimension(DIMENSION_SDK_MODE);
            }

            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_INIT_COSTS, measureSet, dimensionSet, true);
        }
        
        {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(MEASURE_COSTS, costs);
            
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            // The opResult argument is stored under the stage dimension, not under opResult.
            dimensionValueSet.setValue(DIMENSION_STAGE, opResult);
            // The SDK mode is read from PassportManager on every commit and turned into text with
            // String.valueOf.
            dimensionValueSet.setValue(DIMENSION_SDK_MODE, String.valueOf(PassportManager.getInstance().getMode()));
            dimensionValueSet.setValue(DIMENSION_YUNOS_VERSION, SysUtil.getYunOSVersion());
            
            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_INIT_COSTS, dimensionValueSet, measureValueSet);
        }
        
    }
    
    /**
     * Same register-once-then-commit pattern as commitInitCosts, with qrCodeType as the only extra
     * dimension.
     */
    public static void commitQrCodeCosts(long costs, String qrCodeType) {
        if (!sInitQrCodeCostsRegistered) {
            sInitQrCodeCostsRegistered = true;

            MeasureSet measureSet = MeasureSet.create(MONITOR_COMMON_MEASURES);
            {
                Measure costsMeasure = measureSet.getMeasure(MEASURE_COSTS);
                costsMeasure.setRange(0, COSTS_UPPER_RANGE);
            }

            DimensionSet dimensionSet = DimensionSet.create(MONITOR_COMMON_DIMENSIONS);
            {
                dimensionSet.addDimension(DIMENSION_QR_CODE_TYPE);
            }

            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_QR_CODE_COSTS, measureSet, dimensionSet, true);
        }

        {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(MEASURE_COSTS, costs);

            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            // Key matches the single extra dimension registered above; the common OS version is
            // added next.
            dimensionValueSet.setValue(DIMENSION_QR_CODE_TYPE, qrCodeType);
            dimensionValueSet.setValue(DIMENSION_YUNOS_VERSION, SysUtil.getYunOSVersion());

            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_QR_CODE_COSTS, dimensionValueSet, measureValueSet);
        }
    }
    
    /**
     * Registers costs with three extra dimensions: sessionType, opResult and foreground. Each
     * commit fills them from the arguments and from PassportManager.
     */
    public static void commitSessionExchangeResult(String result, String sessionType, long costs) {
        if (!sInitSessionExchangeResultRegistered) {
            sInitSessionExchangeResultRegistered = true;
            
            MeasureSet measureSet = MeasureSet.create(MONITOR_COMMON_MEASURES);
            {
                Measure costsMeasure = measureSet.getMeasure(MEASURE_COSTS);
                costsMeasure.setRange(0, COSTS_UPPER_RANGE);
            }

            DimensionSet dimensionSet = DimensionSet.create(MONITOR_COMMON_DIMENSIONS);
            {
                dimensionSet.addDimension(DIMENSION_SESSION_TYPE);
                dimensionSet.addDimension(DIMENSION_OP_RESULT);
                dimensionSet.addDimension(DIMENSION_FOREGROUND);
            }
            
            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_SESSION_EXCHANGE_RESULT, measureSet, dimensionSet, true);
        }
        
        {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(MEASURE_COSTS, costs);
            
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue(DIMENSION_SESSION_TYPE, sessionType);
            // The result string is written to opResult. Here the parameter and the dimension do
            // line up, unlike the stage mapping in commitInitCosts.
            dimensionValueSet.setValue(DIMENSION_OP_RESULT, result);
            dimensionValueSet.setValue(DIMENSION_YUNOS_VERSION, SysUtil.getYunOSVersion());
            // String concatenation turns the foreground boolean into "true" or "false".
            dimensionValueSet.setValue(DIMENSION_FOREGROUND, "" + PassportManager.getInstance().isForeground());
            
            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_SESSION_EXCHANGE_RESULT, dimensionValueSet, measureValueSet);
        }
        
    }
    
    
    /**
     * Registers this point with a null measure set, so it records dimensions only. The matching
     * commit below also passes a null measure value set.
     */
    public static void commitLoginResult(int loginResult, String loginType) {
        if (!sInitAuthLoginResultRegistered) {
            sInitAuthLoginResultRegistered = true;
            
            DimensionSet dimensionSet = DimensionSet.create(MONITOR_COMMON_DIMENSIONS);
            {
                dimensionSet.addDimension(DIMENSION_OP_RESULT);
                dimensionSet.addDimension(DIMENSION_LOGIN_TYPE);
            }
            
            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_LOGIN_RESULT, null, dimensionSet, true);
        }
        
        {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            // The int result is turned into text, so for example 0 is committed as "0".
            dimensionValueSet.setValue(DIMENSION_OP_RESULT, String.valueOf(loginResult));
            dimensionValueSet.setValue(DIMENSION_LOGIN_TYPE, loginType);
            dimensionValueSet.setValue(DIMENSION_YUNOS_VERSION, SysUtil.getYunOSVersion());
            
            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_LOGIN_RESULT, dimensionValueSet, null);
        }
        
    }
    
    /**
     * Registers costs plus the dimensions opResult, tyidVersion and opType. The typeid argument is
     * written to opType, and the version is read from SysUtil on each commit rather than passed
     * in.
     */
    public static void commitTyidCallResult(String result, String typeid, long costs) {
        if (!sInitTYIDCallResultRegistered) {
            sInitTYIDCallResultRegistered = true;
            
            MeasureSet measureSet = MeasureSet.create(MONITOR_COMMON_MEASURES);
            {
                Measure costsMeasure = measureSet.getMeasure(MEASURE_COSTS);
                costsMeasure.setRange(0, COSTS_UPPER_RANGE);
            }

            DimensionSet dimensionSet = DimensionSet.create(MONITOR_COMMON_DIMENSIONS);
            {
                dimensionSet.addDimension(DIMENSION_OP_RESULT);
                dimensionSet.addDimension(DIMENSION_TYID_VERSION);
                dimensionSet.addDimension(DIMENSION_OP_TYPE);
            }
            
            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_TYID_CALL_RESULT, measureSet, dimensionSet, true);
        }
        
        {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(MEASURE_COSTS, costs);
            
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            // String.valueOf converts whatever SysUtil.getTyidVersion returns into the text
            // dimension value.
            dimensionValueSet.setValue(DIMENSION_TYID_VERSION, String.valueOf(SysUtil.getTyidVersion()));
            dimensionValueSet.setValue(DIMENSION_OP_TYPE, typeid);
            dimensionValueSet.setValue(DIMENSION_OP_RESULT, result);
            dimensionValueSet.setValue(DIMENSION_YUNOS_VERSION, SysUtil.getYunOSVersion());
            
            // All four registered dimensions are filled before this commit: tyidVersion, opType,
            // opResult and the common yunOSVersion.
            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_TYID_CALL_RESULT, dimensionValueSet, measureValueSet);
        }
        
    }
    
}
