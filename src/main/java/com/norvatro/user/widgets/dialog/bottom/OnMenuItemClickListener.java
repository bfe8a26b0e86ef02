/*
 * Declares one callback, onItemClick, which takes no arguments and returns nothing.
 */
package com.norvatro.user.widgets.dialog.bottom;

/**
 * 类描述：菜单单击事件
 */

public interface OnMenuItemClickListener
{
    void onItemClick();   //执行
}
