/*
 * Endpoint constants: each operation path is BASEURL plus an op name, giving a relative path that
 * carries the operation in the op query parameter; DOMAIN is kept separately as the host.
 */
package cn.rongcloud.im.net;

public class ZhongHongUrl {
    /**
     * DOMAIN has no trailing slash and BASEURL no leading one, so joining them directly needs a
     * separator.
     */
    public static final String DOMAIN = "https://api.aidplatform.example";

    /**
     * Ends with "op=", so appending banner_index_list yields
     * mobile/index.php?act=zh_index&op=banner_index_list.
     */
    public static final String BASEURL = "mobile/index.php?act=zh_index&op=";
    // 菜单栏配置数据
    public static final String zh_config = "zh_menu_config.json";

    // 轮播图列表
    public static final String banner_index_list = BASEURL + "banner_index_list";

    // 启动页-获取滚动条信息
    public static final String notice_index_top1 = BASEURL + "notice_index_top1";

    // 获取用户信息
    public static final String get_user_info = BASEURL + "get_user_info";

    // 我的战友
    public static final String myteam_list = BASEURL + "myteam_list";

    // 我的战友统计
    public static final String myteam_statistics = BASEURL + "myteam_statistics";

    // 申请兼职志愿者
    public static final String volunteer_apply = BASEURL + "volunteer_apply";

    // 申请兼职志愿者详情
    public static final String volunteer_apply_info = BASEURL + "volunteer_apply_info";

    // 按手机号查询是否是兼职志愿者
    public static final String get_warrant_by_phone = BASEURL + "get_warrant_by_phone";

    // 获取合作机构列表
    public static final String get_jigou_list = BASEURL + "get_jigou_list";

    // 申请助医服务
    public static final String help_medical_apply = BASEURL+ "help_medical_apply";

    // 关爱家人添加
    public static final String myfamily_add = BASEURL+ "myfamily_add";

    // 获取申请进度列表
    public static final String help_apply_my_list = BASEURL+ "help_apply_my_list";

    // 获取关爱家人列表
    public static final String myfamily_list = BASEURL+ "myfamily_list";

    // 申请帮老服务
    public static final String help_aged_apply = BASEURL+ "help_aged_apply";
}
