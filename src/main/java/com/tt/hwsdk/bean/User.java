/*
 * Describes the logged-in account handed back to the game: uid, token, username, time and guest
 * info, all strings set one by one through setters. A field never set stays null.
 */
package com.tt.hwsdk.bean;

//登录用户，回调给游戏
public class User {
    private String uid;
    private String token;
    private String username;
    private String time;
    private String guest_info;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getTime() {
        return time;
    }

    public String getGuest_info() {
        return guest_info;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGuest_info(String guest_info) {
        this.guest_info = guest_info;
    }

    /**
     * Leaves guest_info out, so a logged User does not show it.
     */
    @Override
    public String toString() {
        return "User{uid='" + uid + "', username='" + username + "', time='" + time + "', token='" + token + "'}";
    }
}
