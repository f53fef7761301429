/* The server stand-in's data folder: the content servers (mtop gateway, config/CDN hosts) that
 * can't be had are answered from files in the folder named by the system property
 * server.data.dir (README), by the request's parameters where a file names one. No folder or no
 * file = the request fails as a network error. */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class ServerData {

    public static final String PROPERTY = "server.data.dir";

    private ServerData() {
    }

    /** The bytes of the file at that path in the folder, or null when the folder or the file is
     * missing. */
    public static byte[] file(String... path) {
        String dir = System.getProperty(PROPERTY);
        if (dir == null || dir.isEmpty()) {
            return null;
        }
        File file = new File(dir);
        for (String part : path) {
            file = new File(file, part);
        }
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The answer of an mtop API to a request of these data fields: mtop/API@VERSION.json, else
     * mtop/API.json, each first as asked by a field (answer's rule). */
    public static byte[] mtop(String api, String version, Map<String, ?> fields) {
        return answer("mtop", fields, ".json", api + "@" + version, api);
    }

    /** The answer of a plain HTTP(S) URL: http/HOST/PATH (an empty path or one ending in / reads
     * the file "index" there), first as asked by a query parameter, or by a field of an mtop
     * request's data parameter in its place (answer's rule). */
    public static byte[] http(String url) {
        URI uri = URI.create(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.isEmpty() || path.endsWith("/")) {
            path += "index";
        }
        Map<String, String> query = new LinkedHashMap<String, String>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            int equals = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                if ("data".equals(name) && value.startsWith("{")) {
                    // an mtop request over HTTP: its data's fields in turn, as the gateway's
                    JSONObject data = new JSONObject(value);
                    for (Iterator<String> fields = data.keys(); fields.hasNext(); ) {
                        String field = fields.next();
                        query.putIfAbsent(field, String.valueOf(data.get(field)));
                    }
                }
                query.putIfAbsent(name, value);
            } catch (Exception e) {
                // a parameter that doesn't decode asks for no file of its own
            }
        }
        return uri.getHost() == null ? null : answer("http", query, "", uri.getHost() + path);
    }

    /** The file FOLDER/NAME#PARAMETER=VALUE+SUFFIX of the first request parameter (in the
     * request's order) that has one, over the names in turn; else FOLDER/NAME+SUFFIX of the first
     * name that has one. Only a scalar value names a file: one that is not JSON text (starting
     * with { or [) and holds no /. */
    private static byte[] answer(String folder, Map<String, ?> parameters, String suffix, String... names) {
        for (Map.Entry<String, ?> parameter : parameters.entrySet()) {
            String value = String.valueOf(parameter.getValue());
            if (value.startsWith("{") || value.startsWith("[") || value.contains("/")) {
                continue;
            }
            for (String name : names) {
                byte[] data = file(folder, name + "#" + parameter.getKey() + "=" + value + suffix);
                if (data != null) {
                    return data;
                }
            }
        }
        for (String name : names) {
            byte[] data = file(folder, name + suffix);
            if (data != null) {
                return data;
            }
        }
        return null;
    }

    /** An okhttp interceptor that answers every request from the folder (http/HOST/PATH) and
     * calls no host: without the file the call fails with an IOException, as offline. */
    public static Interceptor interceptor() {
        return chain -> {
            String url = chain.request().url().toString();
            byte[] body = http(url);
            if (body == null) {
                throw new IOException("server stand-in: no data for " + url);
            }
            // a script (.js, as weex pages are served) is sent as JavaScript, anything else as JSON
            String type = (chain.request().url().encodedPath().endsWith(".js") ? "application/javascript"
                    : "application/json") + "; charset=utf-8";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").header("Content-Type", type)
                    .body(ResponseBody.create(MediaType.parse(type), body))
                    .build();
        };
    }
}
