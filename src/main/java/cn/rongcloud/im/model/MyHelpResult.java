package cn.rongcloud.im.model;

import java.io.Serializable;

/**
 * Money and integral arrive as strings here, unlike MyHelpRequest; parse them before doing
 * arithmetic.
 */
public class MyHelpResult implements Serializable
{
    // 主键
    public String id;

    // 申请类型（助老服务或助医服务）
    public String help_type;

    // 居民积分
    public String integral;

    // 申请人姓名
    public String name;

    // 预存款
    public String coin;

    // 居民审核备注
    public String sh_remark;

    // 状态
    public int status;

    // 状态文本
    public String status_txt;

    // 申请费用
    public String totalMoney;
}
