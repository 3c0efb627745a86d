/*
 * Connects WelcomeActivity's enter button to its field and its click handler, and undoes both on
 * unbind. Clicks go through Butter Knife's debouncing listener, which ignores a rapid repeat,
 * before they reach onViewClicked.
 */
package com.renrirel.dorrerio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View btnEnterView;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The window's decor view serves as the root for the button lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no view with this id, so a missing button fails
    // during binding rather than later.
    view = Utils.findRequiredView(source, R.id.btn_enter, "field 'btnEnter' and method 'onViewClicked'");
    target.btnEnter = Utils.castView(view, R.id.btn_enter, "field 'btnEnter'", Button.class);
    btnEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEnter = null;

    // Dropping the listener stops the button from keeping a reference to the activity.
    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
  }
}
