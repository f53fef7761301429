/*
 * Static helpers for blocking GET requests over OkHttp that return a Response, a Reader or a
 * String. Each request helper builds a GET with optional headers and executes it. A non-2xx reply
 * is closed and turned into an IOException whose cause is an HttpRequestFailReason carrying the
 * status code. Bodies marked gzip by Content-Encoding are inflated by hand, because OkHttp leaves
 * that to the caller once the request sets Accept-Encoding itself, as defaultHeaders does. An
 * optional StatusChecker switches on debug behaviour: strict client checks and response dumping.
 */
package com.yunos.tv.common.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.device.StatusChecker;
import com.yunos.tv.common.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestManager {
	
	/**
	 * Used only as the cause of the IOException thrown for a non-2xx reply; callers read getCode()
	 * from getCause() to get the HTTP status.
	 */
	public static class HttpRequestFailReason extends Throwable {
		
		int mCode = -1;
		
		public HttpRequestFailReason(int code) {
			mCode = code;
		}
		
		public int getCode() {
			return mCode;
		}
	}
	
	private static OkHttpClient defaultClient = null;
	
	private static StatusChecker statusChecker;

	public static void setStatusChecker(StatusChecker checker) {
		// A null checker is ignored, so once set the checker cannot be cleared through this
		// method.
		if (checker != null) {
			statusChecker = checker;
		}
	}

	public static boolean isDebugMode() {
		return statusChecker != null && statusChecker.isEnabled();
	}
	
	public static OkHttpClient getDefaultClient() {
		// Outside debug mode a missing client is only logged, and null is returned to the caller.
		if (defaultClient == null) {
			if (isDebugMode()) {
				throw new IllegalArgumentException("no okhttp client set.");
			}
			Log.e("OkHttp", "no okhttp client set.");
		}
		return defaultClient;
	}
	
	public static void setDefaultClient(OkHttpClient client) {
		if (defaultClient != null) {
			if(isDebugMode()) {
				throw new IllegalArgumentException("default http client can only change once.");
			}
			
			Log.e("OkHttp", "default http client can only change once.");
		}
		// Outside debug mode a second set still replaces the client after logging;
		// clearDefaultClient resets it so a new one can be set without the error.
		defaultClient = client;
	}
	
	public static void clearDefaultClient() {
		defaultClient = null;
	}
	
	public static HashMap<String, String> defaultHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		try {
			headers.put("Connection", "Keep-Alive");
			headers.put("Charset", "UTF-8");
			headers.put("Accept-Encoding", "gzip");
		} catch (Exception e) {
		}
		return headers;
	}

	public static String readBody(Response response, String encoding) throws IOException {
		String body = null;
		String gzip = response.headers().get("Content-Encoding");
		// The match is exact and case-sensitive, so only a header of exactly gzip is inflated;
		// anything else goes through OkHttp's string(), which uses the response charset and
		// ignores encoding.
		if (TextUtils.isEmpty(gzip) || !TextUtils.equals(gzip, "gzip")) {
			body = response.body().string();
			return body;
		}

		GZIPInputStream gipStr = new GZIPInputStream(response.body().byteStream());
		ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = gipStr.read(buffer)) != -1) {
				decompressed.write(buffer, 0, len);
			}
			// The whole inflated body is buffered in memory before decoding, so the encoding
			// argument applies only to gzip bodies.
			body = new String(decompressed.toByteArray(), encoding);
		} finally {
			decompressed.close();
			gipStr.close();
		}
        return body;
	}
	
	public static Reader readReader(Response response, String encoding) throws IOException {
		Reader reader = null;
		String gzip = response.headers().get("Content-Encoding");
		if (TextUtils.isEmpty(gzip) || !TextUtils.equals(gzip, "gzip")) {
			reader = response.body().charStream();
			return reader;
		}

		GZIPInputStream gipStr = new GZIPInputStream(response.body().byteStream());
		// Closing the returned Reader closes the GZIP stream and the body stream under it.
		reader = new InputStreamReader(gipStr, encoding);
		return reader;
	}
	
	public static InputStream openStream(Response response, String encoding)
	throws IOException {
		InputStream stream = null;
		String gzip = response.headers().get("Content-Encoding");
		if(TextUtils.isEmpty(gzip) || !TextUtils.equals(gzip, "gzip")) {
			stream = response.body().byteStream();
			return stream;
		}

		stream = new GZIPInputStream(response.body().byteStream());
		return stream;
	}
	
	public static Reader requestReader(OkHttpClient client,String url,HashMap<String, String> headers) throws IOException {
		Request.Builder builder = new Request.Builder();
		if(headers != null) {
			builder.headers(Headers.of(headers));
		}
		builder.url(url);
		builder.get();
		Response response = client.newCall(builder.build()).execute();
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException(response.message(), new HttpRequestFailReason(response.code()));
		}

        Reader reader = readReader(response,"UTF-8");

        if (isDebugMode()) {
            // dumpReader drains and closes the network reader, then returns a reader over an
            // in-memory copy, so in debug mode the whole body is read before this returns.
            reader = dumpReader(url,reader);
        }
        return reader;
	}
	
	public static Response requestResponse(OkHttpClient client,String url,HashMap<String, String> headers) throws IOException {
		Request.Builder builder = new Request.Builder();
		if(headers != null) {
			builder.headers(Headers.of(headers));
		}
		builder.url(url);
		builder.get();
		Response response = client.newCall(builder.build()).execute();
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException(response.message(), new HttpRequestFailReason(response.code()));
		}

		// Returned open so the body can be read in any form; the caller must close it.
		return response;
	}
	
	public static String requestString(OkHttpClient client,String url,Map<String, String> headers) throws IOException {
		Request.Builder builder = new Request.Builder();
		if(headers != null) {
			builder.headers(Headers.of(headers));
		}
		builder.url(url);
		builder.get();

        String body = null;
		Response response = client.newCall(builder.build()).execute();
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException(response.message(), new HttpRequestFailReason(response.code()));
		}
        try {
            body = readBody(response, "UTF-8");
            if (isDebugMode()) {
                Logger2.d("OkHttp", "[DUMP] URL: " + url);
                Logger2.d("OkHttp", "[DUMP] RESPONSE: " + body);
            }
        } finally {
            // Closed in finally so the connection is released even when decoding throws.
            response.body().close();
        }
		return body;
	}
	
	@NonNull
	private static Reader dumpReader(String url,Reader inReader) throws IOException {
        char[] temp = new char[1024];
        StringBuilder builder = new StringBuilder();
        int read;
        while ((read = inReader.read(temp,0,temp.length)) >=0){
            builder.append(temp,0,read);
        }
        inReader.close();
        final String response = builder.toString();
        // Only the URL is logged; the body text is kept solely to rebuild the reader.
        Logger2.i("OkHttp", "[DUMP] URL: " + url);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes());
        return new InputStreamReader(inputStream);
    }
}
