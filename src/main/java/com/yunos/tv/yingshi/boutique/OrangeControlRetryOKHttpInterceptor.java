/*
 * OkHttp interceptor that retries a request up to a remotely configured number of times, with a
 * random pause of under 300 ms between attempts. The retry count comes from ConfigManager, capped
 * at 10 and forced to 0 for loopback URLs. When the alternate-URL switch is "true", retries of
 * requests to the UPS domain are sent to other hosts chosen by getReplaceRequest. Timeouts also
 * cancel every call and empty the connection pool of the shared default client before the next
 * attempt.
 */
package com.yunos.tv.yingshi.boutique;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OrangeControlRetryOKHttpInterceptor implements Interceptor {
	/**
	 * Seeded with the current time; used only to pick backoff delays.
	 */
	private final Random random = new Random(System.currentTimeMillis());
	
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Response response = null;
		int cur_count = 0;
		// count控制
		// 防止orange出现异常,设置一个范围限制
		int maxRetryCnt = 3;
		// Defaults to 3; a negative value keeps 3 and values above 10 are capped, e.g. "15" gives
		// 10.
		String retryCountStr = ConfigManager.getInstance().getConfigValue("yingshi_video_data_connect_retry_count", "3");
		if(!TextUtils.isEmpty(retryCountStr)) {
		    int count = Integer.parseInt(retryCountStr);
		    if(count >= 0) {
		        maxRetryCnt = Math.min(10, count);
		    }
		}

		// Only the exact string "true" enables host switching; in debug mode a system property can
		// override the config value.
		String switch_ups = ConfigManager.getInstance().getConfigValue("yingshi_ups_use_alternate_url", "false");
		if (BusinessConfig.debugMode) {
			switch_ups = CommonUtils.getSystemProperty("debug.ups.use_alternate", switch_ups);
			if (Logger2.isLoggable(Log.INFO)) {
				Logger2.info("OrangeOKHttpInterceptor", " debug ups alternate: "+switch_ups);
			}
		}

		if (Logger2.isLoggable(Log.INFO)) {
			Logger2.info("OrangeOKHttpInterceptor", "maxRetryCnt="+maxRetryCnt);
		}
		// local_url 不允许retry
		if (request != null && request.url() != null) {
			String url = request.url().toString();
			// Requests to a loopback address get no retries, so they make exactly one attempt.
			if (!TextUtils.isEmpty(url) && url.startsWith("http://127.0.0.1:")) {
				// 设置0次retry
				if (maxRetryCnt > 0) {
					if (Logger2.isLoggable(Log.INFO))
						Logger2.info("OrangeOKHttpInterceptor", "local url!!! no retry!!! maxRetryCnt=0");
					maxRetryCnt = 0;
				}
			}
		}


		Request newRequest = null;
		do {
			try {
				if ("true".equals(switch_ups)) {
					// Attempt 0 uses the original request; later attempts ask getReplaceRequest
					// for a host based on the attempt number.
					if(cur_count > 0){
						newRequest = getReplaceRequest(request,cur_count);
					}else {
						newRequest = request;
					}
					if (Logger2.isLoggable(Log.ERROR)) {
						Logger2.error("OrangeOKHttpInterceptor", "newRequest:" + newRequest.url().toString());
					}
				} else {
					newRequest = request;
				}

				// Closes the previous attempt's body before proceeding again so its connection is
				// released; close errors are ignored.
				try {
					if (response != null) {
						if (response.body() != null) {
							response.body().close();
						}
					}
				} catch (Throwable th) {
				}

				response = chain.proceed(newRequest);
				// Counts the attempt just made; with maxRetryCnt 3 the loop allows up to 4
				// attempts in total.
				cur_count++;
				if (response.isSuccessful()) {
					if (Logger2.isLoggable(Log.INFO)) {
						Logger2.info("OrangeOKHttpInterceptor", "proceed success");
					}
					maxRetryCnt++;
					return response;
				} else {
					if (Logger2.isLoggable(Log.ERROR)) {
						Logger2.error("OrangeOKHttpInterceptor", String.format(Locale.ENGLISH, "retry::Request cur_count: %d URL:%s", cur_count, request.url()
								.toString()));
					}
					
					sleepRandomBackoff();
				}
			} catch (SocketTimeoutException e) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.error("OrangeOKHttpInterceptor", "SocketTimeoutException when http request: "
							+ request.url().toString() + " ", e);
				}
				
				// A timeout cancels all calls on the default client and evicts its pooled
				// connections before the retry.
				HttpRequestManager.getDefaultClient().dispatcher().cancelAll();
				HttpRequestManager.getDefaultClient().connectionPool().evictAll();
				cur_count++;
				// Once the attempts run out, the last exception propagates to the caller.
				if (cur_count > maxRetryCnt) {
					throw e;
				}
				
				sleepRandomBackoff();
			} catch (IOException e) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.error("OrangeOKHttpInterceptor",
							"error when http request: " + request.url().toString() + " ", e);
				}
				
				cur_count++;
				if (cur_count > maxRetryCnt) {
					throw e;
				}
				
				sleepRandomBackoff();
			} catch (Throwable e) {
				throw e;
			}

			if (Logger2.isLoggable(Log.DEBUG)) {
				Logger2.debug("OrangeOKHttpInterceptor", "tryCount=" + cur_count + " maxRetryCnt=" + maxRetryCnt);
			}
			// 退出条件
		} while (cur_count <= maxRetryCnt);

		// Reached only when every attempt returned a non-success response; the last one is
		// returned with its body still open.
		return response;
	}

	private void sleepRandomBackoff() {
		long backoffInterval = random.nextInt(300);
		try {
			Thread.sleep(backoffInterval);
		} catch (InterruptedException ignored) {
		}
	}

	/**
	 * 获取 replace 的 request
	 */
	private Request getReplaceRequest(Request request, int curTimes) {
		Request newRequest;
		if (request == null) {
			if (Logger2.isLoggable(Log.ERROR)) {
				Logger2.error("OrangeOKHttpInterceptor", "getReplaceRequest request null");
			}
			return null;
		}

		// Host switching applies only when serverEnv is 0 and the host equals the UPS domain;
		// otherwise the request is reused unchanged.
		if (BusinessConfig.serverEnv != 0) {
			if (Logger2.isLoggable(Log.ERROR)) {
				Logger2.error("OrangeOKHttpInterceptor", "getReplaceRequest env ont online ,do nothing");
			}
			return request;
		}
		if (!request.url().host().equals(DeviceInfo.getDomainHost("ups.youku.com"))) {
			if (Logger2.isLoggable(Log.ERROR)) {
				Logger2.error("OrangeOKHttpInterceptor", "getReplaceRequest not ups domain ,do nothing");
			}
			return request;
		}

		String newHost = null;
		Request.Builder builder = request.newBuilder();

		// Odd attempts pick a host by domain licence (1 or 7, any other licence keeps the
		// original); even attempts use the third host, e.g. attempt 1 licence host, 2 third host,
		// 3 licence host.
		if(curTimes%2 == 1) {

			if (1 == BusinessConfig.getDomainLicense()) {
				newHost = "alt-one.example";
			} else if (7 == BusinessConfig.getDomainLicense()) {
				newHost = "alt-two.example";
			} else {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.error("OrangeOKHttpInterceptor", "getReplaceRequest neither second licence nor first license");
				}
			}
		}else{
			newHost = "playback-api.example";
		}

		// Only the host is replaced; scheme, path, query and headers are copied from the original
		// request.
		if (newHost != null) {
			// 构造 newRequest
			newRequest = builder.url(request.url().newBuilder().host(newHost).build()).build();
		} else {
			newRequest = request;
		}

		return newRequest;
	}
}
