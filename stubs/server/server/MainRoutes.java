// The main screen's start-up endpoints of the server stand-in: the maotai guide, the daily
// sign-in state, the activity popup, the gift-grab mode, the own-account flag, the guild identity,
// the remote resource packs, effects and beauty licence (none held), the game level, and a room's blacklist.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

final class MainRoutes {
    static void register(ServerStandIn s) {
        s.routes.put("/app/isMaotai", r -> {
            String uid = String.valueOf(s.user(r.get("uid")).uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("maotaiTune", s.switches.getOrDefault("maotaiTune", false));
            m.put("isBuy", s.orders.values().stream().anyMatch(o -> o.get("uid").toString().equals(uid) && (Boolean) o.get("paid")) ? 1 : 0);
            return m;
        });
        s.routes.put("/app/signinLog", r -> {
            ServerStandIn.User u = s.user(r.get("uid"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", Collections.singletonMap("isTodaySignIn", u.signedToday));
            m.put("days", u.signDays);
            return m;
        });
        s.routes.put("/app/getActiveModel", r -> {
            s.user(r.get("uid"));
            return s.activePopup;
        });
        s.routes.put("/app/grabPattern", r -> Collections.singletonMap("type", s.switches.getOrDefault("grabSocket", false) ? 1 : 0));
        s.routes.put("/app/getAndroidSelfUid", r -> Collections.singletonMap("is_self", s.user(r.get("uid")).self));
        s.routes.put("/app/getOrganizeUserType", r -> Collections.singletonMap("organize_user_type", s.user(r.get("uid")).organizeType));
        s.routes.put("/app/newRemoteres", r -> new ArrayList<>());
        s.routes.put("/app/getResources", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            Map<String, Object> pack = new LinkedHashMap<>();
            pack.put("version", "");
            pack.put("data", new ArrayList<>());
            m.put("jinchangtexiao", pack);
            Map<String, Object> licence = new LinkedHashMap<>();
            licence.put("version", "");
            licence.put("androidUrl", "");
            m.put("sensearlic", licence);
            return m;
        });
        s.routes.put("/app/gameLevel", r -> Collections.singletonMap("turnplate", s.switches.getOrDefault("turnplate", false) ? 1 : 99));
        s.routes.put("/app/getGroupManage", r -> Collections.singletonMap("countNum",
                s.blacklists.getOrDefault(Integer.parseInt(r.get("hostuid")), new HashSet<>()).contains(Integer.parseInt(r.get("uid"))) ? 1 : 0));
    }
}
