/* The server stand-in's data folder: the content servers (mtop gateway, config/CDN hosts) that
 * can't be had are answered from files in the folder named by the system property
 * server.data.dir (README). No folder or no file = the request fails as a network error. */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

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

    /** The answer of an mtop API: mtop/API@VERSION.json, else mtop/API.json. */
    public static byte[] mtop(String api, String version) {
        byte[] data = file("mtop", api + "@" + version + ".json");
        return data != null ? data : file("mtop", api + ".json");
    }

    /** The answer of a plain HTTP(S) URL: http/HOST/PATH (the query is ignored; an empty path or
     * one ending in / reads the file "index" there). */
    public static byte[] http(String url) {
        URI uri = URI.create(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.isEmpty() || path.endsWith("/")) {
            path += "index";
        }
        return uri.getHost() == null ? null : file("http", uri.getHost(), path);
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
