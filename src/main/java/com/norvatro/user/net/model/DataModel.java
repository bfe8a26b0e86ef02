package com.norvatro.user.net.model;

/**
 * 资料选项 (行业/职业/职位/爱好); selectYes is the list's local selection flag
 */
public class DataModel {

    private String name;
    private transient boolean selectYes;

    public String getName() {
        return name;
    }

    public boolean isSelectYes() {
        return selectYes;
    }

    public void setSelectYes(boolean selectYes) {
        this.selectYes = selectYes;
    }
}
