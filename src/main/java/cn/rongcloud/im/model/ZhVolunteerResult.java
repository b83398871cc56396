package cn.rongcloud.im.model;

/**
 * Any field may be null; user_id is an Integer here but a Long in ZhUserWarrantInfoResult.
 */
public class ZhVolunteerResult {
    //主键id
    public Integer id;
    //用户id
    public Integer user_id;
    //编号
    public String volunteerNO;
    //状态
    public Integer status;
    //身份证号
    public String identityCardNO;
    //城市
    public String city;
    //姓名
    public String name;
    //区
    public String area;
    //省
    public String province;
    //身份证图片1
    public String identityCard;
    //身份证图片2
    public String identityCard2;
    //电话
    public String phone;
    //地址
    public String address;
}
