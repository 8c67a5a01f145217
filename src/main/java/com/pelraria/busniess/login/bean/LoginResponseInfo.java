package com.pelraria.busniess.login.bean;

import java.util.List;

/**
 * The login server's answer to a sign-in, bind, unbind, session refresh or nickname change
 * (filled by Gson from the decrypted reply).
 */
public class LoginResponseInfo {
    /**
     * Kept as text, so compare it with equals, not as a number.
     */
    private String code;
    private String message;
    /**
     * Gson leaves this null when the answer has no data object; check before reading it.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The field names are the answer's JSON keys; renaming one breaks the Gson mapping and
         * leaves that field null.
         */
        private String login_token;
        private String tsid;
        private String invite_code;
        private String have_invited;
        private String first_login;
        private String register_bonus;
        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public String getLogin_token() {
            return login_token;
        }

        /**
         * The setters let the token and tsid be replaced after the answer is parsed.
         */
        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getTsid() {
            return tsid;
        }

        public void setTsid(String tsid) {
            this.tsid = tsid;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getHave_invited() {
            return have_invited;
        }

        public String getFirst_login() {
            return first_login;
        }

        public String getRegister_bonus() {
            return register_bonus;
        }

        public static class UserinfoBean {
            /**
             * One entry per login method of the account; null when the answer has no such key.
             */
            private List<InfoBean> info;
            private String appellation;
            private String accid;
            private String mid;
            private String mobile;

            public List<InfoBean> getInfo() {
                return info;
            }

            public String getAppellation() {
                return appellation;
            }

            public String getAccid() {
                return accid;
            }

            public String getMid() {
                return mid;
            }

            public String getMobile() {
                return mobile;
            }

            /** One login method of the account: its user type (1 phone, 2 WeChat, 3 QQ, 9 Xiaomi) and profile. */
            public static class InfoBean {
                private String sex;
                /**
                 * Text, e.g. "2" for WeChat; compare it with equals, not with the int platform
                 * codes LoginLauncher takes.
                 */
                private String usertype;
                private String nickname;
                private String figureurl;
                private String accountname;
                private String createtime;

                public String getSex() {
                    return sex;
                }

                public String getUsertype() {
                    return usertype;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getFigureurl() {
                    return figureurl;
                }

                public String getAccountname() {
                    return accountname;
                }

                public String getCreatetime() {
                    return createtime;
                }
            }
        }
    }
}
