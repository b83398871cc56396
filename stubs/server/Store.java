/*
 * Stand-in for the app's servers (aid API, help/red-packet/advert/rebate/points API, object
 * storage, IM sign-in, ad SDK server): their state, in memory. Every table of seed.json (a JSON
 * array) becomes a list of JSON objects, every other object a single record; "objects" holds the
 * seeded stored files. Seeded URLs on http://127.0.0.1:18984 are pointed at the running port.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Store {
    /** The salt of the aid API's verification_token (as ZhTask computes it). */
    public static final String SALT = "VERIFICATION_SALT_PLACEHOLDER";
    static final String SEED_BASE = "http://127.0.0.1:18984";

    /** http://127.0.0.1:port of the running server. */
    public final String base;
    private final String seedPath;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, JSONObject> records = new LinkedHashMap<>();
    /** Stored objects (uploads and seeded files) by name, the URL path without its leading '/'. */
    public final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** Per user: how many times the advert list was asked, so each call starts at the next advert. */
    final Map<String, Integer> saleCursor = new LinkedHashMap<>();
    private long nextId;

    public Store(String seedPath, String base) throws IOException {
        this.seedPath = seedPath;
        this.base = base;
        reset();
    }

    /** Drops every change and reloads the seed. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8).replace(SEED_BASE, base);
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        tables.clear();
        records.clear();
        objects.clear();
        saleCursor.clear();
        nextId = 50000;
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof JSONArray) {
                tables.put(e.getKey(), ((JSONArray) e.getValue()).toJavaList(JSONObject.class));
            } else if (!e.getKey().equals("objects")) {
                records.put(e.getKey(), (JSONObject) e.getValue());
            }
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("objects").entrySet()) {
            String v = (String) e.getValue();
            objects.put(e.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(StandardCharsets.UTF_8));
        }
        for (JSONObject u : table("users")) {
            // The IM id is the numeric id in the encoding that cn.rongcloud.im.utils.N3d.decode
            // reverses: "u" + the id in base 36 (decode strips the "u" and parses base 36).
            u.put("imId", imId(u.getLongValue("id")));
        }
    }

    /** A table of the seed (created empty when absent): users, orgs, helps, packets, adverts, ... */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A single record of the seed: menuConfig, notice, integralConfig, adSdk. */
    public JSONObject record(String name) {
        return records.get(name);
    }

    /** The seeded signed-in account (the first user). */
    public JSONObject account() {
        return table("users").get(0);
    }

    /** The first row of the table whose field equals the value (compared as text). */
    public JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (value != null && Objects.equals(row.getString(field), String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public List<JSONObject> findAll(String table, String field, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value != null && Objects.equals(row.getString(field), String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JSONObject userByToken(String token) {
        return empty(token) ? null : find("users", "token", token);
    }

    public JSONObject userByIm(String imId) {
        return find("users", "imId", imId);
    }

    /** The account as the JSON API gives it: every field but the password. */
    public static JSONObject accountJson(JSONObject user) {
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("password");
        return copy;
    }

    public static String imId(long id) {
        return "u" + Long.toString(id, 36);
    }

    /** The aid API's verification_token for the user: lower-case hex md5(numeric id + SALT). */
    public static String verification(JSONObject user) {
        return md5(user.getString("id") + SALT);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** An amount of money, 2 decimals; 0 for a missing or unreadable value. */
    static BigDecimal money(Object value) {
        try {
            return new BigDecimal(String.valueOf(value).trim()).setScale(2, RoundingMode.DOWN);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    /** Adds the amount to the user's numeric field (balance, incomeBalance, integral). */
    static void add(JSONObject user, String field, BigDecimal amount) {
        BigDecimal sum = money(user.get(field)).add(amount);
        user.put(field, field.equals("integral") ? (Object) sum.intValue() : sum);
    }

    /** Page pageNo (from 1) of pageSize rows; all rows when pageSize is not positive. */
    static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
        if (pageSize <= 0) {
            return rows;
        }
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** Adds integral to the user with a record for integral/info/list. */
    void addIntegral(JSONObject user, int amount, int type, String memo) {
        add(user, "integral", BigDecimal.valueOf(amount));
        JSONObject record = new JSONObject(true);
        record.put("userId", user.getString("imId"));
        record.put("type", type);
        record.put("memo", memo);
        record.put("integral", String.valueOf(amount));
        record.put("timeDesc", now());
        table("integralRecords").add(0, record);
    }

    /** The array under the key, created empty when absent. */
    static JSONArray arr(JSONObject o, String key) {
        if (!(o.get(key) instanceof JSONArray)) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
