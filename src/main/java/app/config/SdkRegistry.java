/*
 * Holds process-wide mutable SDK state in public static fields that other classes, such as
 * SdkInitializer, read and write directly, with no synchronization.
 */
package app.config;

import android.util.SparseArray;

import com.pelmebex.wakeupsdk.provider.BaseSdkProvider;

import app.model.AdConfigs;

import java.util.HashMap;
import java.util.List;

public class SdkRegistry {
    public static String appId = "";
    public static String appKey = "";
    public static String appSecret = "";
    public static String channel = "";
    public static String userId = "";
    public static int versionCode = 0;
    public static String configJson = "";
    /**
     * SdkInitializer only ever sets this to true, and only when every provider init succeeds.
     */
    public static boolean initialized = false;
    // SDK类型ID -> {appId, appKey}
    public static SparseArray<String[]> sdkParams = new SparseArray<>();
    /**
     * Keyed by SDK type id; SdkInitializer initializes whatever is registered here when it runs.
     */
    public static SparseArray<BaseSdkProvider> providers = new SparseArray<>();
    // 广告位 -> 该广告位的SDK配置列表
    public static HashMap<String, List<AdConfigs.AdConfig.AdSlot2>> adsBySlot = new HashMap<>();
}
