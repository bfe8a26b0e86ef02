/*
 * Profile answer of user/info, filled by Gson, with helpers that map the sex between its stored
 * number and the 男/女 label shown on screen. getSexTypeByLabel turns a label into the number to
 * send, and UserExtInfo.getSexLabel turns a stored number back into a label.
 */
package com.norvatro.user.net.model;

/**
 * 个人资料; ext holds sex (0 unset, 1 男, 2 女) and birthday ("yyyy-MM-dd")
 */
public class InfoModel {

    private String nickname;
    private String headimg;
    private String industrys;
    private String briefIntr;
    private String hobby;
    private String occupation;
    private String position;
    private String address;
    /**
     * Gson leaves this null when the answer has no ext object, so callers must check it before
     * reading sex or birthday.
     */
    private UserExtInfo ext;

    /** "男" -> 1, "女" -> 2, anything else 0 */
    public static int getSexTypeByLabel(String label) {
        // Calling equals on the literal means a null label returns 0 instead of throwing.
        if ("男".equals(label)) {
            return 1;
        }
        // E.g. "女" gives 2; null or any other text gives 0.
        return "女".equals(label) ? 2 : 0;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getIndustrys() {
        return industrys;
    }

    public String getBriefIntr() {
        return briefIntr;
    }

    public String getHobby() {
        return hobby;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPosition() {
        return position;
    }

    public String getAddress() {
        return address;
    }

    public UserExtInfo getExt() {
        return ext;
    }

    /**
     * Static nested, so Gson can create it without an InfoModel instance.
     */
    public static class UserExtInfo {

        private int sex;
        private String birthday;

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        /** 1 -> "男", 2 -> "女", otherwise defaultLabel */
        public String getSexLabel(String defaultLabel) {
            // A missing sex field stays at Gson's default 0 and so returns defaultLabel.
            if (sex == 1) {
                return "男";
            }
            return sex == 2 ? "女" : defaultLabel;
        }
    }
}
