package cn.rongcloud.im.db.model;

/** A user as the app shows them: name, phone number and portrait address. */
public class UserInfo {
    private final String name;
    private final String phoneNumber;
    private final String portraitUri;

    public UserInfo(String name, String phoneNumber, String portraitUri) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.portraitUri = portraitUri;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
