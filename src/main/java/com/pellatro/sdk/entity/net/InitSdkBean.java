/*
 * The answer to init, whose data carries show_float_window, a third_party_login string array,
 * csrf_token, and_review_url, contact_us_url, a string map adjust_config, pre_register_pid and a
 * report_config map of mixed values. Field names match the answer's snake_case keys. The getters
 * return the stored array and maps themselves, so changing one changes this bean.
 */
package com.pellatro.sdk.entity.net;

import java.util.HashMap;

public class InitSdkBean extends BaseBean<InitSdkBean.DetailData> {
    public class DetailData {
        private boolean show_float_window;
        private String[] third_party_login;
        private String csrf_token;
        private String and_review_url;
        private String contact_us_url;
        private HashMap<String, String> adjust_config;
        private String pre_register_pid;
        private HashMap<String, Object> report_config;

        public boolean isShow_float_window() {
            return show_float_window;
        }

        public String[] getThird_party_login() {
            return third_party_login;
        }

        public String getCsrf_token() {
            return csrf_token;
        }

        public String getAnd_review_url() {
            return and_review_url;
        }

        public String getContact_us_url() {
            return contact_us_url;
        }

        public HashMap<String, String> getAdjust_config() {
            return adjust_config;
        }

        public String getPre_register_pid() {
            return pre_register_pid;
        }

        public HashMap<String, Object> getReport_config() {
            return report_config;
        }
    }
}
