/*
 * Collects a user's balance, points, two lists of service organizations, family entries and a help
 * type; the instance initializer starts both amounts at 0.0 instead of null.
 */
package cn.rongcloud.im.model;

import java.util.ArrayList;
import java.util.List;

public class MyHelpRequest
{
    public Double balance;
    public Double integral;

    // 慧老服务List
    public List<ServiceOrgResult> oldageOrgList = new ArrayList<>();

    // 慧医服务List
    public List<ServiceOrgResult> medicalOrgList = new ArrayList<>();

    // 关爱家人
    public List<FamilyResult> familyList = new ArrayList<>();

    /**
     * 申请助老类型
     */
    public int helpType = 0;

    {
        balance = 0d;
        integral = 0d;
    }
}
