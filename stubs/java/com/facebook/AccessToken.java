// Stand-in for the Facebook SDK's AccessToken: the token of the last login and the profile it opens.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    final String userId;
    final String name;
    final String email;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    /**
     * The token of the last successful login, or null.
     */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /**
     * Stand-in tokens do not expire.
     */
    public boolean isExpired() {
        return false;
    }
}
