// Stand-in for the server's search: recommended hosts, a keyword search on nickname or uid of the
// stored users, and follows (a follow set per user, kept in the server's state).
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class SearchRoutes {
    static void register(ServerStandIn s) {
        s.routes.put("/app/searchRecommendedAnchor", r -> recommended(s, r));
        s.routes.put("/app/searchRwRecommendedAnchor", r -> recommended(s, r));
        s.routes.put("/app/searchResult", r -> {
            String keywords = r.get("keywords").trim().toLowerCase();
            return list(s, r, u -> keywords.equals(String.valueOf(u.uid))
                    || (u.nickname != null && u.nickname.toLowerCase().contains(keywords)));
        });
        s.routes.put("/app/followUser", r -> {
            ServerStandIn.User user = s.user(r.get("uid"));
            ServerStandIn.User target = s.user(r.get("touid"));
            if (user == target) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "不能关注自己");
            }
            Set<Integer> follows = s.follows.computeIfAbsent(user.uid, k -> new HashSet<>());
            if ("follow".equals(r.get("type"))) {
                follows.add(target.uid);
                s.chat.sendAction(user.uid, target.uid, 70);
                return true;
            }
            follows.remove(target.uid);
            return false;
        });
    }

    /** The other accounts (not tourists), as hosts to follow. */
    private static Object recommended(ServerStandIn s, ServerStandIn.Request r) {
        int uid = s.user(r.get("uid")).uid;
        return list(s, r, u -> u.uid != uid && u.is_tourist == 0);
    }

    private static List<Map<String, Object>> list(ServerStandIn s, ServerStandIn.Request r, Predicate<ServerStandIn.User> match) {
        Set<Integer> follows = s.follows.getOrDefault(s.user(r.get("uid")).uid, new HashSet<>());
        List<Map<String, Object>> list = new ArrayList<>();
        for (ServerStandIn.User u : s.users.values()) {
            if (match.test(u)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", u.uid);
                m.put("nickname", u.nickname);
                m.put("follow", follows.contains(u.uid));
                list.add(m);
            }
        }
        return list;
    }
}
