package com.yunos.tv.feiben;

import java.io.Serializable;
import java.util.List;

/**
 * The feiben service's answer: the data of each requested program, the trace id and the m3u8
 * result code.
 */
public class EFeiBen implements Serializable {
    public String traceId;
    public String m3u8Code;
    public List<ECdnData> infos;
}
