/*
 * Plain holder for one team member as the team list reports it: a name, a level string and a
 * recommendTotal count. Values are set and read as given, with no checks.
 */
package cn.rongcloud.im.model;

/** A member of the signed-in user's team (myteam_list). */
public class MyTeamResult {
    private String name;
    private String level;
    private int recommendTotal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getRecommendTotal() {
        return recommendTotal;
    }

    public void setRecommendTotal(int recommendTotal) {
        this.recommendTotal = recommendTotal;
    }
}
