package com.youku.aliplayer.p2p;

/**
 * Two constants differ only in case: P2P_ERROR_PCDN_NOT_STARTED is 10002 and
 * P2p_ERROR_PCDN_NOT_STARTED is 18002.
 */
public enum P2pErrorCode {

    P2P_ERROR_NONE(0),                           //无错误
    P2P_SUCCESS(10000),                          //PCDN 调用正常
    P2P_ERROR_PCDN_OFF(10001),                   //PCDN 开关关闭
    P2P_ERROR_PCDN_NOT_STARTED(10002),           //PCDN 调用层面未开始
    P2P_ERROR_PCDN_PLAYBACK_ERROR(10003),        //PCDN 播放异常
    P2P_ERROR_CHANGE_URL_ERROR(14000),           //  切换视频源错误 14000
    P2p_ERROR_SYSTEM_PLAYER(18001),                  //调用系统播放
    P2p_ERROR_PCDN_NOT_STARTED(18002),                  //PCDN 没有开启


    ;

    private int code;

    P2pErrorCode(int i) {
        code = i;
    }

    public int getCode(){
        return code;
    }
}
