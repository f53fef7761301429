/* Stand-in for the outside ad SDK (com.alimm.xadsdk): one ad of an answer (RS = resource url,
 * AL = seconds, CU/CUF = click url and its navigation type, IE = impression id, MK = 1 for a
 * marketing ad, DSP = the ad's source, SUS = start exposure urls, EM = event monitors,
 * TRADE = the add-to-cart interaction, DOT = where a streaming ad sits in its video, VID = the
 * ad video's id, RSID = the resource's id). */
package com.alimm.xadsdk.base.model;

import com.alimm.xadsdk.base.model.detail.TradeInfo;
import com.alimm.xadsdk.base.model.monitor.EventMonitor;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.model.point.StreamingAdPositionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvItem {
    private String RS;
    private int AL;
    private String CU;
    private int CUF;
    private String IE;
    private int MK;
    private String DSP;
    private List<ExposureInfo> SUS;
    private EventMonitor EM;
    private TradeInfo TRADE;
    private StreamingAdPositionInfo DOT;
    private String VID;
    private String RSID;
    private int type;
    private int index;
    private Map<String, String> extend = new HashMap<>();

    public String getResUrl() {
        return RS;
    }

    public int getDuration() {
        return AL;
    }

    public String getVideoId() {
        return VID;
    }

    public String getResId() {
        return RSID;
    }

    public String getNavUrl() {
        return CU;
    }

    public int getNavType() {
        return CUF;
    }

    public String getImpId() {
        return IE;
    }

    public int getIsMarketAd() {
        return MK;
    }

    public String getDspName() {
        return DSP;
    }

    public List<ExposureInfo> getStartMonitorList() {
        return SUS;
    }

    public EventMonitor getEventMonitor() {
        return EM;
    }

    public TradeInfo getTradeInteraction() {
        return TRADE;
    }

    public StreamingAdPositionInfo getStreamingAdPositionInfo() {
        return DOT;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    public void putExtend(String key, String value) {
        if (extend == null) {
            extend = new HashMap<>();
        }
        extend.put(key, value);
    }
}
