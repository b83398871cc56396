package cn.rongcloud.im.model;

/** The number of team members at one level (myteam_statistics). */
public class MyTeamStatisticsResult {
    private String level;
    private int total;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
