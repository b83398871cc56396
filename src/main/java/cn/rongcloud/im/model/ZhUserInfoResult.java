package cn.rongcloud.im.model;

/**
 * Boxed fields stay null when absent; guard them before unboxing into double or int.
 */
public class ZhUserInfoResult {
    //余额
    public Double balance;
    //冻结余额
    public Double freeze_balance;
    public Double income_balance;
    //余额可用
    public Integer balance_can_user;
    //积分
    public Double integral;
    //积分可用
    public Integer integral_can_user;
    //志愿者编号
    public String volunteerNO;
    //志愿者等级
    public String level_name;
    //援助金额
    public Integer yuanzhu_jine;
}
