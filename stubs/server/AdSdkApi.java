/*
 * Stand-in for the ad SDK's own server (part of the app's servers, which are not available here):
 * POST /sdk/config (the slot configuration for an app), POST /sdk/ads (the ads of a slot, with
 * tracking URLs on this server), GET|POST /sdk/track/<event> (tracking hits) and POST /sdk/report
 * (stage reports). Replies {code (0 = ok), msg, data}. The media, download and landing page of the
 * ads are seeded objects served by the object store.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AdSdkApi {
    private static final String[] EVENTS = {"show", "click", "startDown", "endDown", "stopDown", "continueDown", "deleteDown",
            "startInstall", "endInstall", "activation", "startPlay", "endPlay", "stopPlay", "closeAd", "deeplinkClick"};
    private static final String[] BASE_FIELDS = {"creativeId", "adTitle", "adDescription", "adOperationType", "adShowDuration",
            "adActionDescription", "appName", "appIconUrl", "appPackageName", "appScore", "appSize", "expirationTime", "shortDesc", "appDesc"};
    private static final String[] FEATURE_FIELDS = {"clickable", "featureType", "materialUrl", "coverUrl", "coverType", "videoDuration",
            "videoDPType", "countdownType", "videoSecond", "videoStyle", "orientation", "autoOpenType", "triggerTime"};
    private final Store s;

    AdSdkApi(Store s) {
        this.s = s;
    }

    static boolean handles(String path) {
        return path.equals("/sdk/config") || path.equals("/sdk/ads") || path.equals("/sdk/report") || path.startsWith("/sdk/track/");
    }

    StubServer.Reply handle(StubServer.Req req) {
        if (req.path.startsWith("/sdk/track/")) {
            s.table("tracks").add(new JSONObject(true).fluentPut("event", req.path.substring(11)).fluentPut("query", req.ex.getRequestURI().getRawQuery())
                    .fluentPut("params", req.query).fluentPut("time", Store.now()));
            return reply(0, "ok", null);
        }
        JSONObject b = req.json();
        switch (req.path) {
            case "/sdk/report":
                s.table("sdkReports").add(((JSONObject) b.clone()).fluentPut("time", Store.now()));
                return reply(0, "ok", null);
            case "/sdk/config":
                return config(b);
            default:
                return ads(b.getString("posId"));
        }
    }

    /** Every slot of the app's config, each with its network's appId, appKey, packageName and requestUrl. */
    private StubServer.Reply config(JSONObject b) {
        JSONObject app = s.record("adSdk");
        if (!app.getString("appId").equals(b.getString("appId")) || !app.getString("appKey").equals(b.getString("appKey"))) {
            return reply(4001, "invalid app", null);
        }
        JSONArray sdks = new JSONArray();
        for (JSONObject slot : s.table("sdkSlots")) {
            JSONObject row = (JSONObject) slot.clone();
            row.putAll(app.getJSONObject("networks").getJSONObject(slot.getString("sdkId")));
            row.put("type", slot.getIntValue("adType"));
            sdks.add(row);
        }
        return reply(0, "ok", new JSONObject(true).fluentPut("comm", app.getJSONObject("comm")).fluentPut("sdks", sdks));
    }

    /** The ads of one slot (posId): the seeded creatives of that slot, each with its tracking URLs. */
    private StubServer.Reply ads(String posId) {
        JSONArray infos = new JSONArray();
        for (JSONObject c : s.findAll("sdkCreatives", "posId", posId)) {
            JSONObject base = ZhApi.pick(c, BASE_FIELDS);
            JSONObject conv = new JSONObject(true);
            for (String event : EVENTS) {
                String url = s.base + "/sdk/track/" + event + "?creativeId=" + c.getString("creativeId") + "&ts=__TS__";
                if (event.equals("click")) {
                    url += "&dx=__clickDownX__&dy=__clickDownY__&ux=__clickUpX__&uy=__clickUpY__";
                }
                conv.put(event, new JSONArray().fluentAdd(url));
            }
            base.put("convUrl", conv);
            base.put("monitorUrls", new JSONArray());
            JSONObject feature = ZhApi.pick(c, FEATURE_FIELDS);
            feature.put("materialSize", new JSONObject(true).fluentPut("width", c.getIntValue("width")).fluentPut("height", c.getIntValue("height")));
            JSONObject material = new JSONObject(true).fluentPut("materialType", c.getIntValue("materialType"))
                    .fluentPut("materialFeature", new JSONArray().fluentAdd(feature));
            infos.add(new JSONObject(true).fluentPut("adBaseInfo", base)
                    .fluentPut("adConversionInfo", ZhApi.pick(c, "h5Url", "appDownloadUrl", "deeplinkUrl"))
                    .fluentPut("adMaterialInfo", material));
        }
        if (infos.isEmpty()) {
            return reply(4004, "no ad for posId " + posId, null);
        }
        JSONObject group = new JSONObject(true).fluentPut("posId", Long.parseLong(posId)).fluentPut("adInfo", infos);
        return reply(0, "ok", new JSONArray().fluentAdd(group));
    }

    private static StubServer.Reply reply(int code, String msg, Object data) {
        return StubServer.Reply.json(new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data));
    }
}
