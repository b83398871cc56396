/*
 * control is assigned only in initView, so every lifecycle call forwarded below relies on initView
 * having run first.
 */
package com.pelmebex.wakeupsdk.ui;

import com.pelmebex.wakeupsdk.R;
import com.pelmebex.wakeupsdk.base.BaseActivity;

import reward.video.ui.RewardVideoUiControl;

/**
 * 竖屏激励视频：读取 Intent 的 sdkId 和 json，交给 RewardVideoUiControl
 */
public class PortraitRewardVideoActivity extends BaseActivity {
    private RewardVideoUiControl control;

    @Override
    public int getLayoutId() {
        return R.layout.mango_activity_reward_video;
    }

    @Override
    public void initView() {
        // A missing sdkId extra reads as 0 and a missing json extra as null; both go to the
        // control unchanged.
        control = new RewardVideoUiControl(this, getIntent().getIntExtra("sdkId", 0), getIntent().getStringExtra("json"));
        control.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        control.resume();
    }

    @Override
    protected void onPause() {
        // The control is paused, stopped and destroyed before the superclass call, but resumed
        // after it.
        control.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        control.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        control.destroy();
        super.onDestroy();
    }
}
