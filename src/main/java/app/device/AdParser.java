/*
 * Turns JSON response text into the AdResponse and AdConfigs models through one lazily created
 * shared parser. parseAdResponse walks the data array by group. Within each group it walks the
 * adInfo entries, filling base info with its per-event tracking URL lists, the conversion links
 * and the material features. parseConfig reads the common settings and the list of SDK slots.
 * Every field is read with an opt* lookup, so a missing or mistyped key becomes 0, an empty string
 * or null instead of raising an error. The parser keeps no state between calls, so callers can
 * share the one instance.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.AdConfigs;
import app.model.AdResponse;

public class AdParser {
    /**
     * Declared volatile so that a thread reading a non-null value in getInstance also sees a fully
     * constructed parser.
     */
    public static volatile AdParser instance;

    /**
     * Double-checked locking. Once the instance exists, calls return it without taking the class
     * lock. Only the first creation is serialized.
     */
    public static AdParser getInstance() {
        // Fast path that avoids locking once the instance has been published.
        if (instance == null) {
            synchronized (AdParser.class) {
                // Checked again under the lock because two threads can both pass the outer check.
                // Only the first one through creates the parser, and the second returns that same
                // object.
                if (instance == null) {
                    instance = new AdParser();
                }
            }
        }

        return instance;
    }

    /**
     * Builds an AdResponse from response text and never returns null. If the text is not valid
     * JSON, the constructor on the next line throws, and the caller gets a fresh AdResponse with
     * no fields filled. If parsing fails later, the caller gets whatever was filled before the
     * failure.
     */
    public AdResponse parseAdResponse(String obj) {
        AdResponse adResponse = new AdResponse();
        try {
            JSONObject jsonObject = new JSONObject(obj);
            // optInt yields 0 when "code" is absent or not numeric, so a missing code looks the
            // same as a code of 0.
            adResponse.code = jsonObject.optInt("code");
            adResponse.msg = jsonObject.optString("msg");
            List<AdResponse.AdItemGroup> adItemGroupList = new ArrayList<>();
            // optJSONArray yields null when "data" is absent or is not an array. That case skips
            // the loop and leaves groups as an empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int dataCount = 0; dataCount < jsonArray.length(); dataCount++) {
                    AdResponse.AdItemGroup adItemGroup = new AdResponse.AdItemGroup();
                    // A data element that is not a JSON object throws ClassCastException here. The
                    // catch below absorbs it, and groups is then never assigned, because both
                    // assignments come after the loop.
                    JSONObject groupJson = (JSONObject) jsonArray.get(dataCount);
                    // A missing or non-array adInfo gives null, and the group ends up with an
                    // empty adInfos list.
                    JSONArray adInfoArray = groupJson.optJSONArray("adInfo");
                    // A missing posId becomes 0, so a caller cannot tell it apart from a real
                    // position id of 0.
                    adItemGroup.posId = groupJson.optInt("posId");
                    List<AdResponse.AdItemGroup.AdInfo> adInfoList = new ArrayList<>();
                    if (adInfoArray != null && adInfoArray.length() > 0) {
                        for (int adInfoCount = 0; adInfoCount < adInfoArray.length(); adInfoCount++) {
                            AdResponse.AdItemGroup.AdInfo adInfo = new AdResponse.AdItemGroup.AdInfo();
                            // The three parts are created before their JSON sections are checked.
                            // So every AdInfo has non-null baseInfo, conversionInfo and
                            // configItem, even when a section is absent. Only their fields stay at
                            // default.
                            AdResponse.AdItemGroup.AdInfo.AdBaseInfo adBaseInfo = new AdResponse.AdItemGroup.AdInfo.AdBaseInfo();
                            AdResponse.AdItemGroup.AdInfo.AdConversionInfo adConversionInfo = new AdResponse.AdItemGroup.AdInfo.AdConversionInfo();
                            AdResponse.AdItemGroup.AdInfo.AdConfigItem adConfigItem = new AdResponse.AdItemGroup.AdInfo.AdConfigItem();
                            // Same rule as for groups: a non-object entry here aborts the whole
                            // parse through the catch block.
                            JSONObject adInfoJson = (JSONObject) adInfoArray.get(adInfoCount);
                            JSONObject baseInfoJson = adInfoJson.optJSONObject("adBaseInfo");
                            // Without adBaseInfo, every base field keeps its default and convUrl
                            // is never attached, so it stays whatever AdBaseInfo's constructor
                            // left.
                            if (baseInfoJson != null) {

                                // creativeId is read as an int. optInt truncates a fractional JSON
                                // number toward zero and returns 0 for a non-numeric string.
                                adBaseInfo.creativeId = baseInfoJson.optInt("creativeId");
                                adBaseInfo.adTitle = baseInfoJson.optString("adTitle");
                                adBaseInfo.adDescription = baseInfoJson.optString("adDescription");
                                adBaseInfo.adOperationType = baseInfoJson.optInt("adOperationType");
                                adBaseInfo.adShowDuration = baseInfoJson.optInt("adShowDuration");
                                adBaseInfo.adActionDescription = baseInfoJson.optString("adActionDescription");
                                adBaseInfo.appName = baseInfoJson.optString("appName");
                                adBaseInfo.appIconUrl = baseInfoJson.optString("appIconUrl");
                                adBaseInfo.appPackageName = baseInfoJson.optString("appPackageName");
                                // appScore is truncated to an int by optInt. For example, a score
                                // of 4.5 in the JSON is stored as 4, and 0.8 is stored as 0.
                                adBaseInfo.appScore = baseInfoJson.optInt("appScore");
                                // appSize is read as an int, so a value beyond the int range is
                                // narrowed by optInt's conversion rather than rejected.
                                adBaseInfo.appSize = baseInfoJson.optInt("appSize");
                                // expirationTime is read as a plain int with no unit conversion.
                                // Its meaning is left to whoever reads the model.
                                adBaseInfo.expirationTime = baseInfoJson.optInt("expirationTime");
                                // monitorUrls is kept as one raw string, unlike the per-event
                                // lists under convUrl, which are split into List<String>.
                                adBaseInfo.monitorUrls = baseInfoJson.optString("monitorUrls");
                                adBaseInfo.shortDesc = baseInfoJson.optString("shortDesc");
                                adBaseInfo.appDesc = baseInfoJson.optString("appDesc");

                                // The ConvUrl object is created only when convUrl is a JSON
                                // object. Otherwise adBaseInfo.convUrl is never set here.
                                JSONObject convUrlJson = baseInfoJson.optJSONObject("convUrl");
                                if (convUrlJson != null) {
                                    AdResponse.AdItemGroup.AdInfo.AdBaseInfo.ConvUrl convUrl = new AdResponse.AdItemGroup.AdInfo.AdBaseInfo.ConvUrl();
                                    //show
                                    JSONArray show = convUrlJson.optJSONArray("show");
                                    // Each event list is assigned only when the JSON array exists
                                    // and has at least one element. An empty array therefore
                                    // leaves the field untouched rather than setting an empty
                                    // list, which is why ConvUrlUploader checks each list for null
                                    // before looping. The same rule applies to every block below.
                                    if (show != null && show.length() > 0) {
                                        List<String> showList = new ArrayList<>();
                                        for (int count_show = 0; count_show < show.length(); count_show++) {
                                            // Elements are cast directly to String. A number or
                                            // nested object inside a URL array throws
                                            // ClassCastException, and that ends parsing of the
                                            // entire response, not just this list.
                                            showList.add((String) show.get(count_show));
                                        }
                                        convUrl.show = showList;
                                    }
                                    //click
                                    JSONArray click = convUrlJson.optJSONArray("click");
                                    if (click != null && click.length() > 0) {
                                        List<String> clickList = new ArrayList<>();
                                        for (int count_click = 0; count_click < click.length(); count_click++) {
                                            // click URLs are copied in array order, and that order
                                            // is later the order in which reportClick sends them.
                                            clickList.add((String) click.get(count_click));
                                        }
                                        convUrl.click = clickList;
                                    }
                                    //startDown
                                    JSONArray startDown = convUrlJson.optJSONArray("startDown");
                                    if (startDown != null && startDown.length() > 0) {
                                        List<String> startDownList = new ArrayList<>();
                                        for (int count_startDown = 0; count_startDown < startDown.length(); count_startDown++) {
                                            startDownList.add((String) startDown.get(count_startDown));
                                        }
                                        convUrl.startDown = startDownList;
                                    }
                                    //endDown
                                    JSONArray endDown = convUrlJson.optJSONArray("endDown");
                                    if (endDown != null && endDown.length() > 0) {
                                        List<String> endDownList = new ArrayList<>();
                                        for (int count_endDown = 0; count_endDown < endDown.length(); count_endDown++) {
                                            endDownList.add((String) endDown.get(count_endDown));
                                        }
                                        convUrl.endDown = endDownList;
                                    }
                                    //stopDown
                                    JSONArray stopDown = convUrlJson.optJSONArray("stopDown");
                                    if (stopDown != null && stopDown.length() > 0) {
                                        List<String> stopDownList = new ArrayList<>();
                                        for (int count_stopDown = 0; count_stopDown < stopDown.length(); count_stopDown++) {
                                            stopDownList.add((String) stopDown.get(count_stopDown));
                                        }
                                        convUrl.stopDown = stopDownList;
                                    }
                                    //continueDown
                                    JSONArray continueDown = convUrlJson.optJSONArray("continueDown");
                                    if (continueDown != null && continueDown.length() > 0) {
                                        List<String> continueDownList = new ArrayList<>();
                                        for (int count_continueDown = 0; count_continueDown < continueDown.length(); count_continueDown++) {
                                            continueDownList.add((String) continueDown.get(count_continueDown));
                                        }
                                        convUrl.continueDown = continueDownList;
                                    }
                                    //deleteDown
                                    JSONArray deleteDown = convUrlJson.optJSONArray("deleteDown");
                                    if (deleteDown != null && deleteDown.length() > 0) {
                                        List<String> deleteDownList = new ArrayList<>();
                                        for (int count_deleteDown = 0; count_deleteDown < deleteDown.length(); count_deleteDown++) {
                                            deleteDownList.add((String) deleteDown.get(count_deleteDown));
                                        }
                                        convUrl.deleteDown = deleteDownList;
                                    }
                                    //startInstall
                                    JSONArray startInstall = convUrlJson.optJSONArray("startInstall");
                                    if (startInstall != null && startInstall.length() > 0) {
                                        List<String> startInstallList = new ArrayList<>();
                                        for (int count_startInstall = 0; count_startInstall < startInstall.length(); count_startInstall++) {
                                            startInstallList.add((String) startInstall.get(count_startInstall));
                                        }
                                        convUrl.startInstall = startInstallList;
                                    }
                                    //endInstall
                                    JSONArray endInstall = convUrlJson.optJSONArray("endInstall");
                                    if (endInstall != null && endInstall.length() > 0) {
                                        List<String> endInstallList = new ArrayList<>();
                                        for (int count_endInstall = 0; count_endInstall < endInstall.length(); count_endInstall++) {
                                            endInstallList.add((String) endInstall.get(count_endInstall));
                                        }
                                        convUrl.endInstall = endInstallList;
                                    }
                                    //activation
                                    JSONArray activation = convUrlJson.optJSONArray("activation");
                                    if (activation != null && activation.length() > 0) {
                                        List<String> activationList = new ArrayList<>();
                                        for (int count_activation = 0; count_activation < activation.length(); count_activation++) {
                                            activationList.add((String) activation.get(count_activation));
                                        }
                                        convUrl.activation = activationList;
                                    }
                                    //startPlay
                                    JSONArray startPlay = convUrlJson.optJSONArray("startPlay");
                                    if (startPlay != null && startPlay.length() > 0) {
                                        List<String> startPlayList = new ArrayList<>();
                                        for (int count_startPlay = 0; count_startPlay < startPlay.length(); count_startPlay++) {
                                            startPlayList.add((String) startPlay.get(count_startPlay));
                                        }
                                        convUrl.startPlay = startPlayList;
                                    }
                                    //endPlay
                                    JSONArray endPlay = convUrlJson.optJSONArray("endPlay");
                                    if (endPlay != null && endPlay.length() > 0) {
                                        List<String> endPlayList = new ArrayList<>();
                                        for (int count_endPlay = 0; count_endPlay < endPlay.length(); count_endPlay++) {
                                            endPlayList.add((String) endPlay.get(count_endPlay));
                                        }
                                        convUrl.endPlay = endPlayList;
                                    }
                                    //stopPlay
                                    JSONArray stopPlay = convUrlJson.optJSONArray("stopPlay");
                                    if (stopPlay != null && stopPlay.length() > 0) {
                                        List<String> stopPlayList = new ArrayList<>();
                                        for (int count_stopPlay = 0; count_stopPlay < stopPlay.length(); count_stopPlay++) {
                                            stopPlayList.add((String) stopPlay.get(count_stopPlay));
                                        }
                                        convUrl.stopPlay = stopPlayList;
                                    }
                                    //closeAd
                                    JSONArray closeAd = convUrlJson.optJSONArray("closeAd");
                                    if (closeAd != null && closeAd.length() > 0) {
                                        List<String> closeAdList = new ArrayList<>();
                                        for (int count_closeAd = 0; count_closeAd < closeAd.length(); count_closeAd++) {
                                            closeAdList.add((String) closeAd.get(count_closeAd));
                                        }
                                        convUrl.closeAd = closeAdList;
                                    }
                                    //deeplinkClick
                                    JSONArray deeplinkClick = convUrlJson.optJSONArray("deeplinkClick");
                                    if (deeplinkClick != null && deeplinkClick.length() > 0) {
                                        List<String> deeplinkClickList = new ArrayList<>();
                                        for (int count_deeplinkClick = 0; count_deeplinkClick < deeplinkClick.length(); count_deeplinkClick++) {
                                            deeplinkClickList.add((String) deeplinkClick.get(count_deeplinkClick));
                                        }
                                        convUrl.deeplinkClick = deeplinkClickList;
                                    }
                                    // convUrl is attached only after every event list has been
                                    // read. If any list fails its cast, this line is skipped along
                                    // with the rest of the parse.
                                    adBaseInfo.convUrl = convUrl;
                                }
                            }

                            // Conversion links are optional. When the section is missing, all
                            // three fields keep their defaults on the already created
                            // adConversionInfo.
                            JSONObject conversionInfoJson = adInfoJson.optJSONObject("adConversionInfo");
                            if (conversionInfoJson != null) {
                                // optString returns an empty string for a missing key, so an
                                // absent h5Url and an empty one look the same to callers.
                                adConversionInfo.h5Url = conversionInfoJson.optString("h5Url");
                                adConversionInfo.appDownloadUrl = conversionInfoJson.optString("appDownloadUrl");
                                adConversionInfo.deeplinkUrl = conversionInfoJson.optString("deeplinkUrl");
                            }
                            // The material section is stored on adConfigItem, not on a separate
                            // object, so AdConfigItem holds both the feature list and
                            // materialType.
                            JSONObject materialInfoJson = adInfoJson.optJSONObject("adMaterialInfo");
                            if (materialInfoJson != null) {
                                JSONArray materialFeatures = materialInfoJson.optJSONArray("materialFeature");
                                List<AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature> materialFeatureList
                                        = new ArrayList<>();
                                if (materialFeatures != null && materialFeatures.length() > 0) {
                                    for (int count_material = 0; count_material < materialFeatures.length(); count_material++) {
                                        AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature materialFeature
                                                = new AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature();
                                        // A non-object feature entry throws here and aborts the
                                        // whole parse, discarding the features already collected
                                        // in this loop.
                                        JSONObject featureJson = (JSONObject) materialFeatures.get(count_material);
                                        // clickable is kept as an int rather than a boolean, so
                                        // any non-zero value and 0 must be interpreted by the
                                        // reader of the model.
                                        materialFeature.clickable = featureJson.optInt("clickable");
                                        materialFeature.featureType = featureJson.optInt("featureType");
                                        materialFeature.materialUrl = featureJson.optString("materialUrl");
                                        materialFeature.coverUrl = featureJson.optString("coverUrl");
                                        materialFeature.coverType = featureJson.optInt("coverType");
                                        // videoDuration and videoSecond are separate int fields,
                                        // each read from its own key. Neither is derived from the
                                        // other.
                                        materialFeature.videoDuration = featureJson.optInt("videoDuration");
                                        materialFeature.countdownType = featureJson.optInt("countdownType");
                                        materialFeature.videoDPType = featureJson.optInt("videoDPType");
                                        materialFeature.videoSecond = featureJson.optInt("videoSecond");
                                        materialFeature.videoStyle = featureJson.optInt("videoStyle");
                                        materialFeature.orientation = featureJson.optInt("orientation");
                                        materialFeature.autoOpenType = featureJson.optInt("autoOpenType");
                                        materialFeature.triggerTime = featureJson.optInt("triggerTime");
                                        JSONObject sizeJson = featureJson.optJSONObject("materialSize");
                                        // MaterialSize is always created and attached, so
                                        // materialFeature.materialSize is never null. A feature
                                        // without materialSize gets width 0 and height 0.
                                        AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature.MaterialSize materialSize
                                                = new AdResponse.AdItemGroup.AdInfo.AdConfigItem.MaterialFeature.MaterialSize();
                                        if (sizeJson != null) {
                                            materialSize.width = sizeJson.optInt("width");
                                            materialSize.height = sizeJson.optInt("height");
                                        }
                                        materialFeature.materialSize = materialSize;
                                        // Features are appended in JSON order, so index positions
                                        // match the source array.
                                        materialFeatureList.add(materialFeature);
                                    }
                                    // The list is attached only when at least one feature existed,
                                    // mirroring the empty-list rule used for the tracking URLs.
                                    adConfigItem.materialFeatures = materialFeatureList;
                                }
                                // materialType is read whether or not any features were present,
                                // and defaults to 0 when absent.
                                adConfigItem.materialType = materialInfoJson.optInt("materialType");
                            }
                            // The assembled ad is appended whatever sections it had. An adInfo
                            // object with no known keys still yields one AdInfo made of default
                            // parts.
                            adInfo.baseInfo = adBaseInfo;
                            adInfo.conversionInfo = adConversionInfo;
                            adInfo.configItem = adConfigItem;
                            adInfoList.add(adInfo);
                        }
                    }
                    // Every group receives a list, possibly empty, so adInfos is non-null for
                    // every group that parsed without an exception.
                    adItemGroup.adInfos = adInfoList;
                    adItemGroupList.add(adItemGroup);
                }
                adResponse.groups = adItemGroupList;
            }
            // Assigned here whether or not data had elements, so a successful parse always leaves
            // groups as a non-null list, empty when data was missing or empty.
            adResponse.groups = adItemGroupList;

        } catch (Exception e) {
            // Errors are only printed. The partly filled adResponse is still returned, so callers
            // must check its contents rather than rely on an exception.
            e.printStackTrace();
        }

        return adResponse;
    }

    /**
     * Builds AdConfigs from config text. Unlike parseAdResponse, any exception makes this return
     * null, so callers must null-check the result.
     */
    public AdConfigs parseConfig(String obj) {
        try {
            AdConfigs adConfigs = new AdConfigs();
            JSONObject jsonObject = new JSONObject(obj);
            adConfigs.code = jsonObject.optInt("code");
            adConfigs.msg = jsonObject.optString("msg");

            // When data is missing or not an object, config is never assigned and the result
            // carries only code and msg.
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                AdConfigs.AdConfig adConfig = new AdConfigs.AdConfig();
                JSONObject commJson = dataJson.optJSONObject("comm");

                // A missing comm section leaves adConfig.commConfig unset while slots are still
                // parsed.
                if (commJson != null) {
                    AdConfigs.AdConfig.CommConfig commConfig = new AdConfigs.AdConfig.CommConfig();
                    // downSecond and deeplinkSecond are read as whole ints. A missing key gives 0.
                    commConfig.downSecond = commJson.optInt("downSecond");
                    commConfig.deeplinkSecond = commJson.optInt("deeplinkSecond");
                    commConfig.integralName = commJson.optString("integralName");
                    commConfig.integralIcon = commJson.optString("integralIcon");
                    adConfig.commConfig = commConfig;
                }
                // Unlike the ad response, there is no length check here. An empty sdks array still
                // produces an empty, non-null slots list.
                JSONArray jsonArray = dataJson.optJSONArray("sdks");
                if (jsonArray != null) {
                    List<AdConfigs.AdConfig.AdSlot2> adSlots = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        AdConfigs.AdConfig.AdSlot2 adSlot = new AdConfigs.AdConfig.AdSlot2();
                        // A slot entry that is not a JSON object throws here, and the method then
                        // returns null for the whole config.
                        JSONObject slotJson = (JSONObject) jsonArray.get(j);
                        adSlot.id = slotJson.optInt("id");
                        adSlot.sdkId = slotJson.optInt("sdkId");
                        adSlot.type = slotJson.optInt("type");
                        // appId, packageName, appKey, posId and requestUrl are all kept as
                        // strings. posId is a string here, while AdItemGroup.posId is an int.
                        adSlot.appId = slotJson.optString("appId");
                        adSlot.packageName = slotJson.optString("packageName");
                        adSlot.appKey = slotJson.optString("appKey");
                        adSlot.posId = slotJson.optString("posId");
                        adSlot.requestUrl = slotJson.optString("requestUrl");

                        // weight is stored as given. Nothing here normalizes or validates it
                        // across slots.
                        adSlot.weight = slotJson.optInt("weight");
                        adSlot.adType = slotJson.optInt("adType");
                        adSlot.mgPosId = slotJson.optString("mgPosId");

                        adSlots.add(adSlot);
                    }
                    adConfig.slots = adSlots;
                }
                // adConfig is attached even when both comm and sdks were absent, giving a config
                // with neither part set.
                adConfigs.config = adConfig;
            }
            return adConfigs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
