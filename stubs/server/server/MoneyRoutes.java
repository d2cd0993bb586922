// Stand-in for the server's money endpoints: recharge offers, the maotai gift bag, Alipay and WeChat
// orders (never paid here: only a test's markPaid pays one), user events and the bind task, whose app
// is held in the server's files and served under /files/ (UpdateRoutes) with its MD5; the gifts sent
// to a post, paid with the sender's coins and counted on the post.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class MoneyRoutes {
    static final String TASK_APP = "task.apk";

    /** A gift that can be sent to a post; seeds may give the list. */
    public static class Gift {
        public int id;
        public String name;
        public int price;
    }

    static void register(ServerStandIn s) {
        s.offers.put(1, offer(s, "101", 30, "first"));
        s.offers.put(5, offer(s, "105", 0, "task"));
        s.maoTaiBag.put("title", "茅台礼包");
        s.maoTaiBag.put("descTitle", "礼包内容");
        s.maoTaiBag.put("desc", "<b>VIP</b> 月卡与门票各一张");
        s.maoTaiBag.put("vipImageUrl", s.url() + "files/bag_vip.png");
        s.maoTaiBag.put("ticketImageUrl", s.url() + "files/bag_ticket.png");
        s.gifts.add(gift(1, "玫瑰", 1));
        s.gifts.add(gift(2, "棒棒糖", 10));
        s.gifts.add(gift(3, "跑车", 100));
        s.routes.put("/app/getFirstRechargeConfig", r -> s.offers.get(Integer.parseInt(r.get("type"))));
        s.routes.put("/app/getMaoTaiInformation", r -> s.maoTaiBag);
        s.routes.put("/app/aliPay", r -> {
            Map<String, Object> order = order(s, r);
            Map<String, Object> answer = new LinkedHashMap<>();
            // An unsigned string of two fields, whereas a real Alipay order string carries the app
            // id, the order fields and a signature, so the Alipay SDK would not start a payment
            // with it.
            answer.put("mdata", "out_trade_no=" + order.get("id") + "&product=" + order.get("product"));
            return answer;
        });
        s.routes.put("/app/weixPay", r -> {
            Map<String, Object> order = order(s, r);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("appid", "YOUR_WECHAT_APP_ID");
            answer.put("partnerid", "stand-in");
            answer.put("prepayid", order.get("id"));
            answer.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // An MD5 of the order id and nonce alone, whereas WeChat Pay's app sign is computed
            // over the sorted request fields with the merchant key, so the WeChat SDK would not
            // accept this payment.
            answer.put("sign", UpdateRoutes.md5((order.get("id") + "" + answer.get("noncestr")).getBytes()));
            return answer;
        });
        s.routes.put("/app/smUserAttributeUpdate", r -> {
            s.userEvents.computeIfAbsent(s.user(r.get("uid")).uid, k -> new ArrayList<>()).add(r.get("type"));
            return null;
        });
        s.routes.put("/app/bindAppDownloadLink", r -> {
            s.user(r.get("uid"));
            byte[] app = s.files.get(TASK_APP);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (app != null) {
                answer.put("link", s.url() + "files/" + TASK_APP);
                answer.put("md5", UpdateRoutes.md5(app));
            }
            return answer;
        });
        s.routes.put("/app/getGiftList", r -> {
            s.user(r.get("uid"));
            return s.gifts;
        });
        s.routes.put("/app/sendOutRoomGift", r -> {
            ServerStandIn.User sender = s.user(r.get("uid"));
            MomentRoutes.Post post = MomentRoutes.post(s, r.get("authid"));
            Gift gift = null;
            for (Gift g : s.gifts) {
                if (String.valueOf(g.id).equals(r.get("gift_id"))) {
                    gift = g;
                }
            }
            if (gift == null) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "礼物不存在");
            }
            if (sender.coins < gift.price) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "金币不足，请先充值");
            }
            sender.coins -= gift.price;
            post.gifts++;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("coin_remain", sender.coins);
            return answer;
        });
        s.routes.put("/app/bindTask", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("is_finish", s.bindTaskDone.contains(s.user(r.get("uid")).uid) ? 1 : 0);
            return answer;
        });
    }

    /** The bind task's app, as the server serves it from now on. */
    public static void publishTaskApp(ServerStandIn s, byte[] apk) {
        synchronized (s) {
            s.files.put(TASK_APP, apk);
        }
    }

    /** The user has done the bind task (installed and registered in its app). */
    public static void finishBindTask(ServerStandIn s, int uid) {
        synchronized (s) {
            s.bindTaskDone.add(uid);
        }
    }

    /** The user's newest order (id, uid, pay_type, product, auid, paid), or null. */
    public static Map<String, Object> lastOrder(ServerStandIn s, int uid) {
        synchronized (s) {
            Map<String, Object> last = null;
            for (Map<String, Object> o : s.orders.values()) {
                if (o.get("uid").equals(uid)) {
                    last = o;
                }
            }
            return last == null ? null : new LinkedHashMap<>(last);
        }
    }

    /** Marks an order paid: for tests only, no endpoint does this. */
    public static void markPaid(ServerStandIn s, String orderId) {
        synchronized (s) {
            s.orders.get(orderId).put("paid", true);
        }
    }

    private static Gift gift(int id, String name, int price) {
        Gift gift = new Gift();
        gift.id = id;
        gift.name = name;
        gift.price = price;
        return gift;
    }

    private static Map<String, Object> offer(ServerStandIn s, String id, int cash, String art) {
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("id", id);
        offer.put("cash", cash);
        offer.put("img_url", s.url() + "files/offer_" + art + ".png");
        offer.put("button_img", s.url() + "files/offer_" + art + "_btn.png");
        return offer;
    }

    private static Map<String, Object> order(ServerStandIn s, ServerStandIn.Request r) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", "o" + (s.orders.size() + 1));
        order.put("uid", s.user(r.get("uid")).uid);
        order.put("pay_type", r.get("pay_type"));
        order.put("product", r.get("product"));
        order.put("auid", r.get("auid"));
        order.put("paid", false);
        s.orders.put((String) order.get("id"), order);
        return order;
    }
}
