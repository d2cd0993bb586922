// Stand-in for the app's server: publishing a post (/SmallPackage/putBlindBox, /v5/qiyu500/pubMoment), as a
// form (text only) or multipart with its photo[] or video[] files, which the server keeps and serves under /files/.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PublishRoutes {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static void register(ServerStandIn s) {
        for (String path : new String[]{"/SmallPackage/putBlindBox", "/v5/qiyu500/pubMoment"}) {
            s.addContext(path, ex -> handle(s, ex));
        }
    }

    private static void handle(ServerStandIn s, HttpExchange ex) throws IOException {
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new HashMap<>();
        List<String[]> files = new ArrayList<>(); // field, file name, part headers, bytes (ISO-8859-1)
        if (type.startsWith("multipart/")) {
            for (String part : raw.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String head = part.substring(0, end);
                String value = part.substring(end + 4, part.length() - 2);
                Matcher name = NAME.matcher(head);
                Matcher file = FILE.matcher(head);
                if (!name.find()) {
                    continue;
                }
                if (file.find()) {
                    files.add(new String[]{name.group(1), file.group(1), head, value});
                } else {
                    fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (s) {
                data = publish(s, new ServerStandIn.Request(ex.getRequestURI().getPath(), fields), files);
            }
            answer.put("code", ServerStandIn.CODE_OK);
            answer.put("msg", "ok");
            answer.put("data", data);
        } catch (ServerStandIn.Refusal refusal) {
            answer.put("code", refusal.code);
            answer.put("msg", refusal.getMessage());
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object publish(ServerStandIn s, ServerStandIn.Request r, List<String[]> files) {
        ServerStandIn.User user = s.user(r.get("uid"));
        if (r.get("content").trim().isEmpty()) {
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "请输入您要发送的动态");
        }
        String kind = r.get("mine_type");
        String field = "1".equals(kind) ? "photo[]" : "2".equals(kind) ? "video[]" : "";
        List<String[]> kept = new ArrayList<>();
        for (String[] f : files) {
            if (f[0].equals(field)) {
                kept.add(f);
            }
        }
        if (!field.isEmpty() && kept.isEmpty()) {
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "请选择图片或视频");
        }
        MomentRoutes.Post post = new MomentRoutes.Post();
        post.uid = user.uid;
        post.content = r.get("content");
        MomentRoutes.addPost(s, post);
        for (int i = 0; i < kept.size(); i++) {
            String[] f = kept.get(i);
            String name = "moment" + post.authid + "_" + i + f[1].substring(Math.max(0, f[1].lastIndexOf('.')));
            s.files.put(name, f[3].getBytes(StandardCharsets.ISO_8859_1));
            if (f[2].contains("Content-Type: video/")) {
                post.video_path = s.url() + "files/" + name;
            } else {
                post.pic_path.add(s.url() + "files/" + name);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("authid", String.valueOf(post.authid));
        return m;
    }
}
