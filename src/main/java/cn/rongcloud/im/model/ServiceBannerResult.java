package cn.rongcloud.im.model;

/**
 * 服务系统的轮播图实体类
 */
public class ServiceBannerResult {

    /**
     * 轮播图表的主键
     */
    public Integer id;

    /**
     * 轮播图的图片地址
     */
    public String imageUrl;

    /**
     * 轮播图标题
     */
    public String title;

    /**
     * 轮播图链接地址
     */
    public String linkUrl;

}
