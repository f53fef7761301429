/*
 * Builds OkHttp clients with a logging interceptor, a retry-control interceptor, an interceptor
 * from ServerData, HttpDns host lookup and, on KitKat or older, an explicit TLS and cleartext spec
 * list. Before each build it sets a static flag in HttpDnsReportConfig by reflection; if that
 * fails, the error is logged and the client is still built.
 */
package com.yunos.tv.manager;

import android.os.Build;
import android.util.Log;

import com.spdu.httpdns.HttpDnsLogger;
import com.spdu.httpdns.HttpDnsReportConfig;
import com.yunos.tv.common.http.HttpSslFactory;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.dns.HttpDns;
import com.yunos.tv.yingshi.boutique.OrangeControlRetryOKHttpInterceptor;
import com.yunos.tv.common.log.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {
	
    /**
     * Same client without the custom SSL socket factory.
     */
    public static OkHttpClient createHttpClient() {
        return createHttpClient(false);
    }

    public static OkHttpClient createHttpClient(boolean enableHttps) {
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Lines are dropped unless debug logging is on, so the level chosen below only
                // limits what gets formatted and passed here.
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("network.msg", message);
                }
            }
        });

        // Runs on every createHttpClient call, so the reflective write is repeated for each
        // client.
        disableHttpDnsReporting();

        // HEADERS logs request and response lines with their headers; BASIC logs only the lines,
        // with method, URL, status, timing and body size.
        if (BusinessConfig.DEBUG) {
        	loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.HEADERS);
        } else {
        	loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (enableHttps) builder.sslSocketFactory(HttpSslFactory.create());
        // Application interceptors run in the order added, so logging sees each request before the
        // retry and ServerData interceptors handle it.
        builder.addInterceptor(loggingInterceptor);  //日志拦截器
        builder.addInterceptor(new OrangeControlRetryOKHttpInterceptor());//关联橙子重试次数控制
        builder.dns(new HttpDns(BusinessConfig.getAppContext(), BusinessConfig.DEBUG, 0));
        builder.addInterceptor(standin.ServerData.interceptor()); // the hosts are the server stand-in (README)

        // API 19 and below do not enable TLS 1.1 and 1.2 by default, so this spec allows TLS 1.0
        // through 1.2 with every cipher suite; the cleartext spec keeps plain http URLs working,
        // which OkHttp refuses when no cleartext spec is listed.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            ArrayList<ConnectionSpec> connectionSpecs = new ArrayList<ConnectionSpec>();
            connectionSpecs.add(new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                    .allEnabledCipherSuites()
                    .build());
            connectionSpecs.add(new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build());
            builder.connectionSpecs(Arrays.asList(connectionSpecs.toArray(new ConnectionSpec[0])));
        }
        
        return builder.build();
    }

    private static void disableHttpDnsReporting() {
        try {
            HttpDnsLogger.setLogEnabled(true);
            // 关闭Httpdns内部上报，该方法未公开，采用反射调用
            Field field = HttpDnsReportConfig.class.getDeclaredField("a");
            field.setAccessible(true);
            // The field is static, so the target object is null; a missing field or refused access
            // lands in the catches below.
            field.setBoolean(null, true);
            
			if (Logger2.isLoggable(Log.INFO)) {
				Logger2.i("init.http", "Disable Httpdns reporting is finished");
			}
        } catch (IllegalAccessException e) {
        	if (Logger2.isLoggable(Log.INFO)) {
        		Logger2.i("init.http", "Disable Httpdns reporting is error");
        	}
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
        	if (Logger2.isLoggable(Log.INFO)) {
        		Logger2.i("init.http", "Disable Httpdns reporting is error");
        	}
            e.printStackTrace();
        }
    }
}
