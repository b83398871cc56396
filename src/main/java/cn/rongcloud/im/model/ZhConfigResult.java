/*
 * Configuration flags for ads and shop, plus ad video and menu lists.
 */
package cn.rongcloud.im.model;

import java.util.List;

public class ZhConfigResult {
    public Boolean isAdOpen;

    public Boolean isShopOpen;

    public List<String> adVideos;

    public List<String> meMenuConfig;

}
