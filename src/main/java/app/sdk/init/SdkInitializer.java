/*
 * Initializes every registered ad SDK from a server config. The config JSON is parsed, and each
 * slot's app id and key are stored in SdkRegistry.sdkParams under its SDK id. Slots are also
 * grouped by mgPosId in SdkRegistry.adsBySlot. Each provider's initSdk task then runs on a thread
 * pool, and a background thread waits, collects the results and reports through the listener.
 * Parse and config failures are reported synchronously on the caller's thread. The final outcome
 * arrives on the background thread after the constructor has returned.
 */
package app.sdk.init;

import app.model.AdConfigs;

import app.config.SdkRegistry;
import app.device.AdParser;

import android.content.Context;

import com.pelmebex.wakeupsdk.open.error.ErrorMessage;
import com.pelmebex.wakeupsdk.open.listener.OnInitListener;
import com.pelmebex.wakeupsdk.provider.BaseSdkProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * SDK初始化
 * <p>
 * 根据AdConfigs和输入的参数，并接口回调初始化结果
 */
public class SdkInitializer {

    /**
     * SDK初始化
     */
    public SdkInitializer(Context mContext, String json, OnInitListener initListener) {
        AdConfigs adConfigs = AdParser.getInstance().parseConfig(json);
        if (adConfigs != null) {
            // A nonzero config code is passed on with the config's own msg.
            if (adConfigs.code == 0) {
                if (adConfigs.config != null) {
                    if (adConfigs.config.slots != null && adConfigs.config.slots.size() > 0) {
                        for (AdConfigs.AdConfig.AdSlot2 adSlot : adConfigs.config.slots) {
                            // The two-argument get returns null for an absent key, so each SDK id
                            // gets a fresh two-slot array once.
                            if (SdkRegistry.sdkParams.get(adSlot.sdkId, null) == null) {
                                SdkRegistry.sdkParams.append(adSlot.sdkId, new String[2]);  //初始化SDK的参数
                            }

                            // Existing lists are kept, so building a second initializer appends to
                            // the slot lists left by the first.
                            if (!SdkRegistry.adsBySlot.containsKey(adSlot.mgPosId)) {
                                SdkRegistry.adsBySlot.put(adSlot.mgPosId, new ArrayList<AdConfigs.AdConfig.AdSlot2>());    //初始化该广告位的列表
                            }

                            // When several slots share an SDK id, the last one's values win, e.g.
                            // slots for id 3 with appIds "a" then "b" store "b".
                            SdkRegistry.sdkParams.get(adSlot.sdkId)[0] = adSlot.appId;
                            SdkRegistry.sdkParams.get(adSlot.sdkId)[1] = adSlot.appKey;
                            // Duplicates are not checked, so a slot listed twice is added twice.
                            SdkRegistry.adsBySlot.get(adSlot.mgPosId).add(adSlot);    //按广告位归类
                        }
                    } else {
                        if (initListener != null) {
                            initListener.onFail(new ErrorMessage(1005, "解析SDKS为空"));
                        }
                        return;
                    }
                } else {
                    if (initListener != null) {
                        initListener.onFail(new ErrorMessage(1005, "解析配置错误"));
                    }
                    return;
                }
            } else {
                if (initListener != null) {
                    initListener.onFail(new ErrorMessage(adConfigs.code, adConfigs.msg));
                }
                return;
            }
        } else {
            if (initListener != null) {
                initListener.onFail(new ErrorMessage(1005, "解析配置错误"));
            }
            return;
        }

        // Uses one thread per provider, raised to 1 because newFixedThreadPool rejects a size of
        // 0.
        int nThreads = SdkRegistry.providers.size();
        if (nThreads <= 0) {
            nThreads = 1;
        }
        final ExecutorService executor = Executors.newFixedThreadPool(nThreads);
        final List<Future<BaseSdkProvider>> futures = new ArrayList<>();
        for (int i = 0; i < SdkRegistry.providers.size(); i++) {
            final BaseSdkProvider provider = SdkRegistry.providers.valueAt(i);
            // A provider with no slot in the config has no entry and is initialized with empty
            // strings.
            String[] paras = SdkRegistry.sdkParams.get(provider.getSdkProviderType().getId());
            if (paras == null) {
                // initSdk runs on this thread to build the task, and the pool runs that task,
                // which yields the provider.
                futures.add(executor.submit(provider.initSdk(mContext, "", "")));
            } else {
                futures.add(executor.submit(provider.initSdk(mContext, paras[0], paras[1])));
            }
        }

        // Without shutdown, awaitTermination below could only end by timing out.
        executor.shutdown(); // 提交结束，并不代表线程结束

        // Waiting happens off the caller's thread so that the constructor returns at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // After 60 seconds, shutdownNow interrupts tasks that are still running.
                    if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                        executor.shutdownNow();
                    }
                } catch (Exception e) {
                    executor.shutdownNow();
                }

                StringBuilder sb = new StringBuilder();
                boolean isFinish = true;

                for (Future<BaseSdkProvider> future : futures) {
                    try {
                        // A task that threw, was cancelled or still runs after the wait above
                        // clears isFinish; with no providers the result is success.
                        BaseSdkProvider provider = future.get(0, TimeUnit.SECONDS);
                        // One false result makes the whole init fail, but the loop keeps going to
                        // build the full message.
                        isFinish &= provider.getInitResult();
                        // Entries are tab-separated, e.g. "A初始化成功;\tB初始化失败(5:msg" for providers A
                        // and B, and futures that threw add no entry.
                        if (sb.length() > 0) sb.append("\t");

                        sb.append(provider.getSdkProviderType().getName());
                        if (provider.getInitResult()) {
                            sb.append("初始化成功;");
                        } else {
                            sb.append("初始化失败(")
                                    .append(provider.getInitErrorMessage().code)
                                    .append(":").append(provider.getInitErrorMessage().message);
                        }
                    } catch (Exception e) {
                        isFinish = false;
                    }
                }

                if (isFinish) {
                    SdkRegistry.initialized = true;
                }
                if (initListener != null) {
                    if (isFinish) {
                        initListener.onSuccess();
                    } else {
                        // All failures are reported under the single code 2003, with the joined
                        // per-provider text.
                        initListener.onFail(new ErrorMessage(2003, sb.toString()));
                    }
                }
            }
        }.start();
    }
}
