/*
 * Routes every ad request through one shared instance. init checks the app credentials, registers
 * the built-in provider and the two optional providers whose classes load, then fetches the remote
 * config and hands the response to SdkInitializer. Each ad-format method checks initialization,
 * the activity and the placement id. selectSlot then picks one configured slot for that placement
 * by smooth weighted round robin, and the provider registered under that slot's sdkId serves the
 * ad. Round-robin counters persist per placement in the app cache directory, tied to a hash of the
 * slot list so that a changed config starts over. Selection and dispatch failures reach the
 * caller's listener as ErrorMessage codes, not as thrown exceptions.
 */
package ad.manager;

import app.model.AdConfigs;
import app.ad.api.AdApi;
import app.ad.api.callback.ResultCallback;
import app.config.AdProvider;
import app.config.SdkRegistry;
import app.sdk.init.SdkInitializer;
import app.util.CryptoUtil;
import app.util.SdkLogger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnBannerAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnFullScreenAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.open.listener.OnInterstitialAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnNativeExpressDrawAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnProviderNoAdListener;
import com.pelmebex.wakeupsdk.open.listener.OnRewardVideoListener;
import com.pelmebex.wakeupsdk.open.listener.OnSplashAdListener;
import com.pelmebex.wakeupsdk.provider.BaseSdkProvider;
import com.pelmebex.wakeupsdk.provider.MangoProvider;
import com.pelmebex.wakeupsdk.provider.SdkProviderType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.List;

import org.json.JSONObject;

/**
 * 统一广告管理，所有广告都需要通过该类实现。
 */
public class AdManager extends AdProvider {
    //实例对象
    public volatile static AdManager instance;

    public static AdManager getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the lock see only a
        // fully built instance.
        if (instance == null) {
            synchronized (AdManager.class) {
                // The second null check inside the lock stops two first callers that raced past
                // the outer check from each creating an instance.
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    //权重缓存读取
    public final String readWeights(Context context, String mgPosId) {
        // Counters live at cache dir/ManGoSDK/Weights/mgPosId, one file per placement.
        // writeWeights builds the same path, so the two must change together.
        File cacheDir = context.getCacheDir();
        File mgDir = new File(cacheDir, "ManGoSDK");
        File weights = new File(mgDir, "Weights");
        // Creates the directory chain when missing. The result is ignored; a failure shows up only
        // as the read below failing.
        weights.mkdirs();

        StringBuilder stringBuilder = new StringBuilder();
        File readFile = new File(weights, mgPosId);
        // A missing file throws here and is swallowed, as on the first request for a placement or
        // after a write that failed after its delete. The method then returns whatever was
        // appended before the failure, nothing for a missing file, and selectSlot falls back to
        // zeroed counters.
        try (FileReader fileReader = new FileReader(readFile)) {
            char[] temp = new char[1024];
            int count;
            // 循环读取，直到文件末尾
            while ((count = fileReader.read(temp)) != -1) {
                // Appends only the count chars just read, because the tail of temp can still hold
                // data from the previous read.
                stringBuilder.append(temp, 0, count);
            }

        } catch (Exception e) {
            //ignore
        }

        return stringBuilder.toString();
    }

    //权重缓存写入
    public final void writeWeights(Context context, String mgPosId, String weights) {
        File cacheDir = context.getCacheDir();
        File mgDir = new File(cacheDir, "ManGoSDK");
        File weightsDir = new File(mgDir, "Weights");
        weightsDir.mkdirs();
        File writeFile = new File(weightsDir, mgPosId);
        // The old file is removed first. If the write below then fails, no counter file remains
        // and the next selection starts from zero counters.
        writeFile.delete();
        // Write errors are swallowed. Persistence is best effort and never changes the slot
        // already chosen.
        try (FileWriter fileWriter = new FileWriter(writeFile)) {
            fileWriter.write(weights);
        } catch (Exception e) {
            //ignore
        }
    }

    //按请求次计算权重，保证严格按权重分配
    public final int pickByWeight(int[] weights, int[] cache, int ws) {

        // Smooth weighted round robin. Each call adds every weight to its running counter, takes
        // the highest counter, then lowers that winner by ws, the weight total, so the sum of the
        // counters is unchanged by a call. Example with weights {5,1,1}, ws 7 and zero counters:
        // {5,1,1} picks 0 and leaves {-2,1,1}; then {3,2,2} picks 0 and leaves {-4,2,2}; then
        // {1,3,3} picks 1 and leaves {1,-4,3}.
        int index = -1;
        for (int i = 0; i < weights.length; i++) {
            cache[i] += weights[i];
            // Strict greater-than sends a tie to the lowest index, which after the sort in
            // selectSlot is the lowest slot id.
            if (index == -1 || cache[i] > cache[index]) {
                index = i;
            }
        }
        // cache must be at least as long as weights. With an empty weights array, index stays -1
        // and this line throws ArrayIndexOutOfBoundsException; selectSlot never passes an empty
        // one.
        cache[index] -= ws;

        return index;
    }

    //广告ID排序
    public final Comparator<AdConfigs.AdConfig.AdSlot2> slotComparator = (first, second) -> Integer.compare(first.id, second.id);

    //广告选择
    public final AdConfigs.AdConfig.AdSlot2 selectSlot(Context context, String mgPosId, ArrayList<Integer> filters) throws IndexOutOfBoundsException, EmptyStackException {
        // Slots come from the registry by placement id. An unknown id or an empty list throws
        // IndexOutOfBoundsException, which the ad methods report to their listener.
        List<AdConfigs.AdConfig.AdSlot2> slots = SdkRegistry.adsBySlot.get(mgPosId);
        if (slots == null || slots.size() == 0) {
            throw new IndexOutOfBoundsException();
        }
        // Sorting in place reorders the registry's own list. The fixed id order keeps array
        // indexes, the hash string and tie-breaking stable from one call to the next.
        Collections.sort(slots, slotComparator);

        int[] weights = new int[slots.size()];
        int[] counters = new int[slots.size()];

        // ws is the weight total. It is both the amount pickByWeight takes off each winner and the
        // number of draws allowed below.
        int ws = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < slots.size(); i++) {
            ws += slots.get(i).weight;
            weights[i] = slots.get(i).weight;
            // The signature lists every slot as id:weight. Slots 3 (weight 2) and 7 (weight 5)
            // give "3:2,7:5,", so any change to ids or weights changes the hash.
            builder.append(slots.get(i).id);
            builder.append(":");
            builder.append(slots.get(i).weight);
            builder.append(",");
        }

        String hash = CryptoUtil.hash(builder.toString());

        try {
            // Saved state is a JSON object holding token, the hash it was built from, plus one
            // counter per slot id.
            JSONObject jsonObject = new JSONObject(readWeights(context, mgPosId));
            String target = jsonObject.optString("token");
            //内容发生了变化，lastCache失效，重置
            for (int i = 0; i < slots.size(); i++) {
                // A token mismatch zeroes every counter. A slot id missing from the saved object
                // gets 0 from optInt, so a newly added slot starts at zero.
                counters[i] = !hash.equals(target) ? 0 : jsonObject.optInt(String.valueOf(slots.get(i).id));
            }
        } catch (Exception e) {
            // Empty or malformed saved text makes the JSONObject constructor throw, so selection
            // starts from zero counters.
            Arrays.fill(counters, 0);
        }

        AdConfigs.AdConfig.AdSlot2 pick = null;
        // Up to ws draws are made. A draw that lands on a filtered id is skipped, but it has
        // already advanced the counters, so the next draw can move on. When ws is 0, as when every
        // weight is zero, no draw happens and pick stays null.
        for(int i=0;i < ws;i++){
            int sequence = pickByWeight(weights, counters, ws);
            // filters is null on a first request. In rewardVideo's retries it holds the values
            // passed to onNoAd, which are compared here against slot ids.
            if (filters != null && filters.contains(slots.get(sequence).id)) {
                continue;
            } else {
                pick = slots.get(sequence);
                break;
            }
        }

        // Counters are saved even when no slot was picked, so skipped draws still count toward the
        // rotation on the next request.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", hash);
            for (int i = 0; i < slots.size(); i++) {
                jsonObject.put(String.valueOf(slots.get(i).id), counters[i]);
            }
            writeWeights(context, mgPosId, jsonObject.toString());
        } catch (Exception e) {
            //ignore
        }

        // Callers report this exception as 1004, like the IndexOutOfBoundsException that an unknown
        // or empty slot list throws; a retry after a no-fill ends on the provider's own error.
        if (pick == null) {
            throw new EmptyStackException();
        }
        return pick;
    }

    //注册广告
    public final void registerProvider(BaseSdkProvider baseSdkProvider) {
        // Providers are keyed by the id of their provider type, and dispatch looks them up with
        // adSlot.sdkId.
        SdkRegistry.providers.append(baseSdkProvider.getSdkProviderType().getId(), baseSdkProvider);
    }

    /**
     * 获取当前版本
     *
     * @return 版本
     */
    @Override
    public String sdkVersion() {
        return "1.0.1";
    }

    /**
     * 初始化
     *
     * @param context          上下文
     * @param appId            应用ID
     * @param appKey           应用密钥
     * @param onInitListener   初始化回调
     */
    @Override
    public void init(Context context, String appId, String appKey, OnInitListener onInitListener) {

        //检查参数
        if (context == null) {
            // Checks run in the order context, appId, appKey. The first failure logs, reports
            // 1000, 1001 or 1002 and returns before any provider is registered or any credential
            // is stored. With a null listener, the log line is the only trace.
            SdkLogger.logError("Context为空");
            if (onInitListener != null) {
                onInitListener.onFail(new ErrorMessage(1000, "Context为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            SdkLogger.logError("APP_ID为空");
            if (onInitListener != null) {
                onInitListener.onFail(new ErrorMessage(1001, "APP_ID为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            SdkLogger.logError("APP_KEY为空");
            if (onInitListener != null) {
                onInitListener.onFail(new ErrorMessage(1002, "APP_KEY为空"));
            }
            return;
        }

        //注册Mango广告
        registerProvider(new MangoProvider());

        //注册Pangle广告
        try {
            // Optional providers are loaded by class name so the SDK runs without them. Any
            // failure is swallowed and that provider stays unregistered: the class is absent, it
            // has no usable no-arg constructor, or it is not a BaseSdkProvider. Requests whose
            // slot points at it then get 2003.
            Class pangleClass = Class.forName("com.pelmebex.wakeupsdk.provider.PangleProvider");
            BaseSdkProvider baseSdkProvider = (BaseSdkProvider) pangleClass.newInstance();
            registerProvider(baseSdkProvider);
        } catch (Exception e) {
            //ignore
        }

        //注册联盟广告
        try {
            // Same optional loading as the block above, for the second provider class.
            Class unionClass = Class.forName("com.pelmebex.wakeupsdk.provider.UnionProvider");
            BaseSdkProvider baseSdkProvider = (BaseSdkProvider) unionClass.newInstance();
            registerProvider(baseSdkProvider);
        } catch (Exception e) {
            //ignore
        }

        // Credentials are stored only after all checks pass, and before the config request starts.
        SdkRegistry.appId = appId;
        SdkRegistry.appKey = appKey;

        //获取所有广告信息
        AdApi.getInstance().fetchConfig(new ResultCallback() {
            // The raw response text goes to SdkInitializer to finish setup.
            @Override
            public void onSuccess(String resp) {
                //解析数据完成初始化
                new SdkInitializer(context, resp, onInitListener);
            }

            @Override
            public void onFail(ErrorMessage errorMessage) {
                // A failed config request is forwarded unchanged to the listener, with no log
                // line, unlike the parameter checks above.
                if (onInitListener != null) {
                    onInitListener.onFail(errorMessage);
                }
            }
        });
    }

    /**
     * 判断是否初始化SDK
     *
     * @return true，已初始化；false，未初始化。
     */
    @Override
    public boolean isInit() {
        // Returns the flag kept in SdkRegistry; init in this class does not set it itself.
        return SdkRegistry.initialized;
    }

    /**
     * 开屏广告位
     *
     * @param activity                   界面
     * @param viewGroup                  容器
     * @param mgPosId                    广告位ID
     * @param onSplashAdListener         广告位监听
     */
    @Override
    public void splashAd(Activity activity, ViewGroup viewGroup, String mgPosId, OnSplashAdListener onSplashAdListener) {
        // Guard order decides the code reported: an uninitialized SDK gives 1008 even when the
        // activity or mgPosId is also bad, then a null activity gives 1003, then an empty
        // placement id gives 1004. Every error from this class is tagged with the MANGO provider
        // type, whichever provider the slot named.
        if (!isInit()) {
            SdkLogger.logError("请先初始化再调用广告");
            if (onSplashAdListener != null) {
                onSplashAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1008, "请先初始化再调用广告"));
            }
            return;
        }
        if (activity == null) {
            SdkLogger.logError("广告位的Context不能为空");
            if (onSplashAdListener != null) {
                onSplashAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1003, "广告位的Context不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(mgPosId)) {
            SdkLogger.logError("广告位ID为空");
            if (onSplashAdListener != null) {
                onSplashAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID为空"));
            }
            return;
        }

        try {
            // filters is null, so the first weighted pick is used with nothing excluded.
            AdConfigs.AdConfig.AdSlot2 adSlot = selectSlot(activity, mgPosId, null);
            // A provider that is not registered for sdkId comes back as null. The resulting
            // NullPointerException is reported as 2003. A NullPointerException thrown inside
            // dispatch is reported the same way.
            SdkRegistry.providers.get(adSlot.sdkId, null).dispatchSplashAd(activity, viewGroup, adSlot.id, adSlot.posId, onSplashAdListener);
        } catch (NullPointerException e) {
            if (onSplashAdListener != null) {
                onSplashAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(2003, "未导入供应商SDK库"));
            }
        } catch (IndexOutOfBoundsException e) {
            if (onSplashAdListener != null) {
                onSplashAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        } catch (EmptyStackException e) {
            if (onSplashAdListener != null) {
                onSplashAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        }
    }

    /**
     * 激励视频
     *
     * @param activity                   界面
     * @param mgPosId                    广告位ID
     * @param onRewardVideoListener      广告位监听
     */
    @Override
    public void rewardVideo(Activity activity, String mgPosId, OnRewardVideoListener onRewardVideoListener) {
        // Same guard order and error codes as splashAd.
        if (!isInit()) {
            SdkLogger.logError("请先初始化再调用广告");
            if (onRewardVideoListener != null) {
                onRewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1008, "请先初始化再调用广告"));
            }
            return;
        }
        if (activity == null) {
            SdkLogger.logError("广告位的Context不能为空");
            if (onRewardVideoListener != null) {
                onRewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1003, "广告位的Context不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(mgPosId)) {
            SdkLogger.logError("广告位ID为空");
            if (onRewardVideoListener != null) {
                onRewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID为空"));
            }
            return;
        }
        try {
            AdConfigs.AdConfig.AdSlot2 adSlot = selectSlot(activity, mgPosId, null);
            // Unlike the other formats here, reward video passes a no-ad listener, so the provider
            // can ask for another slot when it has no fill.
            SdkRegistry.providers.get(adSlot.sdkId, null).dispatchRewardVideo(activity, adSlot.id, adSlot.posId, new OnProviderNoAdListener() {

                // Lives as long as this one request. Each onNoAd call adds to it, so successive
                // retries exclude every value reported so far.
                public final ArrayList<Integer> filters = new ArrayList<>();

                @Override
                public void onNoAd(int sdkId) {
                    // Each retry reselects with the growing filter list, which advances and saves
                    // the counters again. It passes this same listener, so a further no-fill comes
                    // back here.
                    try {
                        filters.add(sdkId);
                        AdConfigs.AdConfig.AdSlot2 adSlot2 = selectSlot(activity, mgPosId, filters);
                        // Example: slots A and B, and A reports no fill with its slot id. That id
                        // joins filters and B is dispatched with this listener. If B also reports
                        // no fill, both are filtered, selectSlot throws EmptyStackException and
                        // the chain ends in the catch below.
                        SdkRegistry.providers.get(adSlot2.sdkId, null).dispatchRewardVideo(activity, adSlot2.id, adSlot2.posId, this, onRewardVideoListener);
                    } catch (NullPointerException e) {
                        // Errors inside a retry reach the same reward listener with the same codes
                        // as the first attempt.
                        if (onRewardVideoListener != null) {
                            onRewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(2003, "未导入供应商SDK库"));
                        }
                    } catch (IndexOutOfBoundsException e) {
                        if (onRewardVideoListener != null) {
                            onRewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
                        }
                    } catch (EmptyStackException e) {
                        //empty
                    }
                }
            }, onRewardVideoListener);
        } catch (NullPointerException e) {
            if (onRewardVideoListener != null) {
                onRewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(2003, "未导入供应商SDK库"));
            }
        } catch (IndexOutOfBoundsException e) {
            if (onRewardVideoListener != null) {
                onRewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        } catch (EmptyStackException e) {
            if (onRewardVideoListener != null) {
                onRewardVideoListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        }
    }

    /**
     * 全屏视频
     *
     * @param activity                   界面
     * @param mgPosId                    广告位ID
     * @param onFullScreenAdListener     广告位监听
     */
    @Override
    public void fullScreenVideo(Activity activity, String mgPosId, OnFullScreenAdListener onFullScreenAdListener) {
        // Same guard order and codes as splashAd; this format makes one attempt, with no retry on
        // no-fill.
        if (!isInit()) {
            SdkLogger.logError("请先初始化再调用广告");
            if (onFullScreenAdListener != null) {
                onFullScreenAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1008, "请先初始化再调用广告"));
            }
            return;
        }
        if (activity == null) {
            SdkLogger.logError("广告位的Context不能为空");
            if (onFullScreenAdListener != null) {
                onFullScreenAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1003, "广告位的Context不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(mgPosId)) {
            SdkLogger.logError("广告位ID为空");
            if (onFullScreenAdListener != null) {
                onFullScreenAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID为空"));
            }
            return;
        }

        try {
            AdConfigs.AdConfig.AdSlot2 adSlot = selectSlot(activity, mgPosId, null);
            // A provider missing for sdkId, or a NullPointerException from dispatch itself, lands
            // in the 2003 branch below.
            SdkRegistry.providers.get(adSlot.sdkId, null).dispatchFullScreenVideo(activity, adSlot.id, adSlot.posId, onFullScreenAdListener);

        } catch (NullPointerException e) {
            if (onFullScreenAdListener != null) {
                onFullScreenAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(2003, "未导入供应商SDK库"));
            }
        } catch (IndexOutOfBoundsException e) {
            if (onFullScreenAdListener != null) {
                onFullScreenAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        } catch (EmptyStackException e) {
            if (onFullScreenAdListener != null) {
                onFullScreenAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        }
    }

    /**
     * 插盏广告
     *
     * @param activity                   界面
     * @param mgPosId                    广告位ID
     * @param onInterstitialAdListener   广告位监听
     */
    @Override
    public void interstitialAd(Activity activity, String mgPosId, OnInterstitialAdListener onInterstitialAdListener) {
        // Same guard order and codes as the other formats.
        if (!isInit()) {
            SdkLogger.logError("请先初始化再调用广告");
            if (onInterstitialAdListener != null) {
                onInterstitialAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1008, "请先初始化再调用广告"));
            }
            return;
        }
        if (activity == null) {
            SdkLogger.logError("广告位的Context不能为空");
            if (onInterstitialAdListener != null) {
                onInterstitialAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1003, "广告位的Context不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(mgPosId)) {
            SdkLogger.logError("广告位ID为空");
            if (onInterstitialAdListener != null) {
                onInterstitialAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID为空"));
            }
            return;
        }

        try {
            AdConfigs.AdConfig.AdSlot2 adSlot = selectSlot(activity, mgPosId, null);
            SdkRegistry.providers.get(adSlot.sdkId, null).dispatchInterstitialAd(activity, adSlot.id, adSlot.posId, onInterstitialAdListener);

        } catch (NullPointerException e) {
            if (onInterstitialAdListener != null) {
                onInterstitialAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(2003, "未导入供应商SDK库"));
            }
        } catch (IndexOutOfBoundsException e) {
            if (onInterstitialAdListener != null) {
                onInterstitialAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        } catch (EmptyStackException e) {
            if (onInterstitialAdListener != null) {
                onInterstitialAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        }
    }

    /**
     * 模板广告
     *
     * @param activity                      界面
     * @param mgPosId                       广告位ID
     * @param width                         广告宽度
     * @param count                         广告位数量
     * @param onNativeExpressAdListener     广告位监听
     */
    @Override
    public void nativeExpressAd(Activity activity, String mgPosId, int width, int count, OnNativeExpressAdListener onNativeExpressAdListener) {
        // Same guards as the other formats; width and count are not checked here.
        if (!isInit()) {
            SdkLogger.logError("请先初始化再调用广告");
            if (onNativeExpressAdListener != null) {
                onNativeExpressAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1008, "请先初始化再调用广告"));
            }
            return;
        }
        if (activity == null) {
            SdkLogger.logError("广告位的Context不能为空");
            if (onNativeExpressAdListener != null) {
                onNativeExpressAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1003, "广告位的Context不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(mgPosId)) {
            SdkLogger.logError("广告位ID为空");
            if (onNativeExpressAdListener != null) {
                onNativeExpressAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID为空"));
            }
            return;
        }

        try {
            AdConfigs.AdConfig.AdSlot2 adSlot = selectSlot(activity, mgPosId, null);
            // width and count pass through untouched, so zero or negative values reach the
            // provider as given.
            SdkRegistry.providers.get(adSlot.sdkId, null).dispatchNativeExpressAd(activity, adSlot.id, adSlot.posId, width, count, onNativeExpressAdListener);

        } catch (NullPointerException e) {
            if (onNativeExpressAdListener != null) {
                onNativeExpressAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(2003, "未导入供应商SDK库"));
            }
        } catch (IndexOutOfBoundsException e) {
            if (onNativeExpressAdListener != null) {
                onNativeExpressAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        } catch (EmptyStackException e) {
            if (onNativeExpressAdListener != null) {
                onNativeExpressAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        }
    }

    /**
     * 模板视频广告
     *
     * @param activity                          界面
     * @param mgPosId                           广告位ID
     * @param width                             广告宽度
     * @param count                             广告位数量
     * @param onNativeExpressDrawAdListener     广告位监听
     */
    @Override
    public void nativeExpressDrawAd(Activity activity, String mgPosId, int width, int count, OnNativeExpressDrawAdListener onNativeExpressDrawAdListener) {
        // Same guards as nativeExpressAd; width and count are again left unchecked.
        if (!isInit()) {
            SdkLogger.logError("请先初始化再调用广告");
            if (onNativeExpressDrawAdListener != null) {
                onNativeExpressDrawAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1008, "请先初始化再调用广告"));
            }
            return;
        }
        if (activity == null) {
            SdkLogger.logError("广告位的Context不能为空");
            if (onNativeExpressDrawAdListener != null) {
                onNativeExpressDrawAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1003, "广告位的Context不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(mgPosId)) {
            SdkLogger.logError("广告位ID为空");
            if (onNativeExpressDrawAdListener != null) {
                onNativeExpressDrawAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID为空"));
            }
            return;
        }

        try {
            AdConfigs.AdConfig.AdSlot2 adSlot = selectSlot(activity, mgPosId, null);
            SdkRegistry.providers.get(adSlot.sdkId, null).dispatchNativeExpressDrawAd(activity, adSlot.id, adSlot.posId, width, count, onNativeExpressDrawAdListener);

        } catch (NullPointerException e) {
            if (onNativeExpressDrawAdListener != null) {
                onNativeExpressDrawAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(2003, "未导入供应商SDK库"));
            }
        } catch (IndexOutOfBoundsException e) {
            if (onNativeExpressDrawAdListener != null) {
                onNativeExpressDrawAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        } catch (EmptyStackException e) {
            if (onNativeExpressDrawAdListener != null) {
                onNativeExpressDrawAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        }

    }

    /**
     * Banner广告
     *
     * @param activity                  界面
     * @param mgPosId                   广告位ID
     * @param onBannerAdListener        广告位监听
     */
    @Override
    public void bannerAd(Activity activity, String mgPosId, OnBannerAdListener onBannerAdListener) {
        // Same guard order and codes as the other formats.
        if (!isInit()) {
            SdkLogger.logError("请先初始化再调用广告");
            if (onBannerAdListener != null) {
                onBannerAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1008, "请先初始化再调用广告"));
            }
            return;
        }
        if (activity == null) {
            SdkLogger.logError("广告位的Context不能为空");
            if (onBannerAdListener != null) {
                onBannerAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1003, "广告位的Context不能为空"));
            }
            return;
        }

        if (TextUtils.isEmpty(mgPosId)) {
            SdkLogger.logError("广告位ID为空");
            if (onBannerAdListener != null) {
                onBannerAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID为空"));
            }
            return;
        }

        try {
            AdConfigs.AdConfig.AdSlot2 adSlot = selectSlot(activity, mgPosId, null);
            SdkRegistry.providers.get(adSlot.sdkId, null).dispatchBannerAd(activity, adSlot.id, adSlot.posId, onBannerAdListener);

        } catch (NullPointerException e) {
            if (onBannerAdListener != null) {
                onBannerAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(2003, "未导入供应商SDK库"));
            }
        } catch (IndexOutOfBoundsException e) {
            if (onBannerAdListener != null) {
                onBannerAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        } catch (EmptyStackException e) {
            if (onBannerAdListener != null) {
                onBannerAdListener.onError(SdkProviderType.MANGO, new ErrorMessage(1004, "广告位ID错误"));
            }
        }

    }

    /**
     * 渲染模板
     *
     * @param object 模板广告
     */
    @Override
    public void nativeExpressAdRender(Object object) {
        // Passes the object to every registered provider, with no init check, so each provider
        // gets the same object whichever one produced it. With no provider registered, nothing
        // happens.
        for (int i = 0; i < SdkRegistry.providers.size(); i++) {
            SdkRegistry.providers.valueAt(i).dispatchNativeExpressAdRender(object);
        }
    }
}
