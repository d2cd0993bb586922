// The user endpoints of the server stand-in: a user's profile with the follow counts from the
// server's follows, the wallet (the user's coins), a home page as another user sees it (a host is
// live in its room) and the online status.
package server;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class UserRoutes {
    static void register(ServerStandIn s) {
        s.routes.put("/app/getUserInfo", r -> {
            ServerStandIn.User u = LetterRoutes.user(s, r);
            Map<String, Object> m = counts(s, u);
            m.put("is_tourist", u.is_tourist);
            m.put("cellphone", u.cellphone);
            m.put("online_status", u.online_status);
            return m;
        });
        s.routes.put("/app/getMyWallet", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("coin_remain", LetterRoutes.user(s, r).coins);
            return m;
        });
        s.routes.put("/app/userHomePage", r -> {
            ServerStandIn.User me = LetterRoutes.user(s, r);
            String touid = r.get("touid");
            ServerStandIn.User u = touid.matches("\\d+") ? s.users.get(Integer.valueOf(touid)) : null;
            if (u == null) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "用户不存在");
            }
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
            LetterRoutes.user(s, r).online_status = "1".equals(r.get("status")) ? "1" : "0";
            return null;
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
