// Stand-in for the server's app update: the version offered (/app/getVersion) and the APKs it holds,
// served by GET /files/<name> (with Range, for resumed downloads) under their real MD5.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateRoutes {
    static void register(ServerStandIn s) {
        s.routes.put("/app/getVersion", r -> "android".equals(r.get("platform")) ? s.release : null);
        s.addContext("/files/", ex -> serve(s, ex));
    }

    /** Offers a new version whose APK is [apk]: the server keeps the file and answers its URL and MD5. */
    public static void publish(ServerStandIn s, int versionCode, String versionName, String content, boolean force, byte[] apk) {
        synchronized (s) {
            String name = versionCode + ".apk";
            s.files.put(name, apk);
            Map<String, Object> release = new LinkedHashMap<>();
            release.put("version_code", versionCode);
            release.put("version_name", versionName);
            release.put("content", content);
            release.put("url", s.url() + "files/" + name);
            release.put("md5", md5(apk));
            release.put("is_force", force ? 1 : 0);
            s.release = release;
        }
    }

    private static void serve(ServerStandIn s, HttpExchange ex) throws IOException {
        byte[] file;
        synchronized (s) {
            file = s.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        int to = file.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(parts[1]));
            }
            code = 206;
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(code, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(Arrays.copyOfRange(file, from, to + 1));
        }
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
