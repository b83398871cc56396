/*
 * Stand-in for the app's aid-service API (part of the app's servers, which are not available
 * here): GET zh_menu_config.json and mobile/index.php?act=zh_index&op=<op>, multipart form
 * bodies, reply {code (200 = ok), message, datas}. user_id carries the session token and
 * verification_token must be md5(numeric user id + salt), as ZhTask sends them.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ZhApi {
    private final Store s;

    ZhApi(Store s) {
        this.s = s;
    }

    StubServer.Reply handle(StubServer.Req req) {
        if (req.path.equals("/zh_menu_config.json")) {
            return ok(s.record("menuConfig"));
        }
        String op = String.valueOf(req.query.get("op"));
        Map<String, String> f = req.form();
        switch (op) {
            case "banner_index_list":
                return ok(s.table("banners"));
            case "notice_index_top1":
                return ok(s.record("notice"));
            case "get_jigou_list":
                return orgs(f);
            default:
                break;
        }
        JSONObject u = s.userByToken(f.get("user_id"));
        if (u == null || !Store.verification(u).equals(f.get("verification_token"))) {
            return env(401, "身份验证失败，请重新登录", null);
        }
        String uid = u.getString("imId");
        switch (op) {
            case "get_user_info":
                return ok(userInfo(u));
            case "get_warrant_by_phone": {
                JSONObject owner = s.find("users", "phone", f.get("phone"));
                JSONObject d = new JSONObject(true);
                d.put("phone", f.get("phone"));
                d.put("user_id", owner == null ? null : owner.getLong("id"));
                d.put("warrant", owner == null ? 0 : owner.getIntValue("warrant"));
                return ok(d);
            }
            case "myteam_list": {
                List<JSONObject> team = new ArrayList<>();
                for (JSONObject m : s.findAll("team", "inviter", uid)) {
                    team.add(pick(m, "name", "level", "recommendTotal"));
                }
                return ok(pageList(team, num(f, "curpage", 1), num(f, "page", 20)));
            }
            case "myteam_statistics": {
                Map<String, Integer> byLevel = new LinkedHashMap<>();
                for (JSONObject m : s.findAll("team", "inviter", uid)) {
                    byLevel.merge(m.getString("level"), 1, Integer::sum);
                }
                List<JSONObject> stats = new ArrayList<>();
                byLevel.forEach((level, total) -> stats.add(new JSONObject(true).fluentPut("level", level).fluentPut("total", total)));
                return ok(stats);
            }
            case "myfamily_add": {
                if (missing(f, "name", "phone", "relationship")) {
                    return env(400, "请填写必要信息", null);
                }
                JSONObject m = pick(json(f), "name", "relationship", "phone", "identityCard", "identityCard2", "identityCardNO", "address");
                m.put("id", s.newId());
                m.put("userId", uid);
                s.table("families").add(m);
                return ok(null);
            }
            case "myfamily_list": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : s.findAll("families", "userId", uid)) {
                    list.add(pick(m, "id", "name", "relationship", "phone"));
                }
                return ok(list);
            }
            case "help_aged_apply": {
                JSONObject member = s.find("families", "id", f.get("myfamilyId"));
                if (missing(f, "orgId", "myfamilyId")) {
                    return env(400, "请填写必要信息", null);
                }
                if (member == null || !uid.equals(member.getString("userId"))) {
                    return env(400, "家人不存在", null);
                }
                // Aged-care help is paid with points: the form asks for at least 5000.
                return apply(uid, f, "养老援助", member.getString("name"), "5000", "0");
            }
            case "help_medical_apply":
                if (missing(f, "name", "identityCardNO", "phone", "orgId", "identityCard", "identityCard2")) {
                    return env(400, "请填写必要信息", null);
                }
                return apply(uid, f, "医疗援助", f.get("name"), f.get("integral"), f.get("amount"));
            case "help_apply_my_list": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject a : s.findAll("aidApplies", "userId", uid)) {
                    list.add(pick(a, "id", "help_type", "integral", "name", "coin", "sh_remark", "status", "status_txt", "totalMoney"));
                }
                return ok(list);
            }
            case "volunteer_apply": {
                if (missing(f, "name", "identityCardNO", "phone", "address", "volunteerNO", "identityCard", "identityCard2")) {
                    return env(400, "请填写必要信息", null);
                }
                JSONObject v = s.find("volunteers", "user_id", u.getString("id"));
                if (v == null) {
                    v = new JSONObject(true);
                    v.put("id", Integer.parseInt(s.newId()));
                    v.put("user_id", u.getIntValue("id"));
                    s.table("volunteers").add(v);
                }
                v.putAll(pick(json(f), "volunteerNO", "identityCardNO", "city", "name", "area", "province", "identityCard", "identityCard2", "phone", "address"));
                v.put("status", 0);
                return ok(null);
            }
            case "volunteer_apply_info":
                return ok(s.find("volunteers", "user_id", u.getString("id")));
            default:
                return env(404, "未知操作：" + op, null);
        }
    }

    private StubServer.Reply apply(String uid, Map<String, String> f, String type, String name, String integral, String money) {
        JSONObject a = new JSONObject(true);
        a.putAll(f);
        a.remove("user_id");
        a.remove("verification_token");
        a.put("id", s.newId());
        a.put("userId", uid);
        a.put("help_type", type);
        a.put("name", name);
        a.put("integral", Store.empty(integral) ? "0" : integral);
        a.put("coin", Store.money(money).toPlainString());
        a.put("totalMoney", Store.money(money).toPlainString());
        a.put("sh_remark", "");
        a.put("status", 0);
        a.put("status_txt", "审核中");
        a.put("addtime", Store.now());
        s.table("aidApplies").add(0, a);
        return ok(null);
    }

    private JSONObject userInfo(JSONObject u) {
        BigDecimal balance = Store.money(u.get("balance"));
        BigDecimal freeze = Store.money(u.get("freezeBalance"));
        BigDecimal helpSum = BigDecimal.ZERO;
        for (JSONObject a : s.findAll("aidApplies", "userId", u.getString("imId"))) {
            helpSum = helpSum.add(Store.money(a.get("totalMoney")));
        }
        JSONObject v = s.find("volunteers", "user_id", u.getString("id"));
        JSONObject d = new JSONObject(true);
        d.put("balance", balance);
        d.put("freeze_balance", freeze);
        d.put("income_balance", Store.money(u.get("incomeBalance")));
        d.put("balance_can_user", balance.subtract(freeze).intValue());
        d.put("integral", u.getIntValue("integral"));
        d.put("integral_can_user", u.getIntValue("integral"));
        d.put("volunteerNO", v == null ? "" : v.getString("volunteerNO"));
        d.put("level_name", u.getString("levelName"));
        d.put("yuanzhu_jine", helpSum.intValue());
        return d;
    }

    /** Organisations of an etype whose name or address holds the keywords, nearest first. */
    private StubServer.Reply orgs(Map<String, String> f) {
        String etype = f.get("etype");
        String keywords = f.get("keywords") == null ? "" : f.get("keywords").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : s.table("orgs")) {
            boolean typeOk = Store.empty(etype) || etype.equals(o.getString("etype"));
            boolean wordOk = keywords.isEmpty() || o.getString("name").contains(keywords) || o.getString("address").contains(keywords);
            if (typeOk && wordOk) {
                rows.add(o);
            }
        }
        try {
            double lat = Double.parseDouble(f.get("latitude"));
            double lng = Double.parseDouble(f.get("longitude"));
            rows.sort(Comparator.comparingDouble(o -> Math.pow(o.getDoubleValue("latitude") - lat, 2)
                    + Math.pow((o.getDoubleValue("longitude") - lng) * Math.cos(Math.toRadians(lat)), 2)));
        } catch (RuntimeException noLocation) {
            // no usable position: seed order
        }
        return ok(pageList(rows, num(f, "curpage", 1), num(f, "page", 20)));
    }

    private static JSONObject pageList(List<JSONObject> rows, int curpage, int page) {
        int size = Math.max(page, 1);
        int total = (rows.size() + size - 1) / size;
        JSONObject d = new JSONObject(true);
        d.put("hasmore", curpage < total);
        d.put("page_total", total);
        d.put("list", Store.page(rows, curpage, size));
        return d;
    }

    static JSONObject pick(JSONObject from, String... fields) {
        JSONObject to = new JSONObject(true);
        for (String field : fields) {
            if (from.containsKey(field)) {
                to.put(field, from.get(field));
            }
        }
        return to;
    }

    private static JSONObject json(Map<String, String> f) {
        JSONObject o = new JSONObject(true);
        o.putAll(f);
        return o;
    }

    private static boolean missing(Map<String, String> f, String... fields) {
        for (String field : fields) {
            if (Store.empty(f.get(field))) {
                return true;
            }
        }
        return false;
    }

    private static int num(Map<String, String> f, String field, int fallback) {
        try {
            return Integer.parseInt(f.get(field).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static StubServer.Reply ok(Object datas) {
        return env(200, "ok", datas);
    }

    private static StubServer.Reply env(int code, String message, Object datas) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        r.put("datas", datas);
        return StubServer.Reply.json(r);
    }
}
