/*
 * Phone, user id and an integer warrant flag for one user.
 */
package cn.rongcloud.im.model;

public class ZhUserWarrantInfoResult {
    //电话
    public String phone;
    //user_id
    public Long user_id;
    //兼职志愿者
    public Integer warrant;
}
