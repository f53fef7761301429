/*
 * Wraps a parsed UpsResponseBody together with the codec list, the timing breakdown and the
 * analytics bean, and exposes them through UpsResponse. Most getters read straight from the held
 * body, so a null body makes them throw. The constructor sets up a CodecSelector with the given
 * codec list. URL filtering runs only when filterEnabled is true, and getUrls then returns that
 * filtered list instead of the body's urls. The client IP is not part of the body and is set
 * afterwards through setClientIp.
 */
package com.youku.ups;

import com.youku.ups.codec.CodecInfo;
import com.youku.ups.codec.CodecSelector;
import com.youku.ups.common.UpsLogger;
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
import com.youku.ups.data.UpsResponseBody;
import com.youku.ups.data.UrlInfo;
import com.youku.ups.data.WaterMarkInfo;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsTimeCost;

import java.util.List;

public class UpsResponseImpl implements UpsResponse {

	private UpsResponseBody response = null;
	
	private UpsTimeCost timeCost;
	private CodecSelector codecSelector;

	private UpsAtcBean atcBean;
	
	private boolean filterEnabled = false;

	private List<UrlInfo> filteredUrls;

    private String clientIp;
    
	public UpsResponseImpl(UpsResponseBody bizResult, List<CodecInfo> codecList, UpsTimeCost timeCost, UpsAtcBean atcBean) {
		setResponse(bizResult);
		
		codecSelector = new CodecSelector();
		codecSelector.setCodecList(codecList);
		this.timeCost = timeCost;
		this.atcBean = atcBean;
		
		if (filterEnabled) {
			UpsLogger.debug("will filter url");
			
			// Filtering happens once, at construction. A later setResponse does not recompute
			// filteredUrls.
			filteredUrls = codecSelector.filterUrls(bizResult.urls);
		}
	}

	/**
	 * Replaces the body that every body-backed getter reads.
	 */
	public void setResponse(UpsResponseBody bizResult) {
		response = bizResult;
	}

	@Override
	public StreamList getHeader() {
		return this.response.header;
	}

	@Override
	public List<UrlInfo> getUrls() {
		return filterEnabled ? filteredUrls : this.response.urls;
	}

	@Override
	public PlayInfo getPlayInfo() {
		return this.response.playInfo;
	}

	@Override
	public DrmInfo getStreamInfo() {
		return this.response.streamInfo;
	}

	@Override
	public ExtraInfo getDrmInfo() {
		return this.response.drmInfo;
	}

	@Override
	public SecurityInfo getAdInfo() {
		return this.response.adInfo;
	}

	@Override
	public NetInfo getSecurity() {
		return this.response.security;
	}

	@Override
	public DomainList getCdnInfo() {
		return this.response.cdnInfo;
	}

	@Override
	public CkeyInfo getDomainInfo() {
		return this.response.domainInfo;
	}

	@Override
	public AdInfo2 getNetInfo() {
		return this.response.netInfo;
	}

	@Override
	public CdnInfo getLiveInfo() {
		return this.response.liveInfo;
	}

	@Override
	public HeaderInfo getDataStatus() {
		return this.response.dataStatus;
	}

	@Override
	public UpsTimeCost getTimeCost() {
		return timeCost;
	}

	@Override
	public String getVid() {
		return this.response.vid;
	}

	@Override
	public UpsAtcBean getAtcBean() {
		return this.atcBean;
	}
	
    @Override
    public String getClientIp() {
    	return clientIp;
    }

	@Override
	public LiveInfo getPayInfo() {
		return this.response.payInfo;
	}

	@Override
	public List<WaterMarkInfo> getSegments() {
		// Segments, subtitles and extras come from the body's own methods rather than its fields.
		return response.getSegments();
	}

	@Override
	public List<SubtitleInfo> getSubtitles() {
		return response.getSubtitles();
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	@Override
	public CookieInfo getExtras() {
		return this.response.getExtras();
	}

	@Override
	public String getAd() {
		// The ad field is turned into text with toString, or null when the body has none.
		return response.ad == null ? null : response.ad.toString();
	}
}
