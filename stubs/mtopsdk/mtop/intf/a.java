/* Stand-in for the mtop SDK's request builder (MtopBuilder): collects a request's options and
 * sends it; the answer comes from the server stand-in (standin.ServerData): the file
 * mtop/API@VERSION.json or mtop/API.json of the data folder, first as asked by a data field
 * (mtop/API#FIELD=VALUE.json), or a network error without one. */
package mtopsdk.mtop.intf;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import standin.ServerData;

public class a {

    protected final Mtop mtop;
    protected final MtopRequest request;
    protected String ttid;
    protected String appKey;
    protected String authCode;
    protected String ecode;
    protected String customDomain;
    protected boolean useWua;
    protected MethodEnum method = MethodEnum.GET;
    protected final Map<String, String> headers = new HashMap<String, String>();

    public a(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    /** Sets the app key and auth code sent with the request. */
    public a b(String appKey, String authCode) {
        this.appKey = appKey;
        this.authCode = authCode;
        return this;
    }

    /** Sets the ecode (session sign) sent with the request. */
    public a c(String ecode) {
        this.ecode = ecode;
        return this;
    }

    /** Sends to this host instead of the default gateway host. */
    public a d(String domain) {
        this.customDomain = domain;
        return this;
    }

    /** Adds request headers. */
    public a b(Map<String, String> requestHeaders) {
        if (requestHeaders != null) {
            headers.putAll(requestHeaders);
        }
        return this;
    }

    /** Adds the security token (wua) to the request. */
    public a n() {
        useWua = true;
        return this;
    }

    public a a(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    /** Sends the request and waits for the answer (never null). */
    public MtopResponse c() {
        String api = request.getApiName();
        String version = request.getVersion();
        byte[] body = ServerData.mtop(api, version, fields());
        if (body == null) {
            MtopResponse failed = new MtopResponse(api, version, MtopResponse.NETWORK_ERROR, "网络错误");
            failed.setResponseCode(-1);
            return failed;
        }
        MtopResponse response = new MtopResponse(api, version, null, null);
        response.setResponseCode(200);
        response.setBytedata(envelope(api, version, new String(body, StandardCharsets.UTF_8)));
        response.parseJsonByte();
        return response;
    }

    /** The request's data fields: those of its data JSON, then its param map's others. */
    private Map<String, Object> fields() {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        try {
            JSONObject data = new JSONObject(request.getData());
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                fields.put(name, data.get(name));
            }
        } catch (Exception e) {
            // no data JSON: the param map alone
        }
        if (request.getDataParams() != null) {
            for (Map.Entry<String, String> param : request.getDataParams().entrySet()) {
                fields.putIfAbsent(param.getKey(), param.getValue());
            }
        }
        return fields;
    }

    /** A file that holds a whole gateway answer (with "ret") is sent as it is; otherwise the
     * file's JSON is the "data" of a successful answer. */
    private static byte[] envelope(String api, String version, String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("ret")) {
                return text.getBytes(StandardCharsets.UTF_8);
            }
            JSONObject out = new JSONObject();
            out.put("api", api);
            out.put("v", version);
            out.put("ret", new org.json.JSONArray().put(MtopResponse.SUCCESS + "::调用成功"));
            out.put("data", json);
            return out.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
