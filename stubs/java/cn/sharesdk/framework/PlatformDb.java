/*
 * A plain stand-in for a ShareSDK platform's stored identity: the user id, name and icon that the
 * stand-in Platform signs in with.
 */
package cn.sharesdk.framework;

/**
 * Keeps no token or expiry, unlike ShareSDK's PlatformDb.
 */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    void clear() {
        set(null, null, null);
    }
}
