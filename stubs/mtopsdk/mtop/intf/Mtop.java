/* Stand-in for the mtop SDK's gateway client (mtopsdk.mtop.intf.Mtop): named instances with
 * their settings and session; requests built from it are answered by the server stand-in
 * (standin.ServerData, folder mtop/). */
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;

public class Mtop {

    private static final Map<String, Mtop> INSTANCES = new HashMap<String, Mtop>();

    private final String instanceId;
    private final MtopConfig config = new MtopConfig();
    private EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private String sid;
    private String userId;
    private String ttid;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        config.context = context;
    }

    /** The instance of that id, made on first use. */
    public static Mtop a(String instanceId, Context context) {
        synchronized (INSTANCES) {
            Mtop mtop = INSTANCES.get(instanceId);
            if (mtop == null) {
                mtop = new Mtop(instanceId, context);
                INSTANCES.put(instanceId, mtop);
            }
            return mtop;
        }
    }

    public static Mtop a(String instanceId, Context context, String ttid) {
        Mtop mtop = a(instanceId, context);
        if (ttid != null) {
            mtop.ttid = ttid;
        }
        return mtop;
    }

    public static Mtop instance(String instanceId, Context context, String ttid, int entrance) {
        return a(instanceId, context, ttid);
    }

    /** The instance id. */
    public String a() {
        return instanceId;
    }

    /** The instance's settings. */
    public MtopConfig b() {
        return config;
    }

    /** Log switch; returns this. */
    public Mtop a(boolean logEnabled) {
        return this;
    }

    public Mtop a(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    /** Registers the signed-in session. */
    public Mtop a(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    /** Drops the session (signed out). */
    public Mtop f() {
        sid = null;
        userId = null;
        return this;
    }

    /** Sets the ttid. */
    public Mtop c(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public String getTtid() {
        return ttid;
    }

    /** A request builder for this instance. */
    public a a(MtopRequest request, String ttid) {
        return new a(this, request, ttid);
    }
}
