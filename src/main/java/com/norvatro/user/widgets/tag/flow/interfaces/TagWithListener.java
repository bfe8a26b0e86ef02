/*
 * Callback that receives a single selected model of type T.
 */
package com.norvatro.user.widgets.tag.flow.interfaces;

public interface TagWithListener<T> {
    void onItemSelect(T model);
}
