// Stand-in for the app's server: a post's viewer and the short videos (posts with a video_path):
// views, likes, shares, comments and replies, the gifts counted (MoneyRoutes), deletion by the author,
// and the user switches.
package server;

import java.util.ArrayList;
import java.util.Collections;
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
            Map<String, Object> m = postFields(s, p, r.get("uid"));
            m.put("authid", String.valueOf(p.authid));
            m.put("uid", String.valueOf(p.uid));
            m.put("content", p.content);
            return m;
        });
        s.routes.put("/v5/qiyu510/viewCount", r -> {
            for (String id : r.get("authids").split(",")) {
                post(s, id).views++;
            }
            return null;
        });
        s.routes.put("/v5/qiyu500/like", r -> {
            int uid = s.user(r.get("uid")).uid;
            MomentRoutes.Post p = post(s, r.get("authid"));
            if ("1".equals(r.get("type"))) {
                p.likes.add(uid);
            } else {
                p.likes.remove(uid);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("like_num", p.likes.size());
            m.put("is_like", p.likes.contains(uid));
            return m;
        });
        s.routes.put("/v5/qiyu500/share", r -> {
            s.user(r.get("uid"));
            MomentRoutes.Post p = post(s, r.get("authid"));
            p.shares++;
            ServerStandIn.User author = s.users.get(p.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", author.nickname + "的动态");
            m.put("desc", p.content);
            m.put("avatar", author.avatar == null ? "" : author.avatar);
            return m;
        });
        s.routes.put("/v5/qiyu500/destroy", r -> {
            MomentRoutes.Post p = post(s, r.get("authid"));
            if (p.uid != s.user(r.get("uid")).uid) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "只能删除自己的动态");
            }
            s.posts.remove(p.authid);
            return null;
        });
        s.routes.put("/v5/qiyu520/commentList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int replies = 0;
            for (Comment c : post(s, r.get("authid")).comments) {
                List<Map<String, Object>> rs = new ArrayList<>();
                for (Comment reply : c.replies) {
                    rs.add(comment(s, reply));
                }
                replies += rs.size();
                Map<String, Object> m = comment(s, c);
                m.put("replies", rs);
                list.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", list);
            m.put("comment_num", list.size());
            m.put("reply_num", replies);
            return m;
        });
        s.routes.put("/v5/qiyu520/comment", r -> comment(s, add(s, r, post(s, r.get("authid")).comments)));
        s.routes.put("/v5/qiyu520/reply", r -> comment(s, add(s, r, find(s, r.get("id"), false).replies)));
        s.routes.put("/v5/qiyu520/delcomment", r -> {
            find(s, r.get("id"), true);
            return null;
        });
        s.routes.put("/app/getSwitchs", r -> Collections.singletonMap("switchs", s.switchOn(r.get("key"))));
    }

    /** What a post's list entry and its viewer show of it for the asking user [uid]. */
    static Map<String, Object> postFields(ServerStandIn s, MomentRoutes.Post p, String uid) {
        int me = uid.matches("\\d+") ? Integer.parseInt(uid) : 0;
        ServerStandIn.User author = s.users.get(p.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(p.authid));
        m.put("nickname", author != null ? author.nickname : "");
        m.put("video_path", p.video_path);
        m.put("cover_path", p.pic_path.isEmpty() ? "" : p.pic_path.get(0));
        m.put("init_time", String.valueOf(p.init_time));
        m.put("address", "");
        m.put("view_num", p.views);
        m.put("like_num", p.likes.size());
        m.put("is_like", p.likes.contains(me));
        m.put("share_num", p.shares);
        m.put("comment_num", p.comments.size());
        m.put("gift_num", p.gifts);
        m.put("on_live", author != null && author.host);
        m.put("isfollow", s.follows.getOrDefault(me, new HashSet<>()).contains(p.uid));
        return m;
    }

    private static Comment add(ServerStandIn s, ServerStandIn.Request r, List<Comment> to) {
        if (r.get("content").trim().isEmpty()) {
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "请输入评论内容");
        }
        Comment c = new Comment();
        c.id = nextComment++;
        c.uid = s.user(r.get("uid")).uid;
        c.content = r.get("content");
        to.add(c);
        return c;
    }

    /** The comment [id] of any post, taken off it when [remove]. */
    private static Comment find(ServerStandIn s, String id, boolean remove) {
        for (MomentRoutes.Post p : s.posts.values()) {
            for (Comment c : p.comments) {
                if (String.valueOf(c.id).equals(id)) {
                    if (remove) {
                        p.comments.remove(c);
                    }
                    return c;
                }
            }
        }
        throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "评论不存在");
    }

    private static Map<String, Object> comment(ServerStandIn s, Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(c.id));
        m.put("uid", String.valueOf(c.uid));
        m.put("nickname", s.users.get(c.uid).nickname);
        m.put("content", c.content);
        return m;
    }
}
