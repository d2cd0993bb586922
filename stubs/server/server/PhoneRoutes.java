// Phone binding of the server stand-in: SMS codes (kept here, as a phone would receive them) and
// binding a phone to an account with its code.
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class PhoneRoutes {
    private static final Random RANDOM = new Random();

    static void register(ServerStandIn s) {
        Map<String, String[]> sent = s.smsCodes;
        s.routes.put("/app/sendSms", r -> {
            String phone = r.get("cellphone");
            if (!phone.matches("1[3-9]\\d{9}")) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "手机号码格式不正确");
            }
            String smsid = UUID.randomUUID().toString();
            sent.put(smsid, new String[]{phone, String.format("%06d", RANDOM.nextInt(1000000))});
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("smsid", smsid);
            return m;
        });
        s.routes.put("/app/bindMobilePhone", r -> bind(s, r, sent));
        s.routes.put("/app/changePhoneBind", r -> bind(s, r, sent));
        s.routes.put("/app/changePhoneCheck", r -> {
            ServerStandIn.User user = s.user(r.get("uid"));
            check(sent, r);
            if (!r.get("cellphone").equals(user.cellphone)) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "不是当前绑定的手机号");
            }
            return null;
        });
    }

    /** The last code sent to the phone, or null. */
    public static String lastCode(ServerStandIn s, String phone) {
        synchronized (s) {
            String code = null;
            for (String[] sms : s.smsCodes.values()) {
                if (sms[0].equals(phone)) {
                    code = sms[1];
                }
            }
            return code;
        }
    }

    private static void check(Map<String, String[]> sent, ServerStandIn.Request r) {
        String[] sms = sent.get(r.get("smsid"));
        if (sms == null || !sms[0].equals(r.get("cellphone")) || !sms[1].equals(r.get("code"))) {
            throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "验证码错误");
        }
    }

    private static Object bind(ServerStandIn s, ServerStandIn.Request r, Map<String, String[]> sent) {
        ServerStandIn.User user = s.user(r.get("uid"));
        check(sent, r);
        String phone = r.get("cellphone");
        for (ServerStandIn.User u : s.users.values()) {
            if (u != user && phone.equals(u.cellphone)) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "该手机号已绑定其他账号");
            }
        }
        sent.remove(r.get("smsid"));
        user.cellphone = phone;
        user.is_tourist = 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", user.uid);
        m.put("cellphone", phone);
        return m;
    }
}
