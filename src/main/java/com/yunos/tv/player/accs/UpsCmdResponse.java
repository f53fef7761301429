/*
 * Builds the reply to a parsed UpsCmd: a message of type 99 whose content repeats the command's id
 * and type, adds the device id and reports a status code as a string. The constants give 200 for
 * success, the 400 range for commands not carried out and the 500 range for failures.
 */
package com.yunos.tv.player.accs;

import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;

public class UpsCmdResponse {

    public static final int SUCCESS_SUCCESS = 200; // 200 执行成功

    public static final int SUCCESS_INVALID_CMD = 400; // 400 指令无效（无法解析）
    public static final int SUCCESS_AD = 401; // 401 正在播广告
    public static final int SUCCESS_CMD_DUPLICATE = 402; // 402 指令重复
    public static final int SUCCESS_VID_INVALID = 403; // 403 VID不匹配
    public static final int SUCCESS_DON_EXECUTE_CMD = 405; // 405 不执行该指令
    public static final int SUCCESS_MEDIA_PLAYER_PAUSE = 406; // 406 播放器已暂停

    public static final int SUCCESS_UPS_FAILED = 501; // 501 ups返回失败
    public static final int SUCCESS_MENUE_CHANGE_FAILED = 502;
    public static final int SUCCESS_DEFINITION_CHANGE_FAILED = 503;

    public String msgType = null; // 消息类型，99
    public Content content = null;

    /**
     * cmd must not be null. The code is stored as its decimal string, so SUCCESS_CMD_DUPLICATE
     * gives 402, and ext is set to an empty string.
     */
    public static UpsCmdResponse newCmdResponse(UpsCmd cmd, int code) {
        UpsCmdResponse response = new UpsCmdResponse();
        response.msgType = "99";
        Content content = new Content();
        content.cmdId = cmd.cmdId;
        content.cmdType = cmd.cmdType;
        content.deviceId = UTDevice.getUtdid(OTTPlayer.getInstance().getAppContext());
        content.ext = "";
        content.success = String.valueOf(code);
        response.content = content;
        return response;
    }

    public static class Content {
        public String cmdId = null; // 指令ID
        public int cmdType; //指令类型
        public String success = null; // 执行状态
        public String deviceId = null; // 设备ID
        public String ext = null; // 拓展字段
    }
}
