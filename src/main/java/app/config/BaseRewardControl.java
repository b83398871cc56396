package app.config;

/**
 * 激励视频界面控制的基类
 */
public abstract class BaseRewardControl {
}
