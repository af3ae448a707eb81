/*
 * Plain holder for a social sign-in account. All six fields have setters, but this class reads
 * back only the username, access token and login provider; email, social id and name have no
 * getter here. Every field stays null until it is set.
 */
package com.welberel.config.social;

/**
 * The account a social sign-in gave, as it is registered with the server.
 */
public class SocialUser {
    private String email;
    private String socialId;
    private String name;
    private String username;
    private String accessToken;
    private String loginProvider;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLoginProvider() {
        return loginProvider;
    }

    public void setLoginProvider(String loginProvider) {
        this.loginProvider = loginProvider;
    }
}
