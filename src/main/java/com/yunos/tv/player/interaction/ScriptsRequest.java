/*
 * Request parameters for the MTop API "mtop.youku.pisp.scripts.get". Callers fill the public
 * fields, and buildParams copies them, plus the inherited uuid, into a fastjson object under keys
 * named after each field.
 */
package com.yunos.tv.player.interaction;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.top.MTopRequestParams;
import com.yunos.tv.player.tools.MtopConstants;

public class ScriptsRequest extends MTopRequestParams {
    // 节目ID
    public String showId = null;
    // 视频ID
    public String videoId = null;
    // 服务器环境
    public String rootPath = "main";
    // 是否灰度环境
    public boolean gray = false;
    // 是否为Debug包
    public boolean debug = false;
    // 设备上下文
    public String deviceContext = null;
    // sdk类型
    public String sdkType = null;
    // sdk版本号
    public String sdkVersion = null;
    // 系统信息
    public String systemInfo = null;

    /**
     * Serial number, device ID and app key go to the MTopRequestParams constructor, along with the
     * API name and MtopConstants.apiVersion.
     */
    public ScriptsRequest(String serialNum, String deviceId, String appKey) {
        super("mtop.youku.pisp.scripts.get", MtopConstants.apiVersion, serialNum, deviceId, appKey);
    }

    @Override
    public JSONObject buildParams() {
        // When OTTPlayer reports debug, the gray field is overwritten to true and stays true on
        // this object for later calls. The debug field is sent only as the caller set it.
        if (OTTPlayer.getInstance().isDebug()) {
            gray = true;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("showId", this.showId);
            jsonObject.put("videoId", this.videoId);
            jsonObject.put("rootPath", this.rootPath);
            jsonObject.put("gray", gray);
            jsonObject.put("debug", debug);
            jsonObject.put("deviceContext", this.deviceContext);
            jsonObject.put("sdkType", this.sdkType);
            jsonObject.put("sdkVersion", this.sdkVersion);
            jsonObject.put("systemInfo", this.systemInfo);
            jsonObject.put("uuid", this.uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
