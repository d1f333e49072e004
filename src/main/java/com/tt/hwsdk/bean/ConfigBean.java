/*
 * Carries the server configuration: the login switches and the address of the gm page, each kept
 * as the raw string the server sent, such as "0" or "1".
 */
package com.tt.hwsdk.bean;

//sdk/config 返回的配置
public class ConfigBean extends BaseBean {
    /**
     * Null when the response has no config object, so callers must check it before reading the
     * switches.
     */
    private Config config;

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private String login_swift;
        private String fb_login_switch;
        private String gg_login_switch;
        private String gm_url;

        public String getLogin_swift() {
            return login_swift;
        }

        public String getFb_login_switch() {
            return fb_login_switch;
        }

        public String getGg_login_switch() {
            return gg_login_switch;
        }

        public String getGm_url() {
            return gm_url;
        }

        @Override
        public String toString() {
            return "Config{login_swift='" + login_swift + "', fb_login_switch='" + fb_login_switch
                    + "', gg_login_switch='" + gg_login_switch + "', gm_url='" + gm_url + "'}";
        }
    }
}
