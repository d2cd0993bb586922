// The heartbeat letters of the server stand-in: hosts and their letters, the free-letter quota and
// the coin charge, kept on the server's users.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LetterRoutes {
    public static final String LETTER_KEY = "231_letter_count";
    public static final int FREE_LETTERS = 1;
    public static final int LETTER_PRICE = 1000;

    static void register(ServerStandIn s) {
        s.routes.put("/app/readerManhuaIsFree", r -> quota(s.user(r.get("uid")), key(r)));
        s.routes.put("/app/capitalUpdate", r -> charge(s.user(r.get("uid")), key(r)));
        s.routes.put("/app/getDynamicContentAnchor", r -> host(s, s.user(r.get("uid"))));
        s.routes.put("/app/isRecharge", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isRecharge", s.user(r.get("uid")).recharged);
            return m;
        });
    }

    /** A host with the letter (dcsign) that users receive. */
    public static ServerStandIn.User addHost(ServerStandIn s, String nickname, String avatar, String dcsign) {
        ServerStandIn.User host = s.addUser("host" + UUID.randomUUID(), UUID.randomUUID().toString(), nickname);
        host.host = true;
        host.avatar = avatar;
        host.dcsign = dcsign;
        return host;
    }

    private static String key(ServerStandIn.Request r) {
        if (!LETTER_KEY.equals(r.get("key"))) {
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "未知的功能");
        }
        return LETTER_KEY;
    }

    private static Map<String, Object> quota(ServerStandIn.User user, String key) {
        int rem = Math.max(0, FREE_LETTERS - user.letters);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isfree", rem > 0 ? 1 : 0);
        m.put("rem", rem);
        m.put("nums", rem);
        return m;
    }

    /** One letter: free while the quota lasts, else LETTER_PRICE coins; too few coins is code 500. */
    private static Map<String, Object> charge(ServerStandIn.User user, String key) {
        if (user.letters >= FREE_LETTERS) {
            if (user.coins < LETTER_PRICE) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "金币不足，请先充值");
            }
            user.coins -= LETTER_PRICE;
        }
        user.letters++;
        Map<String, Object> m = quota(user, key);
        m.put("coins", user.coins);
        return m;
    }

    /** The hosts in turn: the user's next letter goes to (or comes from) the next host. */
    private static Map<String, Object> host(ServerStandIn s, ServerStandIn.User user) {
        List<ServerStandIn.User> hosts = new ArrayList<>();
        for (ServerStandIn.User u : s.users.values()) {
            if (u.host) {
                hosts.add(u);
            }
        }
        if (hosts.isEmpty()) {
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "暂无主播");
        }
        ServerStandIn.User host = hosts.get(user.letters % hosts.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("auid", String.valueOf(host.uid));
        m.put("nickname", host.nickname);
        m.put("avatar", host.avatar);
        m.put("dcsign", host.dcsign);
        return m;
    }
}
