/*
 * Holds the result of a one-click login, which ApiStores.oneclick_login returns inside a
 * BaseModel. The class is plain getters and setters over eight fields, so nothing is validated and
 * unset fields read as null or 0.
 */
package com.norvatro.user.net.model;

public class OneKeyLoginModel {

    /**
     * Primitive int, so a missing id reads 0, never null.
     */
    private int id;
    private String mobile;
    /**
     * Snake-case names are mirrored in the accessors (getInvite_code), so renaming a field means
     * renaming them too.
     */
    private String invite_code;
    private String secret_key;
    /**
     * user and merchants are held as plain strings, not nested models.
     */
    private String user;
    private String merchants;
    private String nickName;
    private String headimg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setMerchants(String merchants) {
        this.merchants = merchants;
    }

    public String getMerchants() {
        return merchants;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getHeadimg() {
        return headimg;
    }
}
