// Stand-in for Facebook Login, a sign-in service that is not rebuilt here.
package com.facebook;

public class AccessToken {
    public static final String EXTRA_TOKEN = "access_token", EXTRA_USER_ID = "user_id", EXTRA_NAME = "name", EXTRA_EMAIL = "email";

    /**
     * Kept only in memory here, while the Facebook SDK also caches the current token on the
     * device.
     */
    private static AccessToken currentAccessToken;

    private final String token;
    final String userId;
    final String name;
    final String email;

    AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    public String getToken() {
        return token;
    }
}
