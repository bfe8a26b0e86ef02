/*
 * Binds the views of the profile-info screen to the fields of InfoActivity and sends taps on ten
 * rows to the activity's single onViewClicked handler. The constructor does all lookups and
 * listener wiring once, against one root view. The ten row fields exist so that unbind can later
 * remove those listeners. Call unbind once, when the screen is torn down: it clears the activity's
 * view fields, detaches the row listeners and then refuses any second call.
 */
package com.norvatro.user.activity.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatro.user.R;
import com.norvatro.user.widgets.MultiStateView;
import com.norvatro.user.widgets.bar.NormalActionBar;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  /**
   * These hold the ten tapped rows so unbind can detach their listeners. Most of these rows have
   * no matching field on the activity, so this is the only reference kept to them.
   */
  private View rlAvatarView;
  private View rlNicknameView;
  private View rlBriefIntrView;
  private View rlGenderView;
  private View rlBirthdayView;
  private View rlPerAddressView;
  private View ilIndustrysView;
  private View rlOccupationView;
  private View rlPositionView;
  private View rlHobbyView;

  /**
   * Uses the window's decor view as the lookup root, so every required id must already be inflated
   * in the window when this runs.
   */
  public InfoActivity_ViewBinding(InfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException if the id is missing or the view has
    // the wrong type. The quoted description is used in that message to name the field that
    // failed.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    View view;
    // rlAvatar is both an activity field and a click target, so it is found once, cast for the
    // field and then given a listener.
    view = Utils.findRequiredView(source, R.id.rlAvatar, "field 'rlAvatar' and method 'onViewClicked'");
    target.rlAvatar = Utils.castView(view, R.id.rlAvatar, "field 'rlAvatar'", RelativeLayout.class);
    rlAvatarView = view;
    // DebouncingOnClickListener ignores rapid repeat taps. Every row's listener forwards the
    // tapped view to the same onViewClicked, which must tell the rows apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlNickname, "field 'rlNickname' and method 'onViewClicked'");
    target.rlNickname = Utils.castView(view, R.id.rlNickname, "field 'rlNickname'", RelativeLayout.class);
    rlNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    target.perAddress = Utils.findRequiredViewAsType(source, R.id.perAddress, "field 'perAddress'", TextView.class);
    target.briefIntr = Utils.findRequiredViewAsType(source, R.id.briefIntr, "field 'briefIntr'", TextView.class);
    target.occupation = Utils.findRequiredViewAsType(source, R.id.occupation, "field 'occupation'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.hobby = Utils.findRequiredViewAsType(source, R.id.hobby, "field 'hobby'", TextView.class);
    target.industrys = Utils.findRequiredViewAsType(source, R.id.industrys, "field 'industrys'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.tvProgress1 = Utils.findRequiredViewAsType(source, R.id.tvProgress1, "field 'tvProgress1'", TextView.class);
    target.tvProgress2 = Utils.findRequiredViewAsType(source, R.id.tvProgress2, "field 'tvProgress2'", TextView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", NormalActionBar.class);
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.mMultiStateView, "field 'mMultiStateView'", MultiStateView.class);
    // From here on, the rows are bound only for clicks: the activity keeps no field for them, so
    // each is stored only in this binding's fields.
    view = Utils.findRequiredView(source, R.id.rlBriefIntr, "method 'onViewClicked'");
    rlBriefIntrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlGender, "method 'onViewClicked'");
    rlGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBirthday, "method 'onViewClicked'");
    rlBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPerAddress, "method 'onViewClicked'");
    rlPerAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ilIndustrys, "method 'onViewClicked'");
    ilIndustrysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlOccupation, "method 'onViewClicked'");
    rlOccupationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPosition, "method 'onViewClicked'");
    rlPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlHobby, "method 'onViewClicked'");
    rlHobbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding clears its own reference first, so the activity it bound is no longer reachable
    // through this object.
    this.target = null;

    // Nulls every view field on the activity. Any activity code that runs after unbind and touches
    // these fields will see null.
    target.avatar = null;
    target.right = null;
    target.rlAvatar = null;
    target.phone = null;
    target.nickName = null;
    target.rlNickname = null;
    target.gender = null;
    target.birthday = null;
    target.perAddress = null;
    target.briefIntr = null;
    target.occupation = null;
    target.position = null;
    target.hobby = null;
    target.industrys = null;
    target.mProgressBar = null;
    target.tvProgress1 = null;
    target.tvProgress2 = null;
    target.bar = null;
    target.mMultiStateView = null;

    // Removing the listeners breaks the link from each view to its anonymous listener, which
    // captures the activity. Each stored row reference is then cleared.
    rlAvatarView.setOnClickListener(null);
    rlAvatarView = null;
    rlNicknameView.setOnClickListener(null);
    rlNicknameView = null;
    rlBriefIntrView.setOnClickListener(null);
    rlBriefIntrView = null;
    rlGenderView.setOnClickListener(null);
    rlGenderView = null;
    rlBirthdayView.setOnClickListener(null);
    rlBirthdayView = null;
    rlPerAddressView.setOnClickListener(null);
    rlPerAddressView = null;
    ilIndustrysView.setOnClickListener(null);
    ilIndustrysView = null;
    rlOccupationView.setOnClickListener(null);
    rlOccupationView = null;
    rlPositionView.setOnClickListener(null);
    rlPositionView = null;
    rlHobbyView.setOnClickListener(null);
    rlHobbyView = null;
  }
}
