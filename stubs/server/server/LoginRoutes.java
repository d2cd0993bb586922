// Login endpoints of the server stand-in: visitor login (one tourist user per device id), account
// login against the held accounts, and the config switches (a switch not set is off, but for
// those that gate a purchase).
package server;

final class LoginRoutes {
    static void register(ServerStandIn s) {
        s.routes.put("/app/loginByVisitor", r -> {
            String device = r.get("device");
            if (device.isEmpty()) {
                throw new ServerStandIn.Refusal(ServerStandIn.CODE_ERROR, "无法识别设备");
            }
            ServerStandIn.User tourist = s.users.values().stream()
                    .filter(u -> u.is_tourist == 1 && device.equals(u.device)).findFirst().orElse(null);
            if (tourist == null) {
                tourist = s.addUser(null, null, null);
                tourist.nickname = "游客" + tourist.uid;
                tourist.is_tourist = 1;
                tourist.device = device;
            }
            return s.loginModel(tourist);
        });
        s.routes.put("/app/login", r -> s.login(r.get("account"), r.get("password")));
        s.routes.put("/app/configSwitch", r -> s.switchOn(r.get("key")));
    }
}
