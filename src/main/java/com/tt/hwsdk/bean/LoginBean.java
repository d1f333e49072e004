/*
 * Carries a login response: the account in a nested UserBean, plus the timestamp and session id,
 * both kept as strings.
 */
package com.tt.hwsdk.bean;

//登录返回
public class LoginBean extends BaseBean {
    /**
     * Null when the response carries no user, which callers need to check before reading uid or
     * token.
     */
    private UserBean user;
    private String timestamp;
    private String session_id;

    public UserBean getUser() {
        return user;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSession_id() {
        return session_id;
    }

    /**
     * Account fields of the login reply; a field the reply lacks reads as null.
     */
    public static class UserBean {
        private String uid;
        private String token;
        private String username;
        private String email;
        private String openid;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
