/*
 * Public-field model of the SDK config reply: a code and message, shared settings, and a list of
 * ad slots. It has no logic. Fields the parser does not set keep Java defaults, so objects and
 * lists are null and numbers are 0.
 */
package app.model;

import java.util.List;

/**
 * SDK配置（AdParser.parseConfig 填充）
 */
public class AdConfigs {
    public int code;
    public String msg;
    public AdConfig config;

    public static class AdConfig {
        public CommConfig commConfig;
        public List<AdSlot2> slots;

        public static class CommConfig {
            public int downSecond;
            public int deeplinkSecond;
            public String integralName;
            public String integralIcon;
        }

        public static class AdSlot2 {
            public int id;
            public int sdkId;
            public int type;
            public int weight;
            public int adType;
            public String appId;
            public String packageName;
            public String appKey;
            public String posId;
            public String requestUrl;
            public String mgPosId;
        }
    }
}
