/*
 * General-purpose event payload: action names what happened, and the string constants below are
 * its values. The other fields carry optional data: one or two text tips, any object, an int or a
 * raw list. Each constructor sets action plus one payload shape and leaves the rest null or 0, so
 * a receiver should read only the field the sender filled.
 */
package com.norvatro.user.net.event;

import java.util.List;

public class EventConfig {
    /**
     * Each constant's value equals its own name, so all eleven are distinct.
     */
    public static final String REFRESH_CHANGELIST="REFRESH_CHANGELIST";
    public static final String REFRESH_ALL_CHANGE="REFRESH_ALL_CHANGE";
    public static final String REFRESH_SIHLE_CHANGE="REFRESH_SIHLE_CHANGE";
    public static final String REFRESH_DAY_DUTY="REFRESH_DAY_DUTY";     //值日生
    public static final String   REFRESH_CHANGELIST_NULL="REFRESH_CHANGELIST_NULL";
    public static final String GET_CONTENT="GET_CONTENT";//获取内容
    public static final String REFRESH_HOBBY="REFRESH_HOBBY";
    public static final String  REFRESH_USERINFO="REFRESH_USERINFO";  //刷新用户信息
    public static final String ACTION_FINISH_ALL_ACTIVITY="ACTION_FINISH_ALL_ACTIVITY";  //finishAllActions
    public static final String ACTION_JIANJIE="ACTION_JIANJIE";
    public static final String ACTION_NICHENG="ACTION_NICHENG";
    /**
     * Example: new EventConfig(a, 3) sets only action and tipInt = 3; tips, tips2, obj and list
     * stay null.
     */
    private String tips;
    private String tips2;
    private String action;
    private Object obj;
    private int tipInt;
    /**
     * Raw List, so element types are unchecked and readers must cast.
     */
    private List list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Starts with every field null or 0; fill it through the setters.
     */
    public EventConfig() {

    }

    public EventConfig(String action, String tips) {
        this.tips = tips;
        this.action = action;
    }

    public EventConfig(String action, String tips,String tips2) {
        this.tips = tips;
        this.tips2 = tips2;
        this.action = action;
    }

    public EventConfig(String action, String tips,Object obj) {
        this.tips = tips;
        this.obj = obj;
        this.action = action;
    }

    public EventConfig(String action, int count) {
        this.tipInt = count;
        this.action = action;
    }
    public EventConfig(String action, List list) {
        this.list = list;
        this.action = action;
    }
    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public int getTipInt() {
        return tipInt;
    }

    public void setTipInt(int tipInt) {
        this.tipInt = tipInt;
    }

    public String getTips() {
        return tips;
    }

    public String getTips2() {
        return tips2;
    }

    public void setTips2(String tips2) {
        this.tips2 = tips2;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
