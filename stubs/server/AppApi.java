/*
 * Stand-in for the app's JSON API (part of the app's servers, which are not available here):
 * sign-in and account, the IM sign-in and messages, red packets and transfers, the help service, adverts,
 * charts, rebates and points. POST JSON bodies to /api/...; reply {code ("0" = ok), msg, data}.
 * The caller is the user whose session token is in the request header "token".
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class AppApi {
    private static final String[] SHARE_MEMOS = {"", "", "分享到微信好友", "分享到朋友圈", "分享到QQ好友", "分享到QQ空间"};
    private final Store s;

    AppApi(Store s) {
        this.s = s;
    }

    StubServer.Reply handle(StubServer.Req req) {
        String p = req.path.substring(4);
        JSONObject b = req.json();
        switch (p) {
            case "/user/login": {
                JSONObject u = s.find("users", "phone", b.getString("phone"));
                if (u == null || !u.getString("password").equals(b.getString("password"))) {
                    return fail("1", "手机号或密码错误");
                }
                return ok(Store.accountJson(u));
            }
            case "/im/connect": {
                JSONObject u = s.userByToken(b.getString("token"));
                return u == null ? fail("401", "token无效") : ok(imUser(u));
            }
            case "/im/user": {
                JSONObject u = s.userByIm(b.getString("userId"));
                return u == null ? fail("1", "用户不存在") : ok(imUser(u));
            }
            case "/packet/display/list":
                return ok(Store.page(s.table("displayList"), 1, 20));
            default:
                break;
        }
        JSONObject me = s.userByToken(req.header("token"));
        if (me == null) {
            return fail("401", "未登录或登录已过期");
        }
        String uid = me.getString("imId");
        switch (p) {
            case "/user/info":
                return ok(Store.accountJson(me));
            case "/im/send": {
                if (missing(b, "type", "targetId", "objectName", "content")) {
                    return fail("1", "消息不完整");
                }
                return ok(addMessage(conversation(b.getString("type"), uid, b.getString("targetId")), uid, b.getString("objectName"),
                        b.getString("content"), b.getString("pushContent")));
            }
            case "/im/messages":
                return ok(new JSONObject(true).fluentPut("messages",
                        s.findAll("messages", "conversation", conversation(b.getString("type"), uid, b.getString("targetId")))));
            case "/packet/create":
                return createPacket(me, b);
            case "/packet/transfer":
                return transfer(me, b);
            case "/packet/detail": {
                JSONObject pk = s.find("packets", "packetId", b.getString("packetId"));
                return pk == null ? fail("1", "红包不存在") : ok(packetView(pk, uid));
            }
            case "/packet/receive":
                return receivePacket(me, b.getString("packetId"));
            case "/help/apply": {
                if (missing(b, "name", "phone", "cardId")) {
                    return fail("1", "请填写必要信息");
                }
                JSONObject h = ZhApi.pick(b, "name", "phone", "cardId", "hospita", "imageOne", "imageTwo", "imageThree", "address", "city", "latitude", "longitude");
                h.put("id", s.newId());
                h.put("createTime", Store.now());
                h.put("helpers", new JSONArray());
                s.table("helps").add(0, h);
                return ok(null);
            }
            case "/help/apply/list": {
                String city = b.getString("city");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject h : s.table("helps")) {
                    if (Store.empty(city) || city.equals(h.getString("city"))) {
                        rows.add(helpView(h, uid));
                    }
                }
                return ok(Store.page(rows, b.getIntValue("pageNo"), b.getIntValue("pageSize")));
            }
            case "/help/detail": {
                JSONObject h = s.find("helps", "id", b.getString("helpId"));
                return h == null ? fail("1", "援助申请不存在") : ok(helpView(h, uid));
            }
            case "/help/send": {
                JSONObject h = s.find("helps", "id", b.getString("helpId"));
                if (h == null) {
                    return fail("1", "援助申请不存在");
                }
                if (Store.arr(h, "helpers").contains(uid)) {
                    return fail("1", "已援助");
                }
                Store.arr(h, "helpers").add(uid);
                s.table("helpSends").add(new JSONObject(true).fluentPut("helpId", h.getString("id")));
                return ok(null);
            }
            case "/packet/sale/list":
                return saleList(uid);
            case "/packet/sale/receive":
                return saleReceive(me, b.getString("packetId"));
            case "/user/report": {
                if (Store.empty(b.getString("content"))) {
                    return fail("1", "请输入举报原因");
                }
                s.table("reports").add(ZhApi.pick(b, "type", "content", "id"));
                return ok(null);
            }
            case "/packet/sale/chart/list2":
                return chart(me);
            case "/packet/sale/send/info": {
                BigDecimal sum = BigDecimal.ZERO;
                List<JSONObject> own = s.findAll("adverts", "userId", uid);
                for (JSONObject ad : own) {
                    sum = sum.add(Store.money(ad.get("money")));
                }
                return ok(new JSONObject(true).fluentPut("money", sum).fluentPut("count", own.size()));
            }
            case "/packet/sale/send/list": {
                return ok(Store.page(s.findAll("adverts", "userId", uid), b.getIntValue("pageNo"), b.getIntValue("pageSize")));
            }
            case "/packet/terminate/sale":
            case "/packet/toggle/sale":
                return changeSale(me, b.getString("packetId"), p.contains("toggle"));
            case "/fanli/receive":
                return receiveRebate(uid, "fanli", b.getString("referId"));
            case "/packet/mixuan/receive": {
                JSONObject item = s.find("mixuan", "id", b.getString("packetId"));
                return item == null ? fail("1", "商品不存在") : receiveRebate(uid, "mixuan", item.getString("id"));
            }
            case "/fanli/jdlm/translink": {
                if (Store.empty(b.getString("query"))) {
                    return fail("1", "链接为空");
                }
                String id = s.newId();
                s.table("links").add(new JSONObject(true).fluentPut("id", id).fluentPut("url", b.getString("query")));
                return ok(new JSONObject(true).fluentPut("shortURL", s.base + "/s/" + id));
            }
            case "/fanli/daily/create": {
                if (missing(b, "query", "date") || !(JSON.parse(b.getString("query")) instanceof JSONObject)) {
                    return fail("1", "参数错误");
                }
                s.table("dailyItems").add(new JSONObject(true).fluentPut("date", b.getString("date"))
                        .fluentPut("item", JSON.parseObject(b.getString("query"))).fluentPut("userId", uid));
                return reply("0", "设置成功", null);
            }
            case "/packet/mixuan/create": {
                if (missing(b, "title") || b.getIntValue("num") <= 0) {
                    return fail("1", "商品信息或数量不正确");
                }
                JSONObject item = (JSONObject) b.clone();
                item.put("id", s.newId());
                item.put("userId", uid);
                s.table("mixuan").add(0, item);
                return reply("0", "发布成功", null);
            }
            case "/packet/mixuan/list":
                return ok(Store.page(s.findAll("mixuan", "userId", uid), b.getIntValue("pageNo"), b.getIntValue("pageSize")));
            case "/user/integral/info":
                return ok(integralInfo(me));
            case "/user/integral/get":
                return integralGet(me, b.getIntValue("type"));
            case "/user/integral/info/list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : s.findAll("integralRecords", "userId", uid)) {
                    rows.add(ZhApi.pick(r, "memo", "timeDesc", "integral"));
                }
                return ok(Store.page(rows, b.getIntValue("pageNo"), b.getIntValue("pageSize")));
            }
            default:
                return StubServer.Reply.json(404, "{\"code\":\"404\",\"msg\":\"no such API\"}");
        }
    }

    private static JSONObject imUser(JSONObject u) {
        return new JSONObject(true).fluentPut("userId", u.getString("imId")).fluentPut("name", u.getString("nick"))
                .fluentPut("portraitUri", u.getString("avatar"));
    }

    // ---- IM messages

    /** The conversation that both sides share: the pair of users for private chats, else the target id. */
    private static String conversation(String type, String uid, String targetId) {
        if (!"PRIVATE".equals(type)) {
            return type + ":" + targetId;
        }
        return "PRIVATE:" + (uid.compareTo(targetId) < 0 ? uid + ":" + targetId : targetId + ":" + uid);
    }

    private JSONObject addMessage(String conversation, String senderUserId, String objectName, String content, String pushContent) {
        JSONObject m = new JSONObject(true).fluentPut("conversation", conversation).fluentPut("senderUserId", senderUserId)
                .fluentPut("objectName", objectName).fluentPut("content", content).fluentPut("pushContent", pushContent == null ? "" : pushContent);
        s.table("messages").add(m);
        return m;
    }

    // ---- red packets and transfers

    private StubServer.Reply createPacket(JSONObject me, JSONObject b) {
        int chatType = b.getIntValue("chatType") == 2 ? 2 : 1;
        String type = "1".equals(b.getString("type")) ? "1" : "0";
        int num = chatType == 1 ? 1 : Math.max(1, b.getIntValue("num"));
        BigDecimal money = Store.money(b.get("money"));
        if (Store.empty(b.getString("toUserId"))) {
            return fail("1", "接收方不能为空");
        }
        if ("1".equals(type) && Store.empty(b.getString("receiveUserId"))) {
            return fail("1", "请选择专属红包的领取人");
        }
        if (money.compareTo(new BigDecimal("0.01").multiply(BigDecimal.valueOf(num))) < 0) {
            return fail("1", "单个红包金额不能少于0.01元");
        }
        if (Store.money(me.get("balance")).compareTo(money) < 0) {
            return fail("1", "余额不足");
        }
        Store.add(me, "balance", money.negate());
        JSONObject pk = newPacket(me, "packet", chatType, type, money, num, b);
        pk.put("receiveUserId", "1".equals(type) ? b.getString("receiveUserId") : "");
        return ok(packetView(pk, me.getString("imId")));
    }

    private StubServer.Reply transfer(JSONObject me, JSONObject b) {
        BigDecimal money = Store.money(b.get("money"));
        JSONObject to = s.userByIm(b.getString("toUserId"));
        if (to == null) {
            return fail("1", "收款人不存在");
        }
        if (money.signum() <= 0) {
            return fail("1", "请输入转账金额");
        }
        if (Store.money(me.get("balance")).compareTo(money) < 0) {
            return fail("1", "余额不足");
        }
        Store.add(me, "balance", money.negate());
        Store.add(to, "balance", money);
        JSONObject pk = newPacket(me, "transfer", 1, "0", money, 1, b);
        Store.arr(pk, "receivers").add(receiver(to, money));
        return ok(packetView(pk, me.getString("imId")));
    }

    private JSONObject newPacket(JSONObject me, String kind, int chatType, String type, BigDecimal money, int num, JSONObject b) {
        JSONObject pk = new JSONObject(true);
        String id = s.newId();
        pk.put("packetId", id);
        pk.put("redpacketId", id);
        pk.put("kind", kind);
        pk.put("chatType", chatType);
        pk.put("type", type);
        pk.put("userId", me.getString("imId"));
        pk.put("nick", me.getString("nick"));
        pk.put("content", Store.empty(b.getString("content")) ? "恭喜发财，大吉大利" : b.getString("content"));
        pk.put("money", money);
        pk.put("num", num);
        pk.put("toUserId", b.getString("toUserId"));
        pk.put("receivers", new JSONArray());
        s.table("packets").add(pk);
        return pk;
    }

    private static JSONObject receiver(JSONObject u, BigDecimal money) {
        return new JSONObject(true).fluentPut("userId", u.getString("imId")).fluentPut("money", money);
    }

    private static JSONObject receiverOf(JSONObject pk, String uid) {
        for (JSONObject r : Store.arr(pk, "receivers").toJavaList(JSONObject.class)) {
            if (uid.equals(r.getString("userId"))) {
                return r;
            }
        }
        return null;
    }

    /** Why the user can't receive the packet, or null when it is open to them. */
    private static String refusal(JSONObject pk, String uid) {
        if (receiverOf(pk, uid) != null) {
            return "已领取";
        }
        if ("transfer".equals(pk.getString("kind")) || Store.arr(pk, "receivers").size() >= pk.getIntValue("num")) {
            return "红包已领完";
        }
        if (pk.getIntValue("chatType") == 1 && !uid.equals(pk.getString("toUserId"))
                || "1".equals(pk.getString("type")) && !uid.equals(pk.getString("receiveUserId"))) {
            return "这不是你的红包";
        }
        return null;
    }

    private static JSONObject packetView(JSONObject pk, String uid) {
        JSONObject v = (JSONObject) pk.clone();
        JSONObject mine = receiverOf(pk, uid);
        v.put("status", refusal(pk, uid) == null ? 0 : 1);
        v.put("receiveMoney", mine == null ? "0.00" : Store.money(mine.get("money")).toPlainString());
        return v;
    }

    private StubServer.Reply receivePacket(JSONObject me, String packetId) {
        JSONObject pk = s.find("packets", "packetId", packetId);
        if (pk == null) {
            return fail("1", "红包不存在");
        }
        String why = refusal(pk, me.getString("imId"));
        if (why != null) {
            return fail("1", why);
        }
        JSONArray receivers = Store.arr(pk, "receivers");
        BigDecimal left = Store.money(pk.get("money"));
        for (JSONObject r : receivers.toJavaList(JSONObject.class)) {
            left = left.subtract(Store.money(r.get("money")));
        }
        int count = pk.getIntValue("num") - receivers.size();
        BigDecimal share = count == 1 ? left : left.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN);
        Store.add(me, "balance", share);
        boolean best = count == 1 && pk.getIntValue("num") > 1;
        for (JSONObject r : receivers.toJavaList(JSONObject.class)) {
            best &= share.compareTo(Store.money(r.get("money"))) >= 0;
        }
        receivers.add(receiver(me, share));
        // The tip message (ST:RpTip) that the red-packet server sends to the packet's conversation.
        JSONObject tip = new JSONObject(true).fluentPut("redPackgeId", packetId).fluentPut("sendUserId", pk.getString("userId"))
                .fluentPut("sendUserName", pk.getString("nick")).fluentPut("receiveUserId", me.getString("imId"))
                .fluentPut("receiveUserName", me.getString("nick")).fluentPut("isBest", best ? "1" : "0");
        addMessage(conversation(pk.getIntValue("chatType") == 2 ? "GROUP" : "PRIVATE", pk.getString("userId"), pk.getString("toUserId")),
                me.getString("imId"), "ST:RpTip", tip.toJSONString(), null);
        return ok(new JSONObject(true).fluentPut("receiveMoney", share.toPlainString()));
    }

    // ---- help service

    private static JSONObject helpView(JSONObject h, String uid) {
        JSONObject v = ZhApi.pick(h, "id", "name", "hospita", "city", "address", "createTime");
        v.put("helped", Store.arr(h, "helpers").contains(uid));
        v.put("helpCount", Store.arr(h, "helpers").size());
        return v;
    }

    // ---- adverts

    private static BigDecimal advertShare(JSONObject ad) {
        return Store.money(ad.get("money")).divide(BigDecimal.valueOf(Math.max(1, ad.getIntValue("num"))), 2, RoundingMode.DOWN);
    }

    /** The open adverts of other users; each call starts one further on, so 下一个 shows the next. */
    private StubServer.Reply saleList(String uid) {
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject ad : s.table("adverts")) {
            if (ad.getIntValue("checkStatus") == 1 && !uid.equals(ad.getString("userId")) && ad.getIntValue("receiveNum") < ad.getIntValue("num")) {
                open.add(ad);
            }
        }
        if (open.isEmpty()) {
            return fail("1", "暂无广告");
        }
        int start = s.saleCursor.merge(uid, 1, Integer::sum) - 1;
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < open.size(); i++) {
            rows.add(open.get((start + i) % open.size()));
        }
        return ok(rows);
    }

    private StubServer.Reply saleReceive(JSONObject me, String packetId) {
        String uid = me.getString("imId");
        JSONObject ad = s.find("adverts", "packetId", packetId);
        if (ad == null || ad.getIntValue("checkStatus") != 1) {
            return fail("1", "广告不存在或已停止投放");
        }
        if (uid.equals(ad.getString("userId"))) {
            return fail("1", "不能领取自己的广告红包");
        }
        if (Store.arr(ad, "receivers").contains(uid)) {
            return fail("1", "已领取");
        }
        if (ad.getIntValue("receiveNum") >= ad.getIntValue("num")) {
            return fail("1", "红包已领完");
        }
        BigDecimal share = advertShare(ad);
        Store.arr(ad, "receivers").add(uid);
        ad.put("receiveNum", ad.getIntValue("receiveNum") + 1);
        Store.add(me, "balance", share);
        Store.add(me, "incomeBalance", share);
        s.table("saleReceipts").add(new JSONObject(true).fluentPut("userId", uid).fluentPut("money", share));
        s.table("displayList").add(0, new JSONObject(true).fluentPut("nick", me.getString("nick")).fluentPut("money", share.toPlainString()));
        return ok(new JSONObject(true).fluentPut("receiveMoney", share.toPlainString()).fluentPut("receiveStatus", 1));
    }

    /** Terminate (status 3, the money not yet received goes back) or toggle 1 正在投放中 <-> 4 已暂停. */
    private StubServer.Reply changeSale(JSONObject me, String packetId, boolean toggle) {
        JSONObject ad = s.find("adverts", "packetId", packetId);
        if (ad == null || !me.getString("imId").equals(ad.getString("userId"))) {
            return fail("1", "广告不存在");
        }
        int status = ad.getIntValue("checkStatus");
        if (toggle) {
            if (status != 1 && status != 4) {
                return fail("1", "当前状态不能暂停或启动");
            }
            ad.put("checkStatus", status == 1 ? 4 : 1);
        } else {
            if (status == 3) {
                return fail("1", "已撤销");
            }
            ad.put("checkStatus", 3);
            BigDecimal paid = advertShare(ad).multiply(BigDecimal.valueOf(ad.getIntValue("receiveNum")));
            Store.add(me, "balance", Store.money(ad.get("money")).subtract(paid));
        }
        return ok(ad);
    }

    private StubServer.Reply chart(JSONObject me) {
        BigDecimal earned = BigDecimal.ZERO;
        for (JSONObject r : s.findAll("saleReceipts", "userId", me.getString("imId"))) {
            earned = earned.add(Store.money(r.get("money")));
        }
        JSONObject mine = new JSONObject(true).fluentPut("avatar", me.getString("avatar")).fluentPut("nick", me.getString("nick"))
                .fluentPut("packetEarn", earned).fluentPut("totalEarn", Store.money(me.get("incomeBalance")));
        List<JSONObject> list = new ArrayList<>(s.table("chart"));
        list.add(mine);
        list.sort((x, y) -> Store.money(y.get("totalEarn")).compareTo(Store.money(x.get("totalEarn"))));
        return ok(new JSONObject(true).fluentPut("balance", Store.money(me.get("balance")))
                .fluentPut("orderNum", list.indexOf(mine) + 1).fluentPut("list", list));
    }

    // ---- rebates

    private StubServer.Reply receiveRebate(String uid, String kind, String referId) {
        if (Store.empty(referId)) {
            return fail("1", "商品不存在");
        }
        for (JSONObject r : s.findAll("rebateReceipts", "referId", referId)) {
            if (kind.equals(r.getString("kind")) && uid.equals(r.getString("userId"))) {
                return fail("1", "已领取过该返利");
            }
        }
        s.table("rebateReceipts").add(new JSONObject(true).fluentPut("kind", kind).fluentPut("referId", referId).fluentPut("userId", uid));
        return reply("0", "领取成功", null);
    }

    // ---- points

    private JSONObject integralInfo(JSONObject me) {
        JSONObject v = (JSONObject) s.record("integralConfig").clone();
        List<JSONObject> records = s.findAll("integralRecords", "userId", me.getString("imId"));
        v.put("integral", me.getIntValue("integral"));
        v.put("level", me.getString("level"));
        v.put("lastMemo", records.isEmpty() ? "" : records.get(0).getString("memo"));
        return v;
    }

    /** Type 0: the daily sign-in, once a day (else code 330); types 2-5: the share rewards. */
    private StubServer.Reply integralGet(JSONObject me, int type) {
        JSONObject config = s.record("integralConfig");
        if (type == 0) {
            String today = LocalDate.now().toString();
            for (JSONObject r : s.findAll("integralRecords", "userId", me.getString("imId"))) {
                if (r.getIntValue("type") == 0 && r.getString("timeDesc").startsWith(today)) {
                    return fail("330", "今日已签到");
                }
            }
            s.addIntegral(me, config.getIntValue("signIntegral"), 0, "每日签到");
        } else if (type >= 2 && type <= 5) {
            s.addIntegral(me, config.getIntValue("shareIntegral"), type, SHARE_MEMOS[type]);
        } else {
            return fail("1", "未知的积分类型");
        }
        return ok(integralInfo(me));
    }

    private static boolean missing(JSONObject b, String... fields) {
        for (String field : fields) {
            if (Store.empty(b.getString(field))) {
                return true;
            }
        }
        return false;
    }

    private static StubServer.Reply ok(Object data) {
        return reply("0", "ok", data);
    }

    private static StubServer.Reply fail(String code, String msg) {
        return reply(code, msg, null);
    }

    private static StubServer.Reply reply(String code, String msg, Object data) {
        return StubServer.Reply.json(new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data));
    }
}
