/*
 * Response for a mixed login whose BaseBean detail is DetailData: login time, token, platform user
 * name, uid, creation time and game id, all read-only strings.
 */
package com.pellatro.sdk.entity.net;

public class SEMixedLoginBean extends BaseBean<SEMixedLoginBean.DetailData> {
    /**
     * Inner, not static, and without setters, so its values are filled from outside the class.
     */
    public class DetailData {

        private String login_time;
        private String token;
        private String plat_user_name;
        private String uid;
        private String ctime;
        private String game_id;

        public String getLogin_time() {
            return login_time;
        }

        public String getToken() {
            return token;
        }

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public String getUid() {
            return uid;
        }

        public String getCtime() {
            return ctime;
        }

        public String getGame_id() {
            return game_id;
        }
    }
}
