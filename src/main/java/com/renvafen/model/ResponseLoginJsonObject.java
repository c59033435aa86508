/*
 * Holds the login or registration response: a status code and the user profile under data. Callers
 * branch on getCode and then read the profile. msg is parsed but has no getter.
 */
package com.renvafen.model;

/**
 * Login/registration result: {"code":"41001","msg":"...","data":{user}}. Also used for the
 * /courseQuestion/save answer, where only code is read.
 */
public class ResponseLoginJsonObject {
    private String code;
    private String msg;
    private UserInfo data;

    public String getCode() {
        return code;
    }

    public UserInfo getData() {
        return data;
    }

    /**
     * Holds the user's profile fields, all kept as text exactly as received.
     */
    public class UserInfo {
        private String id;
        private String nickname;
        private String sex;// "1" male, "2" female
        private String province_name;
        private String city_name;
        private String email;
        private String pic_100;
        private String knowledge_top_id;
        private String level_name;
        /**
         * Stored as text, so it must be parsed before any arithmetic.
         */
        private String credits;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getEmail() {
            return email;
        }

        public String getPic_100() {
            return pic_100;
        }

        public String getKnowledge_top_id() {
            return knowledge_top_id;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getCredits() {
            return credits;
        }
    }
}
