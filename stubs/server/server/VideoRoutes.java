// Stand-in for the app's server: a post's viewer and the short videos (posts with a video_path):
// views, likes, shares, comments and replies, the gifts counted (MoneyRoutes), deletion by the author,
// and the user switches.
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.MomentRoutes.post;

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
            return map(counters(s, p, r.get("uid")), "authid", "" + p.authid, "uid", "" + p.uid, "content", p.content);
        });
        s.routes.put("/v5/qiyu510/viewCount", r -> {
            for (String id : r.get("authids").split(",")) post(s, id).views++;
            return null;
        });
        s.routes.put("/v5/qiyu500/like", r -> {
            int uid = s.user(r.get("uid")).uid;
            MomentRoutes.Post p = post(s, r.get("authid"));
            if ("1".equals(r.get("type"))) p.likes.add(uid); else p.likes.remove(uid);
            return map(null, "like_num", p.likes.size(), "is_like", p.likes.contains(uid));
        });
        s.routes.put("/v5/qiyu500/share", r -> {
            s.user(r.get("uid"));
            MomentRoutes.Post p = post(s, r.get("authid"));
            p.shares++;
            ServerStandIn.User author = s.users.get(p.uid);
            return map(null, "title", author.nickname + "的动态", "desc", p.content, "avatar", author.avatar == null ? "" : author.avatar);
        });
        s.routes.put("/v5/qiyu500/destroy", r -> {
            MomentRoutes.Post p = post(s, r.get("authid"));
            if (p.uid != s.user(r.get("uid")).uid) throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "只能删除自己的动态");
            s.posts.remove(p.authid);
            return null;
        });
        s.routes.put("/v5/qiyu520/commentList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int replies = 0;
            for (Comment c : post(s, r.get("authid")).comments) {
                List<Map<String, Object>> rs = new ArrayList<>();
                for (Comment reply : c.replies) rs.add(comment(s, reply));
                replies += rs.size();
                list.add(map(comment(s, c), "replies", rs));
            }
            return map(null, "list", list, "comment_num", list.size(), "reply_num", replies);
        });
        s.routes.put("/v5/qiyu520/comment", r -> comment(s, add(s, r, post(s, r.get("authid")).comments)));
        s.routes.put("/v5/qiyu520/reply", r -> comment(s, add(s, r, find(s, r.get("id"), false).replies)));
        s.routes.put("/v5/qiyu520/delcomment", r -> {
            find(s, r.get("id"), true);
            return null;
        });
        s.routes.put("/app/getSwitchs", r -> map(null, "switchs", s.switchOn(r.get("key"))));
    }

    /** What a post's list entry and its viewer show of it for the asking user [uid]. */
    static Map<String, Object> counters(ServerStandIn s, MomentRoutes.Post p, String uid) {
        int me = uid.matches("\\d+") ? Integer.parseInt(uid) : 0;
        return map(null, "id", "" + p.authid, "nickname", s.users.containsKey(p.uid) ? s.users.get(p.uid).nickname : "",
                "video_path", p.video_path, "cover_path", p.pic_path.isEmpty() ? "" : p.pic_path.get(0),
                "init_time", "" + p.init_time, "address", "", "view_num", p.views, "like_num", p.likes.size(),
                "is_like", p.likes.contains(me), "share_num", p.shares, "comment_num", p.comments.size(), "gift_num", p.gifts,
                "on_live", s.users.containsKey(p.uid) && s.users.get(p.uid).host, "isfollow", s.follows.getOrDefault(me, new HashSet<>()).contains(p.uid));
    }

    private static Map<String, Object> map(Map<String, Object> base, Object... kv) {
        Map<String, Object> m = base == null ? new LinkedHashMap<>() : new LinkedHashMap<>(base);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Comment add(ServerStandIn s, ServerStandIn.Request r, List<Comment> to) {
        if (r.get("content").trim().isEmpty()) throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "请输入评论内容");
        Comment c = new Comment();
        c.id = nextComment++;
        c.uid = s.user(r.get("uid")).uid;
        c.content = r.get("content");
        to.add(c);
        return c;
    }

    /** The comment [id] of any post, taken off it when [remove]. */
    private static Comment find(ServerStandIn s, String id, boolean remove) {
        for (MomentRoutes.Post p : s.posts.values()) for (Comment c : p.comments) {
            if (!String.valueOf(c.id).equals(id)) continue;
            if (remove) p.comments.remove(c);
            return c;
        }
        throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "评论不存在");
    }

    private static Map<String, Object> comment(ServerStandIn s, Comment c) {
        return map(null, "id", "" + c.id, "uid", "" + c.uid, "nickname", s.users.get(c.uid).nickname, "content", c.content);
    }
}
