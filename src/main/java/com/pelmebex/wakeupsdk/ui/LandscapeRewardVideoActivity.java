package com.pelmebex.wakeupsdk.ui;

/**
 * 横屏激励视频：与竖屏相同的界面，方向由清单固定为横屏
 */
public class LandscapeRewardVideoActivity extends PortraitRewardVideoActivity {
}
