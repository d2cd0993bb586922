// The message endpoints of the server stand-in: the IM stand-in's /app/im/* (login, send, poll,
// history, read, conversations) and the chat screen's peer info (a host is live in its room), report
// and guild invite.
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatRoutes {
    /** Chat limit (限流): messages a day that a user who never recharged may send. */
    static final int FREE_MESSAGES = 10;
    static final int CODE_CHAT_LIMIT = 120001;

    static class Elem {
        String text;
        int userAction;
    }

    static class Message {
        long id;
        String from;
        String to;
        long time;
        boolean read;
        Elem baseIMMessageBean = new Elem();
    }

    private final List<Message> messages = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    final List<String> invites = new ArrayList<>();

    static void register(ServerStandIn s) {
        ChatRoutes c = new ChatRoutes();
        s.chat = c;
        s.routes.put("/app/im/login", r -> {
            String me = uid(s, r);
            long last = 0;
            for (Message m : c.messages) {
                if (m.to.equals(me)) {
                    last = m.id;
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("lastId", last);
            return answer;
        });
        s.routes.put("/app/im/send", r -> c.send(s.sessionUser(r), s.user(r.get("peer")), r.get("text")));
        s.routes.put("/app/im/poll", r -> {
            String me = uid(s, r);
            long after = Long.parseLong(r.get("after"));
            List<Message> list = new ArrayList<>();
            for (Message m : c.messages) {
                if (m.to.equals(me) && m.id > after) {
                    list.add(m);
                }
            }
            return list;
        });
        s.routes.put("/app/im/history", r -> {
            String me = uid(s, r);
            String peer = r.get("peer");
            List<Message> list = new ArrayList<>();
            for (Message m : c.messages) {
                boolean between = m.from.equals(me) && m.to.equals(peer) || m.from.equals(peer) && m.to.equals(me);
                if (between && m.baseIMMessageBean.userAction == 0) {
                    list.add(m);
                }
            }
            return list;
        });
        s.routes.put("/app/im/read", r -> {
            String me = uid(s, r);
            String peer = r.get("peer");
            for (Message m : c.messages) {
                if (m.from.equals(peer) && m.to.equals(me)) {
                    m.read = true;
                }
            }
            return null;
        });
        s.routes.put("/app/im/conversations", r -> c.conversations(s, uid(s, r)));
        s.routes.put("/app/chatPeerInfo", r -> {
            s.sessionUser(r);
            ServerStandIn.User peer = s.user(r.get("peer"));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("uid", peer.uid);
            page.put("nickname", peer.nickname);
            page.put("isLive", peer.host);
            page.put("onLiving", peer.host ? LiveRoutes.room(s, peer) : null);
            return page;
        });
        s.routes.put("/app/reportUser", r -> {
            c.reports.add(uid(s, r) + " " + r.get("peer") + " " + r.get("reason"));
            return null;
        });
        s.routes.put("/app/inviteToGuild", r -> {
            c.invites.add(uid(s, r) + " " + s.user(r.get("peer")).uid);
            return null;
        });
    }

    private static String uid(ServerStandIn s, ServerStandIn.Request r) {
        return String.valueOf(s.sessionUser(r).uid);
    }

    /** A custom message: no text, its user action (70: a new follower). */
    void sendAction(int from, int to, int userAction) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.from = String.valueOf(from);
        m.to = String.valueOf(to);
        m.time = System.currentTimeMillis();
        m.baseIMMessageBean.userAction = userAction;
        messages.add(m);
    }

    private Message send(ServerStandIn.User from, ServerStandIn.User to, String text) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        int today = 0;
        for (Message m : messages) {
            if (m.from.equals(String.valueOf(from.uid)) && m.time >= day.getTimeInMillis()) {
                today++;
            }
        }
        if (!from.recharged && today >= FREE_MESSAGES) {
            throw new ServerStandIn.Refusal(CODE_CHAT_LIMIT, "今日免费私信已用完");
        }
        Message m = new Message();
        m.id = messages.size() + 1;
        m.from = String.valueOf(from.uid);
        m.to = String.valueOf(to.uid);
        m.time = System.currentTimeMillis();
        m.baseIMMessageBean.text = text;
        messages.add(m);
        return m;
    }

    /** The user's conversations, newest first: peer, nickname, unread count and last message. */
    private List<Map<String, Object>> conversations(ServerStandIn s, String me) {
        Map<String, Map<String, Object>> byPeer = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!m.from.equals(me) && !m.to.equals(me) || m.baseIMMessageBean.userAction != 0) {
                continue;
            }
            String peer = m.from.equals(me) ? m.to : m.from;
            Map<String, Object> conv = byPeer.get(peer);
            if (conv == null) {
                conv = new LinkedHashMap<>();
                conv.put("peer", peer);
                conv.put("nickname", s.users.get(Integer.valueOf(peer)).nickname);
                conv.put("unread", 0);
                conv.put("lastMessage", m);
                byPeer.put(peer, conv);
            }
            if (m.to.equals(me) && !m.read) {
                conv.put("unread", (Integer) conv.get("unread") + 1);
            }
        }
        return new ArrayList<>(byPeer.values());
    }
}
