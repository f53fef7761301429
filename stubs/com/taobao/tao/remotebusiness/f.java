/* Stand-in for the mtop SDK's RemoteBusiness: an mtop request builder (mtopsdk.mtop.intf.a)
 * that is sent synchronously (c()) or in the background (b()), with the answer handed to its
 * listener on the main thread. The answer comes from the server stand-in like every mtop
 * request; a request that needs a session asks the instance's login (login.g) first. */
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.g;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class f extends mtopsdk.mtop.intf.a {

    private a_2 listener;
    private int retryTimes;
    private Handler handler;

    protected f(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    /** A request of that mtop instance. */
    public static f a(Mtop mtop, MtopRequest request) {
        return new f(mtop, request, mtop.getTtid());
    }

    /** A request of that mtop instance, sent with that ttid. */
    public static f a(Mtop mtop, MtopRequest request, String ttid) {
        return new f(mtop, request, ttid);
    }

    /** Sets the app key and auth code sent with the request. */
    public f a(String appKey, String authCode) {
        b(appKey, authCode);
        return this;
    }

    /** The listener hears on this handler's thread instead of the main thread. */
    public f a(Handler handler) {
        this.handler = handler;
        return this;
    }

    /** Adds the security token (wua) to the request. */
    public f l() {
        n();
        return this;
    }

    /** Sends to this host instead of the default gateway host. */
    public f a(String domain) {
        d(domain);
        return this;
    }

    @Override
    public f a(MethodEnum method) {
        super.a(method);
        return this;
    }

    /** A request option of the SDK that its callers don't name; the stand-in keeps none. */
    public f m() {
        return this;
    }

    /** How often a request that failed on the way is sent again. */
    public f c(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public f a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    /** A request that needs a session, without a valid one, fails with FAIL_SYS_SESSION_EXPIRED
     * and the instance's login (g) is started. */
    @Override
    public MtopResponse c() {
        IRemoteLogin login = g.a(mtop);
        if (request.isNeedSession() && login != null && !login.isSessionValid()) {
            login.login(true);
            return new MtopResponse(request.getApiName(), request.getVersion(), "FAIL_SYS_SESSION_EXPIRED", "session expired");
        }
        MtopResponse response = super.c();
        for (int i = 0; i < retryTimes && response.isNetworkError(); i++) {
            response = super.c();
        }
        return response;
    }

    /** Sends in the background; the listener hears on the main thread, or the handler set. */
    public void b() {
        final Handler handler = this.handler != null ? this.handler : new Handler(Looper.getMainLooper());
        // as over a network, the answer never comes before the main thread's current work (a
        // page's first frame) is done: the request leaves on the main looper's next turn
        final Thread send = new Thread(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = c();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (response.isApiSuccess()) {
                            listener.onSuccess(0, response, null, null);
                        } else if (response.isSystemError()) {
                            listener.onSystemError(0, response, null);
                        } else {
                            listener.onError(0, response, null);
                        }
                    }
                });
            }
        }, "RemoteBusiness");
        new Handler(Looper.getMainLooper()).post(send::start);
    }
}
