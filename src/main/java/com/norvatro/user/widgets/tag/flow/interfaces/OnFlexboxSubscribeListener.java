/*
 * Callback that receives the list of chosen models of type T.
 */
package com.norvatro.user.widgets.tag.flow.interfaces;

import java.util.List;

public interface OnFlexboxSubscribeListener<T> {
    void onSubscribe(List<T> chosenModels);
}
