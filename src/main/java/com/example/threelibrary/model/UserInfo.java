package com.example.threelibrary.model;

/**
 * The signed-in user's profile as /newMyinfo answers it; canUpdate tells that a newer app version
 * exists.
 */
public class UserInfo extends BaseBean {
    private String uuid;
    private String phone;
    private String nickname;
    private String avatar;
    private boolean canUpdate;

    public UserInfo() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }
}
