/*
 * Read-only view of one playback-info answer handed to the request callbacks. Most getters expose
 * a section of the parsed response body. getTimeCost, getAtcBean and getClientIp return values the
 * client attaches beside the body. Go by each getter's return type when choosing which one reads a
 * given section.
 */
package com.youku.ups;

import com.youku.ups.data.AdInfo2;
import com.youku.ups.data.CdnInfo;
import com.youku.ups.data.CkeyInfo;
import com.youku.ups.data.CookieInfo;
import com.youku.ups.data.DomainList;
import com.youku.ups.data.DrmInfo;
import com.youku.ups.data.ExtraInfo;
import com.youku.ups.data.HeaderInfo;
import com.youku.ups.data.LiveInfo;
import com.youku.ups.data.NetInfo;
import com.youku.ups.data.PlayInfo;
import com.youku.ups.data.SecurityInfo;
import com.youku.ups.data.StreamList;
import com.youku.ups.data.SubtitleInfo;
import com.youku.ups.data.UrlInfo;
import com.youku.ups.data.WaterMarkInfo;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsTimeCost;

import java.util.List;

public interface UpsResponse {
	public StreamList getHeader();

	public List<UrlInfo> getUrls();

	public PlayInfo getPlayInfo();

	public DrmInfo getStreamInfo();

	public ExtraInfo getDrmInfo();

	public SecurityInfo getAdInfo();

	public NetInfo getSecurity();

	public DomainList getCdnInfo();

	public CkeyInfo getDomainInfo();

	public AdInfo2 getNetInfo();

	public CdnInfo getLiveInfo();

	public HeaderInfo getDataStatus();

	public UpsTimeCost getTimeCost();

    public String getVid();

    /**
     * Null when the response is passed with a live-info error.
     */
    public UpsAtcBean getAtcBean();
    
    public String getClientIp();

	public LiveInfo getPayInfo();

	public List<WaterMarkInfo> getSegments();

	public List<SubtitleInfo> getSubtitles();

	public CookieInfo getExtras();

	/** The ads of the answer as JSON text, or null. */
	public String getAd();
}
