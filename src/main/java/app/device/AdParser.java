package app.device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.AdConfigs;
import app.model.AdResponse;

/**
 * Turns the JSON bodies of the ad and config responses into model objects. It keeps no per-call
 * state in fields, so the one shared instance can be used from any thread.
 */
public class AdParser {
    public static volatile AdParser instance;

    /**
     * Creates the shared parser lazily with double-checked locking. The field is volatile so that
     * a thread passing the unlocked null check sees a fully built object.
     */
    public static AdParser getInstance() {
        if (instance == null) {
            synchronized (AdParser.class) {
                if (instance == null) {
                    instance = new AdParser();
                }
            }
        }

        return instance;
    }

    /**
     * Parses an ad response and never returns null. Code and msg use optInt and optString, so a
     * missing key gives 0 or an empty string. Any exception is printed and the partly filled
     * response is returned, so callers must cope with missing groups and fields.
     */
    public AdResponse parseAdResponse(String obj) {
        AdResponse adResponse = new AdResponse();
        try {
            // A null or malformed body throws here, before code is set. The result then has code 0
            // and this method assigns no groups.
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            adResponse.code = code;
            adResponse.msg = msg;
            List<AdResponse.AdItemGroup> adItemGroupList = new ArrayList<>();
            // A missing or empty data array skips the loop. Groups is still assigned below, as an
            // empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int dataCount = 0; dataCount < jsonArray.length(); dataCount++) {
                    AdResponse.AdItemGroup adItemGroup = new AdResponse.AdItemGroup();
                    // Every data element must be a JSON object, or the cast throws. Groups is only
                    // assigned after the loop, so such a throw leaves it unassigned and drops
                    // every group read so far.
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(dataCount);
                    int posId = jsonObject1.optInt("posId");
                    JSONArray jsonArray1 = jsonObject1.optJSONArray("adInfo");
                    adItemGroup.posId = posId;
                    List<AdResponse.AdItemGroup.AdInfo> adInfoList = new ArrayList<>();
                    // A missing or empty adInfo array gives the group an empty list.
                    if (jsonArray1 != null && jsonArray1.length() > 0) {
                        for (int adInfoCount = 0; adInfoCount < jsonArray1.length(); adInfoCount++) {
                            AdResponse.AdItemGroup.AdInfo adInfo = new AdResponse.AdItemGroup.AdInfo();
                            AdResponse.AdItemGroup.AdInfo.AdBaseInfo adBaseInfo = new AdResponse.AdItemGroup.AdInfo.AdBaseInfo();
                            AdResponse.AdItemGroup.AdInfo.AdConversionInfo adConversionInfo = new AdResponse.AdItemGroup.AdInfo.AdConversionInfo();
                            AdResponse.AdItemGroup.AdInfo.AdConfigItem adConfigItem = new AdResponse.AdItemGroup.AdInfo.AdConfigItem();
                            JSONObject jsonObject2 = (JSONObject) jsonArray1.get(adInfoCount);
                            // The adBaseInfo, adConversionInfo and adMaterialInfo sections are
                            // each optional and read independently. A missing section leaves its
                            // model's fields untouched.
                            JSONObject jsonObject3 = jsonObject2.optJSONObject("adBaseInfo");
                            if (jsonObject3 != null) {

                                // Numbers use optInt, so a missing or non-numeric value becomes 0.
                                // Strings use optString, so a missing value becomes an empty
                                // string.
                                int creativeId = jsonObject3.optInt("creativeId");
                                String adTitle = jsonObject3.optString("adTitle");
                                String adDescription = jsonObject3.optString("adDescription");
                                int adOperationType = jsonObject3.optInt("adOperationType");
                                int adShowDuration = jsonObject3.optInt("adShowDuration");
                                String adActionDescription = jsonObject3.optString("adActionDescription");
                                String appName = jsonObject3.optString("appName");
                                String appIconUrl = jsonObject3.optString("appIconUrl");
                                String appPackageName = jsonObject3.optString("appPackageName");
                                int appScore = jsonObject3.optInt("appScore");
                                int appSize = jsonObject3.optInt("appSize");
                                int expirationTime = jsonObject3.optInt("expirationTime");

                                adBaseInfo.creativeId = creativeId;
                                adBaseInfo.adTitle = adTitle;
                                adBaseInfo.adDescription = adDescription;
                                adBaseInfo.adOperationType = adOperationType;
                                adBaseInfo.adShowDuration = adShowDuration;
                                adBaseInfo.adActionDescription = adActionDescription;
                                adBaseInfo.appName = appName;
                                adBaseInfo.appIconUrl = appIconUrl;
                                adBaseInfo.appPackageName = appPackageName;
                                adBaseInfo.appScore = appScore;
                                adBaseInfo.appSize = appSize;
                                adBaseInfo.expirationTime = expirationTime;
                                adBaseInfo.monitorUrls = jsonObject3.optString("monitorUrls");
                                adBaseInfo.shortDesc = jsonObject3.optString("shortDesc");
                                adBaseInfo.appDesc = jsonObject3.optString("appDesc");

                                // The tracking URLs are read only when convUrl holds a JSON
                                // object.
                                JSONObject jsonObject4 = jsonObject3.optJSONObject("convUrl");
                                if (jsonObject4 != null) {
                                    AdResponse.AdItemGroup.AdInfo.AdBaseInfo.ConvUrl convUrl = new AdResponse.AdItemGroup.AdInfo.AdBaseInfo.ConvUrl();
                                    //show
                                    JSONArray show = jsonObject4.optJSONArray("show");
                                    // Each tracking list below follows the same rule. A list is
                                    // assigned only when its array has at least one entry, so a
                                    // missing or empty array leaves that field unset.
                                    if (show != null && show.length() > 0) {
                                        List<String> showList = new ArrayList<>();
                                        for (int count_show = 0; count_show < show.length(); count_show++) {
                                            // Every entry must be a string. A number, nested
                                            // object or JSON null fails this cast, and parsing
                                            // stops for the whole response.
                                            String show_val = (String) show.get(count_show);
                                            showList.add(show_val);
                                        }
                                        convUrl.show = showList;
                                    }
                                    //click
                                    JSONArray click = jsonObject4.optJSONArray("click");
                                    if (click != null && click.length() > 0) {
                                        List<String> clickList = new ArrayList<>();
                                        for (int count_click = 0; count_click < click.length(); count_click++) {
                                            String click_val = (String) click.get(count_click);
                                            clickList.add(click_val);
                                        }
                                        convUrl.click = clickList;
                                    }
                                    //startDown
                                    JSONArray startDown = jsonObject4.optJSONArray("startDown");
                                    if (startDown != null && startDown.length() > 0) {
                                        List<String> startDownList = new ArrayList<>();
                                        for (int count_startDown = 0; count_startDown < startDown.length(); count_startDown++) {
                                            String startDown_val = (String) startDown.get(count_startDown);
                                            startDownList.add(startDown_val);
                                        }
                                        convUrl.startDown = startDownList;
                                    }
                                    //endDown
                                    JSONArray endDown = jsonObject4.optJSONArray("endDown");
                                    if (endDown != null && endDown.length() > 0) {
                                        List<String> endDownList = new ArrayList<>();
                                        for (int count_endDown = 0; count_endDown < endDown.length(); count_endDown++) {
                                            String endDown_val = (String) endDown.get(count_endDown);
                                            endDownList.add(endDown_val);
                                        }
                                        convUrl.endDown = endDownList;
                                    }
                                    //stopDown
                                    JSONArray stopDown = jsonObject4.optJSONArray("stopDown");
                                    if (stopDown != null && stopDown.length() > 0) {
                                        List<String> stopDownList = new ArrayList<>();
                                        for (int count_stopDown = 0; count_stopDown < stopDown.length(); count_stopDown++) {
                                            String stopDown_val = (String) stopDown.get(count_stopDown);
                                            stopDownList.add(stopDown_val);
                                        }
                                        convUrl.stopDown = stopDownList;
                                    }
                                    //continueDown
                                    JSONArray continueDown = jsonObject4.optJSONArray("continueDown");
                                    if (continueDown != null && continueDown.length() > 0) {
                                        List<String> continueDownList = new ArrayList<>();
                                        for (int count_continueDown = 0; count_continueDown < continueDown.length(); count_continueDown++) {
                                            String continueDown_val = (String) continueDown.get(count_continueDown);
                                            continueDownList.add(continueDown_val);
                                        }
                                        convUrl.continueDown = continueDownList;
                                    }
                                    //deleteDown
                                    JSONArray deleteDown = jsonObject4.optJSONArray("deleteDown");
                                    if (deleteDown != null && deleteDown.length() > 0) {
                                        List<String> deleteDownList = new ArrayList<>();
                                        for (int count_deleteDown = 0; count_deleteDown < deleteDown.length(); count_deleteDown++) {
                                            String deleteDown_val = (String) deleteDown.get(count_deleteDown);
                                            deleteDownList.add(deleteDown_val);
                                        }
                                        convUrl.deleteDown = deleteDownList;
                                    }
                                    //startInstall
                                    JSONArray startInstall = jsonObject4.optJSONArray("startInstall");
                                    if (startInstall != null && startInstall.length() > 0) {
                                        List<String> startInstallList = new ArrayList<>();
                                        for (int count_startInstall = 0; count_startInstall < startInstall.length(); count_startInstall++) {
                                            String startInstall_val = (String) startInstall.get(count_startInstall);
                                            startInstallList.add(startInstall_val);
                                        }
                                        convUrl.startInstall = startInstallList;
                                    }
                                    //endInstall
                                    JSONArray endInstall = jsonObject4.optJSONArray("endInstall");
                                    if (endInstall != null && endInstall.length() > 0) {
                                        List<String> endInstallList = new ArrayList<>();
                                        for (int count_endInstall = 0; count_endInstall < endInstall.length(); count_endInstall++) {
                                            String endInstall_val = (String) endInstall.get(count_endInstall);
                                            endInstallList.add(endInstall_val);
                                        }
                                        convUrl.endInstall = endInstallList;
                                    }
                                    //activation
                                    JSONArray activation = jsonObject4.optJSONArray("activation");
                                    if (activation != null && activation.length() > 0) {
                                        List<String> activationList = new ArrayList<>();
                                        for (int count_activation = 0; count_activation < activation.length(); count_activation++) {
                                            String activation_val = (String) activation.get(count_activation);
                                            activationList.add(activation_val);
                                        }
                                        convUrl.activation = activationList;
                                    }
                                    //startPlay
                                    JSONArray startPlay = jsonObject4.optJSONArray("startPlay");
                                    if (startPlay != null && startPlay.length() > 0) {
                                        List<String> startPlayList = new ArrayList<>();
                                        for (int count_startPlay = 0; count_startPlay < startPlay.length(); count_startPlay++) {
                                            String startPlay_val = (String) startPlay.get(count_startPlay);
                                            startPlayList.add(startPlay_val);
                                        }
                                        convUrl.startPlay = startPlayList;
                                    }
                                    //endPlay
                                    JSONArray endPlay = jsonObject4.optJSONArray("endPlay");
                                    if (endPlay != null && endPlay.length() > 0) {
                                        List<String> endPlayList = new ArrayList<>();
                                        for (int count_endPlay = 0; count_endPlay < endPlay.length(); count_endPlay++) {
                                            String startDown_val = (String) endPlay.get(count_endPlay);
                                            endPlayList.add(startDown_val);
                                        }
                                        convUrl.endPlay = endPlayList;
                                    }
                                    //stopPlay
                                    JSONArray stopPlay = jsonObject4.optJSONArray("stopPlay");
                                    if (stopPlay != null && stopPlay.length() > 0) {
                                        List<String> stopPlayList = new ArrayList<>();
                                        for (int count_stopPlay = 0; count_stopPlay < stopPlay.length(); count_stopPlay++) {
                                            String stopPlay_val = (String) stopPlay.get(count_stopPlay);
                                            stopPlayList.add(stopPlay_val);
                                        }
                                        convUrl.stopPlay = stopPlayList;
                                    }
                                    //closeAd
                                    JSONArray closeAd = jsonObject4.optJSONArray("closeAd");
                                    if (closeAd != null && closeAd.length() > 0) {
                                        List<String> closeAdList = new ArrayList<>();
                                        for (int count_closeAd = 0; count_closeAd < closeAd.length(); count_closeAd++) {
                                            String closeAd_val = (String) closeAd.get(count_closeAd);
                                            closeAdList.add(closeAd_val);
                                        }
                                        convUrl.closeAd = closeAdList;
                                    }
                                    //deeplinkClick
                                    JSONArray deeplinkClick = jsonObject4.optJSONArray("deeplinkClick");
                                    if (deeplinkClick != null && deeplinkClick.length() > 0) {
                                        List<String> deeplinkClickList = new ArrayList<>();
                                        for (int count_deeplinkClick = 0; count_deeplinkClick < deeplinkClick.length(); count_deeplinkClick++) {
                                            String startDown_val = (String) deeplinkClick.get(count_deeplinkClick);
                                            deeplinkClickList.add(startDown_val);
                                        }
                                        convUrl.deeplinkClick = deeplinkClickList;
                                    }
                                    // Attached only after all fifteen lists are read, so a failed
                                    // cast in any list leaves convUrl unattached.
                                    adBaseInfo.convUrl = convUrl;
                                }
                            }

                            // These are the conversion targets. Each URL becomes an empty string
                            // when its key is missing.
                            JSONObject jsonObject4 = jsonObject2.optJSONObject("adConversionInfo");
                            if (jsonObject4 != null) {
                                String h5Url = jsonObject4.optString("h5Url");
                                String appDownloadUrl = jsonObject4.optString("appDownloadUrl");
                                String deeplinkUrl = jsonObject4.optString("deeplinkUrl");
                                adConversionInfo.h5Url = h5Url;
                                adConversionInfo.appDownloadUrl = appDownloadUrl;
                                adConversionInfo.deeplinkUrl = deeplinkUrl;
                            }
                            // materialType is stored whenever adMaterialInfo exists.
                            // materialFeatures is assigned only when the feature array has at
                            // least one entry.
                            JSONObject jsonObject5 = jsonObject2.optJSONObject("adMaterialInfo");
                            if (jsonObject5 != null) {
                                int materialType = jsonObject5.optInt("materialType");
                                JSONArray materialFeatures = jsonObject5.optJSONArray("materialFeature");
                                List<AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature> materialFeatureList
                                        = new ArrayList<>();
                                if (materialFeatures != null && materialFeatures.length() > 0) {
                                    for (int count_material = 0; count_material < materialFeatures.length(); count_material++) {
                                        AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature materialFeature
                                                = new AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature();
                                        // Every feature must be a JSON object, or the cast ends
                                        // parsing.
                                        JSONObject jsonObject6 = (JSONObject) materialFeatures.get(count_material);
                                        int clickable = jsonObject6.optInt("clickable");
                                        int featureType = jsonObject6.optInt("featureType");
                                        String materialUrl = jsonObject6.optString("materialUrl");
                                        String coverUrl = jsonObject6.optString("coverUrl");
                                        int coverType = jsonObject6.optInt("coverType");
                                        int videoDuration = jsonObject6.optInt("videoDuration");
                                        int videoDPType = jsonObject6.optInt("videoDPType");
                                        int countdownType = jsonObject6.optInt("countdownType");
                                        int videoSecond = jsonObject6.optInt("videoSecond");
                                        int videoStyle = jsonObject6.optInt("videoStyle");
                                        materialFeature.clickable = clickable;
                                        materialFeature.featureType = featureType;
                                        materialFeature.materialUrl = materialUrl;
                                        materialFeature.coverUrl = coverUrl;
                                        materialFeature.coverType = coverType;
                                        materialFeature.videoDuration = videoDuration;
                                        materialFeature.countdownType = countdownType;
                                        materialFeature.videoDPType = videoDPType;
                                        materialFeature.videoSecond = videoSecond;
                                        materialFeature.videoStyle = videoStyle;
                                        materialFeature.orientation = jsonObject6.optInt("orientation");
                                        materialFeature.autoOpenType = jsonObject6.optInt("autoOpenType");
                                        materialFeature.triggerTime = jsonObject6.optInt("triggerTime");
                                        JSONObject jsonObject7 = jsonObject6.optJSONObject("materialSize");
                                        // A MaterialSize is always attached, even when the JSON
                                        // has no materialSize. Width and height are then 0, so
                                        // callers need no null check, but a 0 may also mean the
                                        // size was never given.
                                        AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature.MaterialSize materialSize
                                                = new AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature.MaterialSize();
                                        if (jsonObject7 != null) {
                                            int width = jsonObject7.optInt("width");
                                            int height = jsonObject7.optInt("height");
                                            materialSize.width = width;
                                            materialSize.height = height;
                                        }
                                        materialFeature.materialSize = materialSize;
                                        materialFeatureList.add(materialFeature);
                                    }
                                    adConfigItem.materialFeatures = materialFeatureList;
                                }
                                adConfigItem.materialType = materialType;
                            }
                            adInfo.baseInfo = adBaseInfo;
                            adInfo.conversionInfo = adConversionInfo;
                            adInfo.configItem = adConfigItem;
                            adInfoList.add(adInfo);
                        }
                    }
                    adItemGroup.adInfos = adInfoList;
                    adItemGroupList.add(adItemGroup);
                }
                adResponse.groups = adItemGroupList;
            }
            // Assigned even when data was missing or empty, so a response that parses without
            // error carries a list here.
            adResponse.groups = adItemGroupList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return adResponse;
    }

    /**
     * Parses the SDK config response. Unlike parseAdResponse, any exception returns null instead
     * of a partial object, so callers must check for null. Missing data leaves config unset, and a
     * missing comm or sdks leaves commConfig or slots unset.
     */
    public AdConfigs parseConfig(String obj) {
        try {
            AdConfigs adConfigs = new AdConfigs();
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            adConfigs.code = code;
            adConfigs.msg = msg;

            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            if (jsonObject1 != null) {
                AdConfigs.AdConfig adConfig = new AdConfigs.AdConfig();
                JSONObject jsonObject2 = jsonObject1.optJSONObject("comm");

                if (jsonObject2 != null) {
                    AdConfigs.AdConfig.CommConfig commConfig = new AdConfigs.AdConfig.CommConfig();
                    int downSecond = jsonObject2.optInt("downSecond");
                    int deeplinkSecond = jsonObject2.optInt("deeplinkSecond");
                    String integralName = jsonObject2.optString("integralName");
                    String integralIcon = jsonObject2.optString("integralIcon");

                    commConfig.downSecond = downSecond;
                    commConfig.deeplinkSecond = deeplinkSecond;
                    commConfig.integralName = integralName;
                    commConfig.integralIcon = integralIcon;
                    adConfig.commConfig = commConfig;
                }
                // No length check is made here, so an empty sdks array still yields an empty slot
                // list.
                JSONArray jsonArray = jsonObject1.optJSONArray("sdks");
                if (jsonArray != null) {
                    List<AdConfigs.AdConfig.AdSlot2> adSlots = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        AdConfigs.AdConfig.AdSlot2 adSlot = new AdConfigs.AdConfig.AdSlot2();
                        // Every slot entry must be a JSON object; anything else makes the whole
                        // parse return null.
                        JSONObject jsonObject3 = (JSONObject) jsonArray.get(j);
                        int sdkId = jsonObject3.optInt("sdkId");
                        int type = jsonObject3.optInt("type");
                        String appId = jsonObject3.optString("appId");
                        String packageName = jsonObject3.optString("packageName");
                        String appKey = jsonObject3.optString("appKey");
                        // posId is read as a string here, while the ad response reads its posId as
                        // an int.
                        String posId = jsonObject3.optString("posId");
                        String requestUrl = jsonObject3.optString("requestUrl");

                        // weight and adType become 0 when missing or not numeric.
                        int weight = jsonObject3.optInt("weight");
                        int adType = jsonObject3.optInt("adType");
                        String mgPosId = jsonObject3.optString("mgPosId");
                        adSlot.id = jsonObject3.optInt("id");
                        adSlot.sdkId = sdkId;
                        adSlot.type = type;
                        adSlot.appId = appId;
                        adSlot.packageName = packageName;
                        adSlot.appKey = appKey;
                        adSlot.posId = posId;
                        adSlot.requestUrl = requestUrl;

                        adSlot.weight = weight;
                        adSlot.adType = adType;
                        adSlot.mgPosId = mgPosId;

                        adSlots.add(adSlot);
                    }
                    adConfig.slots = adSlots;
                }
                adConfigs.config = adConfig;
            }
            return adConfigs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
