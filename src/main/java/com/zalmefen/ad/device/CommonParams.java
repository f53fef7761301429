/*
 * Defines the key names used in ad requests and fills a caller-supplied map with three groups of
 * entries: fixed values, per-request values and device facts read from DeviceInfo. The add methods
 * write each key as a literal string equal to the matching constant, so renaming a constant does
 * not change what is sent. Each method only puts into the map, so a key written twice keeps the
 * later value, and the caller decides the call order and any clean-up, as RequestParams2 does for
 * null values.
 */
package com.zalmefen.ad.device;

import com.zalmefen.ad.constant.AdContextHolder;

import java.util.Map;

/**
 * Description: 常用的参数字段
 */
public class CommonParams {
    public static final String mac = "mac";//设备的mac地址
    public static final String guid = "guid";//设备唯一标识
    public static final String pid = "pid";
    public static final String partnerid = "partnerid";
    public static final String aaid = "aaid";
    public static final String aid = "aid";//Android_id字段
    public static final String isp = "isp";//运营商名称
    public static final String emb = "emb";
    public static final String osv = "osv";//OS版本，例如：4.4.4
    public static final String net = "net";//网络连接类型：wifi为1000，移动网络为子类型，网线为16，设置为整数类型
    public static final String sr = "sr";
    public static final String aw = "aw";
    public static final String reqid = "reqid";
    public static final String d = "d";
    public static final String dvh = "dvh";
    public static final String ti = "ti";
    public static final String td = "td";
    public static final String dvw = "dvw";
    public static final String rst = "rst";
    public static final String ev = "ev";
    public static final String p = "p";
    public static final String cs = "cs";
    public static final String ss = "ss";
    public static final String ouid = "ouid";
    public static final String ac = "ac";
    public static final String utdid = "utdid";
    public static final String box = "box";
    public static final String pn = "pn"; //包名
    public static final String im = "im";
    public static final String bd = "bd";
    public static final String mdl = "mdl";
    public static final String os = "os";
    public static final String tt = "tt";
    public static final String stoken = "stoken";
    public static final String fu = "fu";
    public static final String bt = "bt";
    public static final String dq = "dq";
    public static final String pver = "pver";
    public static final String vip = "vip";
    public static final String lid = "lid";
    public static final String dprm = "dprm";
    public static final String avs = "avs";
    public static final String sver = "sver";
    public static final String atm = "atm";
    public static final String atoken = "atoken";
    public static final String ip = "ip";
    public static final String lat = "lat";
    public static final String license = "license";
    public static final String pt = "pt";
    public static final String adext = "adext";
    public static final String ct = "ct";
    public static final String s = "s";
    public static final String u = "u";
    public static final String site = "site";
    public static final String gd = "gd";
    public static final String ft = "ft";
    public static final String k = "k";
    public static final String wintype = "wintype";
    public static final String paid = "paid";
    public static final String sc = "sc";
    public static final String sid = "sid";
    public static final String uuid = "uuid";
    public static final String ps = "ps";
    public static final String vit = "vit";
    public static final String vc = "vc";
    public static final String ptoken = "ptoken";
    public static final String vl = "vl";
    public static final String uk = "uk";
    public static final String client_id = "client_id";
    public static final String isvert = "isvert";
    public static final String appc = "appc";
    public static final String vt = "vt";
    public static final String vr = "vr";
    public static final String lot = "lot";
    public static final String vs = "vs";
    public static final String v = "v";

    /**
     * pid is read from AdContextHolder on each call; if it is null, RequestParams2 later drops the
     * key, while wintype, sver and vs are fixed strings.
     */
    public static void addBaseParams(Map<String, String> params) {
        params.put("pid", AdContextHolder.pid);
        params.put("wintype", "mdevice");
        params.put("sver", "1.2.13");
        params.put("vs", "1.0");
    }

    /**
     * p is turned into text, so 2001 becomes "2001"; aw and rst are stored as given, and reqid is
     * made fresh by AdStringUtils.newRequestId on every call, so each built request gets its own
     * id.
     */
    public static void addRequestParams(Map<String, String> params, int p, String aw, String rst) {
        params.put("p", String.valueOf(p));
        params.put("aw", aw);
        params.put("rst", rst);
        params.put("reqid", AdStringUtils.newRequestId());
    }

    /**
     * Numbers are stored as text, and dvw always takes the short side and dvh the long side
     * whatever the orientation, so a 1920x1080 screen gives dvw "1080" and dvh "1920". dprm is the
     * scaled density, "1500" at 240 dpi. ac, ouid, im and aaid are always sent as empty strings.
     */
    public static void addDeviceParams(Map<String, String> params) {
        params.put("ac", "");
        params.put("os", DeviceInfo.getOsName());
        params.put("bd", DeviceInfo.getBrand());
        params.put("bt", "tv");
        params.put("guid", DeviceInfo.getDeviceId());
        params.put("net", String.valueOf(DeviceInfo.getNetworkType()));
        params.put("ouid", "");
        params.put("isp", DeviceInfo.getSimOperator());
        params.put("mac", DeviceInfo.getWiredMacAddress());
        params.put("avs", DeviceInfo.getVersionName());
        params.put("mdl", DeviceInfo.getModel());
        params.put("dvw", String.valueOf(DeviceInfo.getScreenShortSide()));
        params.put("dvh", String.valueOf(DeviceInfo.getScreenLongSide()));
        params.put("dprm", String.valueOf(DeviceInfo.getDensity()));
        params.put("osv", DeviceInfo.getOsVersion());
        params.put("im", "");
        params.put("pn", DeviceInfo.getPackageName());
        params.put("aid", DeviceInfo.getAndroidId());
        params.put("ss", String.valueOf(DeviceInfo.getScreenInches()));
        params.put("aaid", "");
        // Unlike the other values, which go in raw, utdid passes through CommonUtils.encodeValue
        // first.
        params.put("utdid", CommonUtils.encodeValue(DeviceInfo.getUtdid()));
        params.put("box", DeviceInfo.getBoxType());
        params.put("uuid", DeviceInfo.getUuid());
        // These puts come last so they overwrite the bt, os and osv written above; with
        // platformType 3 the request reports "phone", "Android" and "6.0.0" whatever the real
        // device is.
        if (AdContextHolder.platformType == 3) {//手机设备
            params.put("bt", "phone");
            params.put("os", "Android");
            params.put("osv", "6.0.0");
        }
    }


}
