/*
 * Answer to the clipboard call, holding one page URL.
 */
package com.norvatro.user.net.model;

/**
 * 剪贴板口令对应的页面地址
 */
public class CopyDataModel {

    private String urlstr;

    public String getUrlstr() {
        return urlstr;
    }
}
