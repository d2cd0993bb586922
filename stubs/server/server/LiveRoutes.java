// The live rooms of the server stand-in: every host keeps a room. Lists (hot, followed, newest,
// make-friends), top hosts, the hot page's head and the home config, entering a room (its viewers
// are counted), the room of a host (a secret one asks for a password, which is not held), and visits
// of the lists; banners are added by addBanner.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class LiveRoutes {
    public static final int PAGE = 20;
    static final int TOP = 2;

    static void register(ServerStandIn s) {
        s.routes.put("/app/liveList", r -> {
            List<ServerStandIn.User> list = list(s, r.get("source"), r.get("uid"));
            int from = Math.min(list.size(), Integer.parseInt(r.get("page")) * PAGE);
            return rooms(s, list.subList(from, Math.min(list.size(), from + PAGE)));
        });
        s.routes.put("/app/topAnchor", r -> rooms(s, hot(s).subList(0, Math.min(TOP, hosts(s).size()))));
        s.routes.put("/app/homeHeader", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("banner", s.banners);
            m.put("search", Collections.singletonMap("switchs", s.switches.getOrDefault("homeSearch", true)));
            List<ServerStandIn.User> newest = list(s, "zx", "");
            m.put("newrecom", rooms(s, newest.subList(0, Math.min(5, newest.size()))));
            m.put("homeText", new ArrayList<>());
            Map<String, Object> unlock = new LinkedHashMap<>();
            unlock.put("times", 0);
            unlock.put("hasLockNum", 0);
            m.put("unlockInfo", unlock);
            return m;
        });
        s.routes.put("/app/homeConfig", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isShowDailyDraw", s.switches.getOrDefault("dailyDraw", false));
            m.put("golden_autumn_card", Collections.singletonMap("href", s.url() + "web/autumn.html"));
            Map<String, Object> guide = new LinkedHashMap<>();
            guide.put("config", new ArrayList<>());
            guide.put("step", s.user(r.get("uid")).guideStep);
            m.put("wxGuide", guide);
            m.put("enterRoomFlag", 0);
            return m;
        });
        s.routes.put("/app/getEntenModel", r -> {
            ServerStandIn.User host = host(s, r.get("hostuid"));
            s.viewers.computeIfAbsent(host.uid, k -> new HashSet<>()).add(s.user(r.get("uid")).uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pull_url", stream(s, host, "flv"));
            m.put("watch_count", String.valueOf(s.viewers.get(host.uid).size()));
            return m;
        });
        s.routes.put("/app/enterlive", r -> room(s, host(s, r.get("uid"))));
        s.routes.put("/app/getRoomList", r -> {
            List<String> uids = new ArrayList<>(Collections.singletonList(r.get("uid")));
            Arrays.stream(r.get("uids").split(",")).filter(u -> !uids.contains(u)).forEach(uids::add);
            return uids.stream().filter(u -> u.matches("\\d+") && s.users.containsKey(Integer.parseInt(u))
                    && s.users.get(Integer.parseInt(u)).host).collect(Collectors.toList());
        });
        s.routes.put("/app/randThreeAnchor", r -> {
            List<ServerStandIn.User> hosts = hosts(s);
            Collections.shuffle(hosts);
            return hosts.stream().limit(3).map(h -> h.avatar == null ? "" : h.avatar).collect(Collectors.toList());
        });
        s.routes.put("/app/liveListStatistics", r -> {
            s.liveListVisits.add(r.get("type") + ":" + r.get("source"));
            return null;
        });
    }

    public static void addBanner(ServerStandIn s, String img) {
        s.banners.add(Collections.singletonMap("img", img));
    }

    static List<ServerStandIn.User> hosts(ServerStandIn s) {
        return s.users.values().stream().filter(u -> u.host).collect(Collectors.toList());
    }

    /** The hosts by their rooms' viewers, most first. */
    static List<ServerStandIn.User> hot(ServerStandIn s) {
        List<ServerStandIn.User> hosts = hosts(s);
        hosts.sort(Comparator.comparingInt((ServerStandIn.User h) -> -s.viewers.getOrDefault(h.uid, Collections.emptySet()).size()));
        return hosts;
    }

    private static List<ServerStandIn.User> list(ServerStandIn s, String source, String uid) {
        List<ServerStandIn.User> hosts = hosts(s);
        switch (source) {
            case "rm":
                List<ServerStandIn.User> hot = hot(s);
                return hot.subList(Math.min(TOP, hot.size()), hot.size());
            case "gz":
                Set<Integer> follows = s.follows.getOrDefault(uid.matches("\\d+") ? Integer.parseInt(uid) : 0, Collections.emptySet());
                return hosts.stream().filter(h -> follows.contains(h.uid)).collect(Collectors.toList());
            case "zx":
                Collections.reverse(hosts);
                return hosts;
            case "jy":
                return hosts.stream().filter(h -> h.roomType == 1).collect(Collectors.toList());
            default:
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "未知的列表");
        }
    }

    private static ServerStandIn.User host(ServerStandIn s, String uid) {
        ServerStandIn.User host = uid.matches("\\d+") ? s.users.get(Integer.parseInt(uid)) : null;
        if (host == null || !host.host) {
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "直播间不存在");
        }
        return host;
    }

    private static String stream(ServerStandIn s, ServerStandIn.User host, String type) {
        return s.url() + "live/" + host.uid + "." + type;
    }

    private static List<Map<String, Object>> rooms(ServerStandIn s, List<ServerStandIn.User> hosts) {
        return hosts.stream().map(h -> room(s, h)).collect(Collectors.toList());
    }

    /** A host's room as the app reads it (LiveModel). */
    static Map<String, Object> room(ServerStandIn s, ServerStandIn.User h) {
        Map<String, Object> host = new LinkedHashMap<>();
        host.put("uid", h.uid);
        host.put("username", h.nickname);
        host.put("avatar", h.avatar);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", String.valueOf(h.uid));
        m.put("avRoomId", "room" + h.uid);
        m.put("title", h.nickname + "的直播间");
        m.put("host", host);
        m.put("lbs", Collections.singletonMap("address", ""));
        m.put("online_live", "1");
        m.put("is_push", 1);
        m.put("smallSteamurl", Arrays.asList(stream(s, h, "rtmp"), stream(s, h, "flv")));
        m.put("room_type", h.roomType);
        m.put("isSecret", h.secret);
        m.put("watch_count", String.valueOf(s.viewers.getOrDefault(h.uid, Collections.emptySet()).size()));
        return m;
    }
}
