package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the game server's shop (order, pay, Xiaomi check) and balance. Orders are state
 * "shop_order:ID" (account, item, status); a signed-in account buys the items below. The Xiaomi
 * check and the payments come from what the Xiaomi SDK stand-in left JVM-wide ("xiaomi.service":
 * each uid's session, each paid order's amount), standing in for Xiaomi's server; a paid order
 * credits its diamonds (the account's "diamonds") when the balance is next asked.
 */
final class Shop {

    /** Item id: name, diamonds, price (yuan). */
    private static final Map<String, String[]> ITEMS = Map.of(
            "101", new String[]{"60元宝", "60", "6"},
            "102", new String[]{"300元宝", "300", "30"});

    private Shop() {
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("/shop/order/order", Shop::order);
        routes.put("/shop/order/pay", Shop::pay);
        routes.put("/shop/order/xiaomi_check", Shop::xiaomiCheck);
        routes.put("/select_bonus/index", Shop::balance);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> xiaomi() {
        return (Map<String, Object>) System.getProperties().computeIfAbsent("xiaomi.service", k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> orderOf(Map<String, Object> account, String orderId) {
        Map<String, String> order = (Map<String, String>) StubServer.state().get("shop_order:" + orderId);
        return order != null && order.get("accid").equals(account.get("accid")) ? order : null;
    }

    private static String order(StubServer.Call call) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        String[] item = ITEMS.get(call.param("id"));
        if (account == null) return SignIn.refuse(call, 2, "登录已失效，请重新登录");
        if (item == null) return SignIn.refuse(call, 1, "商品不存在");
        String orderId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> order = new ConcurrentHashMap<>();
        order.put("accid", (String) account.get("accid"));
        order.put("item_id", call.param("id"));
        order.put("status", "created");
        StubServer.state().put("shop_order:" + orderId, order);
        Map<String, String> data = new HashMap<>();
        data.put("item_id", call.param("id"));
        data.put("name", item[0]);
        data.put("num", item[1]);
        data.put("price", item[2]);
        data.put("order_id", orderId);
        data.put("huawei_id", "");
        data.put("apple_id", "");
        return call.reply(Endpoints.bean(0, "", data));
    }

    /** The order is to be paid with the payment named. */
    private static String pay(StubServer.Call call) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        if (account == null) return SignIn.refuse(call, 2, "登录已失效，请重新登录");
        Map<String, String> order = orderOf(account, call.param("order_id"));
        if (order == null || !"created".equals(order.get("status"))) return SignIn.refuse(call, 1, "订单不存在");
        order.put("status", "paying");
        order.put("payment", call.param("payment"));
        return call.reply(Endpoints.bean(0, "", Map.of("order_id", call.param("order_id"), "payment", call.param("payment"))));
    }

    /** The Xiaomi session must be the one Xiaomi last gave the uid. */
    private static String xiaomiCheck(StubServer.Call call) {
        if (SignIn.accountOfToken(call) == null) return SignIn.refuse(call, 2, "登录已失效，请重新登录");
        String session = call.param("session_id");
        if (session.isEmpty() || !session.equals(xiaomi().get("session:" + call.param("uid")))) return SignIn.refuse(call, 1, "小米账号校验失败");
        return call.reply(Endpoints.bean(0, "", Map.of("uid", call.param("uid"))));
    }

    /** Coins and diamonds, after crediting the orders Xiaomi was paid in full for. */
    private static String balance(StubServer.Call call) {
        Map<String, Object> account = SignIn.accountOfToken(call);
        if (account == null) return SignIn.refuse(call, 2, "登录已失效，请重新登录");
        synchronized (account) {
            for (Map.Entry<String, Object> entry : StubServer.state().entrySet()) {
                if (!entry.getKey().startsWith("shop_order:")) continue;
                String orderId = entry.getKey().substring("shop_order:".length());
                Map<String, String> order = orderOf(account, orderId);
                String[] item = order == null ? null : ITEMS.get(order.get("item_id"));
                if (item == null || !"paying".equals(order.get("status"))
                        || !Integer.valueOf(item[2]).equals(xiaomi().get("paid:" + orderId))) continue;
                order.put("status", "paid");
                account.merge("diamonds", Integer.parseInt(item[1]), (a, b) -> (Integer) a + (Integer) b);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("balance", account.getOrDefault("coins", 0));
        data.put("diamond_balance", account.getOrDefault("diamonds", 0));
        return call.reply(Endpoints.bean(0, "", data));
    }
}
