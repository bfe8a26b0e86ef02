/*
 * ButterKnife binder for HobbyActivity: it looks up the flow layout, action bar and state view by
 * id and assigns them to the activity's fields. unbind later clears those fields again.
 */
package com.norvatro.user.activity.edit.select;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatro.user.R;
import com.norvatro.user.widgets.MultiStateView;
import com.norvatro.user.widgets.bar.NormalActionBar;
import com.norvatro.user.widgets.tag.flow.widget.TagFlowLayout;

public class HobbyActivity_ViewBinding implements Unbinder {
  private HobbyActivity target;

  public HobbyActivity_ViewBinding(HobbyActivity target) {
    // With no explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HobbyActivity_ViewBinding(HobbyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong class, naming
    // the field in the message.
    target.flowLayout2 = Utils.findRequiredViewAsType(source, R.id.flow_layout2, "field 'flowLayout2'", TagFlowLayout.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", NormalActionBar.class);
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.mMultiStateView, "field 'mMultiStateView'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    HobbyActivity target = this.target;
    // The stored target is cleared first, so a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowLayout2 = null;
    target.bar = null;
    target.mMultiStateView = null;
  }
}
