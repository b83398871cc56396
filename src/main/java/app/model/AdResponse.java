/*
 * Nested public-field classes that mirror the ad list reply. The reply holds groups per position;
 * each ad is split into base info, conversion addresses, and material settings. Nothing here
 * validates values. Unset objects and lists are null and unset numbers are 0, so every level must
 * be null-checked by readers.
 */
package app.model;

import java.util.List;

/**
 * 广告列表（AdParser.parseAdResponse 填充）
 */
public class AdResponse {
    public int code;
    public String msg;
    /**
     * Stays null unless the parser assigns it, so readers must check it before iterating.
     */
    public List<AdItemGroup> groups;

    public static class AdItemGroup {
        /**
         * posId is an int here, while AdApi.fetchAdList and the config slots carry it as a String,
         * so matching a group to a slot needs a conversion.
         */
        public int posId;
        public List<AdInfo> adInfos;

        public static class AdInfo {
            public AdBaseInfo baseInfo;
            public AdConversionInfo conversionInfo;
            public AdConfigItem configItem;

            public static class AdBaseInfo {
                public int creativeId;
                public int adOperationType;
                public int adShowDuration;
                public int appScore;
                public int appSize;
                public int expirationTime;
                public String adTitle;
                public String adDescription;
                public String adActionDescription;
                public String appName;
                public String appIconUrl;
                public String appPackageName;
                /**
                 * monitorUrls is a single String, unlike the per-event lists in ConvUrl.
                 */
                public String monitorUrls;
                public String shortDesc;
                public String appDesc;
                public ConvUrl convUrl;

                /**
                 * Holds one list of strings per event name. A list the parser left unset is null
                 * rather than empty, so check each list before looping over it.
                 */
                public static class ConvUrl {
                    public List<String> show;
                    public List<String> click;
                    public List<String> startDown;
                    public List<String> endDown;
                    public List<String> stopDown;
                    public List<String> continueDown;
                    public List<String> deleteDown;
                    public List<String> startInstall;
                    public List<String> endInstall;
                    public List<String> activation;
                    public List<String> startPlay;
                    public List<String> endPlay;
                    public List<String> stopPlay;
                    public List<String> closeAd;
                    public List<String> deeplinkClick;
                }
            }

            public static class AdConversionInfo {
                public String h5Url;
                public String appDownloadUrl;
                public String deeplinkUrl;
            }

            public static class AdConfigItem {
                public int materialType;
                /**
                 * Each feature has its own materialSize object, which may itself be null when the
                 * reply omits it.
                 */
                public List<MaterialFeature> materialFeatures;

                public static class MaterialFeature {
                    public int clickable;
                    public int featureType;
                    public int coverType;
                    public int videoDuration;
                    public int videoDPType;
                    public int countdownType;
                    public int videoSecond;
                    public int videoStyle;
                    public int orientation;
                    public int autoOpenType;
                    public int triggerTime;
                    public String materialUrl;
                    public String coverUrl;
                    public MaterialSize materialSize;

                    public static class MaterialSize {
                        public int width;
                        public int height;
                    }
                }
            }
        }
    }
}
