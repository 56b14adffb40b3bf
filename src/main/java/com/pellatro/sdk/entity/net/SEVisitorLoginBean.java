/*
 * Response for a visitor login whose DetailData holds a token, platform user name, password and
 * over_time, along with login time, uid, creation time and game id.
 */
package com.pellatro.sdk.entity.net;

public class SEVisitorLoginBean extends BaseBean<SEVisitorLoginBean.DetailData> {

    public class DetailData {

        /**
         * Unlike the mail and mixed login beans, these times and ids are int, so an absent value
         * reads 0, not null.
         */
        private int login_time;
        private String token;
        private String plat_user_name;
        private int uid;
        private int ctime;
        private int game_id;
        private int over_time;
        private String password;

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public int getUid() {
            return uid;
        }

        public int getLogin_time() {
            return login_time;
        }

        public int getGame_id() {
            return game_id;
        }

        public int getCtime() {
            return ctime;
        }

        public String getToken() {
            return token;
        }

        public String getPassword() {
            return password;
        }

        public int getOver_time() {
            return over_time;
        }
    }
}
