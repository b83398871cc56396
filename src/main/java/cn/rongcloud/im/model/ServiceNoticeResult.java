package cn.rongcloud.im.model;

/**
 * 服务系统的滚动条图实体类
 */
public class ServiceNoticeResult {

    /**
     * 滚动条主键ID
     */
    public Integer id;

    /**
     * 滚动条标题
     */
    public String title;

    /**
     * 滚动条内容的跳转链接
     */
    public String linkUrl;

}
