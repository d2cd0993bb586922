// Stand-in for the app's server: the moment endpoints (MomentService.kt), answered from the posts
// the server keeps (newest first, paged by last_id).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MomentRoutes {
    /** A post; seeds give uid, content, pic_path and isFreeLook. */
    public static class Post {
        public int authid;
        public int uid;
        public String content = "";
        public List<String> pic_path = new ArrayList<>();
        public boolean isFreeLook = true;
        public final List<String> reports = new ArrayList<>();
        public String video_path = "";
        public long init_time = System.currentTimeMillis() / 1000;
        public int views;
        public int shares;
        public final java.util.Set<Integer> likes = new java.util.HashSet<>();
        public final List<VideoRoutes.Comment> comments = new ArrayList<>();
        /** The gifts sent to the post. */
        public int gifts;
    }

    static void register(ServerStandIn s) {
        s.routes.put("/app/momentList", r -> list(s, r));
        s.routes.put("/v5/qiyu500/reportMoment", r -> {
            s.user(r.get("uid"));
            if (r.get("content").isEmpty()) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "请选择举报原因");
            }
            post(s, r.get("authid")).reports.add(r.get("content"));
            return null;
        });
    }

    public static Post addPost(ServerStandIn s, Post post) {
        synchronized (s) {
            post.authid = s.posts.isEmpty() ? 1 : java.util.Collections.max(s.posts.keySet()) + 1;
            s.posts.put(post.authid, post);
            return post;
        }
    }

    private static Object list(ServerStandIn s, ServerStandIn.Request r) {
        int size = r.get("list_num").isEmpty() ? 10 : Integer.parseInt(r.get("list_num"));
        int before = r.get("last_id").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.get("last_id"));
        List<Post> found = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (p.authid < before && (r.get("muid").isEmpty() || r.get("muid").equals(String.valueOf(p.uid)))
                    // the posts grids show covers: a post without pictures is not listed there
                    && ("2".equals(r.get("mine_type")) ? !p.video_path.isEmpty() : !p.pic_path.isEmpty())) {
                found.add(0, p);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Post p : found.subList(0, Math.min(size, found.size()))) {
            ServerStandIn.User u = s.users.get(p.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("authid", String.valueOf(p.authid));
            m.put("uid", String.valueOf(p.uid));
            m.put("nickname", u == null ? "" : u.nickname);
            m.put("avatar", u == null || u.avatar == null ? "" : u.avatar);
            m.put("content", p.content);
            m.put("pic_path", p.pic_path);
            m.put("isFreeLook", p.isFreeLook);
            m.putAll(VideoRoutes.postFields(s, p, r.get("uid")));
            page.add(m);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("list", page);
        answer.put("last_id", found.size() > size ? page.get(size - 1).get("authid") : "-1");
        return answer;
    }

    static Post post(ServerStandIn s, String authid) {
        Post p = authid.matches("\\d+") ? s.posts.get(Integer.parseInt(authid)) : null;
        if (p == null) {
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "动态不存在");
        }
        return p;
    }
}
