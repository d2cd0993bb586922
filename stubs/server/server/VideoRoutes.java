// Stand-in for the app's server: a post's viewer and the short videos (posts with a video_path):
// views, likes, shares, comments and replies, deletion by the author, and the user switches.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VideoRoutes {
    /** A comment, or a reply (then its replies stay empty). */
    public static class Comment {
        int id;
        int uid;
        String content;
        final List<Comment> replies = new ArrayList<>();
    }

    private static int nextComment = 1;

    static void register(ServerStandIn s) {
        s.routes.put("/v5/qiyu500/singleShortVideo", r -> {
            MomentRoutes.Post p = post(s, r.get("authid"));
            Map<String, Object> m = new LinkedHashMap<>(counters(s, p, r.get("uid")));
            m.put("authid", String.valueOf(p.authid));
            m.put("uid", String.valueOf(p.uid));
            m.put("content", p.content);
            return m;
        });
        s.routes.put("/v5/qiyu510/viewCount", r -> {
            for (String id : r.get("authids").split(",")) post(s, id).views++;
            return null;
        });
        s.routes.put("/v5/qiyu500/like", r -> {
            int uid = user(s, r.get("uid")).uid;
            MomentRoutes.Post p = post(s, r.get("authid"));
            if ("1".equals(r.get("type"))) p.likes.add(uid); else p.likes.remove(uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("like_num", p.likes.size());
            m.put("is_like", p.likes.contains(uid));
            return m;
        });
        s.routes.put("/v5/qiyu500/share", r -> {
            user(s, r.get("uid"));
            MomentRoutes.Post p = post(s, r.get("authid"));
            p.shares++;
            ServerStandIn.User author = s.users.get(p.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", (author == null ? "" : author.nickname) + "的动态");
            m.put("desc", p.content);
            m.put("avatar", author == null || author.avatar == null ? "" : author.avatar);
            return m;
        });
        s.routes.put("/v5/qiyu500/destroy", r -> {
            MomentRoutes.Post p = post(s, r.get("authid"));
            if (p.uid != user(s, r.get("uid")).uid) throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "只能删除自己的动态");
            s.posts.remove(p.authid);
            return null;
        });
        s.routes.put("/v5/qiyu520/commentList", r -> {
            MomentRoutes.Post p = post(s, r.get("authid"));
            List<Map<String, Object>> list = new ArrayList<>();
            int replies = 0;
            for (Comment c : p.comments) {
                Map<String, Object> m = comment(s, c);
                List<Map<String, Object>> rs = new ArrayList<>();
                for (Comment reply : c.replies) rs.add(comment(s, reply));
                replies += rs.size();
                m.put("replies", rs);
                list.add(m);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("list", list);
            answer.put("comment_num", list.size());
            answer.put("reply_num", replies);
            return answer;
        });
        s.routes.put("/v5/qiyu520/comment", r -> comment(s, add(s, r, post(s, r.get("authid")).comments)));
        s.routes.put("/v5/qiyu520/reply", r -> {
            for (MomentRoutes.Post p : s.posts.values()) for (Comment c : p.comments) {
                if (String.valueOf(c.id).equals(r.get("id"))) return comment(s, add(s, r, c.replies));
            }
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "评论不存在");
        });
        s.routes.put("/v5/qiyu520/delcomment", r -> {
            for (MomentRoutes.Post p : s.posts.values()) {
                if (p.comments.removeIf(c -> String.valueOf(c.id).equals(r.get("id")))) return null;
            }
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "评论不存在");
        });
        s.routes.put("/app/getSwitchs", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("switchs", s.switches.getOrDefault(r.get("key"), false));
            return m;
        });
    }

    /** What a post's list entry and its viewer show of it for the asking user [uid]. */
    static Map<String, Object> counters(ServerStandIn s, MomentRoutes.Post p, String uid) {
        ServerStandIn.User author = s.users.get(p.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(p.authid));
        m.put("nickname", author == null ? "" : author.nickname);
        m.put("video_path", p.video_path);
        m.put("cover_path", p.pic_path.isEmpty() ? "" : p.pic_path.get(0));
        m.put("init_time", String.valueOf(p.init_time));
        m.put("address", "");
        m.put("view_num", p.views);
        m.put("like_num", p.likes.size());
        m.put("is_like", uid.matches("\\d+") && p.likes.contains(Integer.parseInt(uid)));
        m.put("share_num", p.shares);
        m.put("comment_num", p.comments.size());
        m.put("gift_num", 0);
        m.put("on_live", false);
        m.put("isfollow", uid.matches("\\d+") && s.follows.getOrDefault(Integer.parseInt(uid), new java.util.HashSet<>()).contains(p.uid));
        return m;
    }

    private static Comment add(ServerStandIn s, ServerStandIn.Request r, List<Comment> to) {
        if (r.get("content").trim().isEmpty()) throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "请输入评论内容");
        Comment c = new Comment();
        c.id = nextComment++;
        c.uid = user(s, r.get("uid")).uid;
        c.content = r.get("content");
        to.add(c);
        return c;
    }

    private static Map<String, Object> comment(ServerStandIn s, Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(c.id));
        m.put("uid", String.valueOf(c.uid));
        m.put("nickname", s.users.get(c.uid).nickname);
        m.put("content", c.content);
        return m;
    }

    private static ServerStandIn.User user(ServerStandIn s, String uid) {
        ServerStandIn.User u = uid.matches("\\d+") ? s.users.get(Integer.parseInt(uid)) : null;
        if (u == null) throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "用户不存在");
        return u;
    }

    private static MomentRoutes.Post post(ServerStandIn s, String authid) {
        MomentRoutes.Post p = authid.matches("\\d+") ? s.posts.get(Integer.parseInt(authid)) : null;
        if (p == null) throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "动态不存在");
        return p;
    }
}
