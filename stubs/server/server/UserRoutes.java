// The user endpoints of the server stand-in: a user's profile with the follow counts from the
// server's follows, the wallet (the user's coins), a home page as another user sees it (a host is
// live in its room), the online status, the linked accounts (listed, removed, logged in as), the
// WeChat binding (the openid kept) and the user's maotai share.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserRoutes {
    static void register(ServerStandIn s) {
        s.routes.put("/app/getUserInfo", r -> {
            ServerStandIn.User u = s.user(r.get("uid"));
            Map<String, Object> m = counts(s, u);
            m.put("is_tourist", u.is_tourist);
            m.put("cellphone", u.cellphone);
            m.put("online_status", u.online_status);
            return m;
        });
        s.routes.put("/app/getMyWallet", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("coin_remain", s.user(r.get("uid")).coins);
            return m;
        });
        s.routes.put("/app/userHomePage", r -> {
            ServerStandIn.User me = s.user(r.get("uid"));
            ServerStandIn.User u = s.user(r.get("touid"));
            Map<String, Object> m = counts(s, u);
            m.put("isMyconcern", s.follows.getOrDefault(me.uid, new HashSet<>()).contains(u.uid));
            m.put("showfollowbtn", me == u ? 0 : 1);
            m.put("online_status", "1".equals(u.online_status) ? "在线" : null);
            m.put("age", u.birthday);
            m.put("isLive", u.host);
            m.put("onLiving", u.host ? LiveRoutes.room(s, u) : null);
            return m;
        });
        s.routes.put("/app/updateOnlineStatus", r -> {
            s.user(r.get("uid")).online_status = "1".equals(r.get("status")) ? "1" : "0";
            return null;
        });
        s.routes.put("/app/accountRelationPage", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int uid : s.user(r.get("uid")).linked) {
                list.add(counts(s, s.users.get(uid)));
            }
            return Collections.singletonMap("list", list);
        });
        s.routes.put("/app/delAccountRelation", r -> {
            if (!s.user(r.get("uid")).linked.remove(Integer.valueOf(r.get("del_uid")))) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "该账号未关联");
            }
            return null;
        });
        s.routes.put("/app/switchLogin", r -> {
            Integer to = Integer.valueOf(r.get("touid"));
            if (!s.sessionUser(r).linked.contains(to)) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "该账号未关联");
            }
            return s.loginModel(s.users.get(to));
        });
        s.routes.put("/app/uidBindWeiXin", r -> {
            ServerStandIn.User u = s.sessionUser(r);
            u.wxOpenid = r.get("openid");
            u.is_tourist = 0;
            return null;
        });
        s.routes.put("/app/getShareMaoInformation", r -> {
            ServerStandIn.User u = s.user(r.get("uid"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", s.maoTaiBag.get("title"));
            m.put("desc", s.maoTaiBag.get("desc"));
            m.put("nickname", u.nickname);
            m.put("avatar", u.avatar);
            return m;
        });
    }

    /** Who the user is and how many follow (fans) and are followed (concern). */
    private static Map<String, Object> counts(ServerStandIn s, ServerStandIn.User u) {
        int fans = 0;
        for (Set<Integer> follows : s.follows.values()) {
            if (follows.contains(u.uid)) {
                fans++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("fans", fans);
        m.put("concern", s.follows.getOrDefault(u.uid, new HashSet<>()).size());
        return m;
    }
}
