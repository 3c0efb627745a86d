/*
 * Looks up seven views of a SubRemoteActivity under a root view and stores them in its fields,
 * then clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that root. Each lookup uses findRequiredViewAsType, which throws if a view is missing or
 * has the wrong type, naming the field in its message. The unbind method can run only once per
 * binding.
 */
package com.renrirel.dorrerio.activity.device.copy_remote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class SubRemoteActivity_ViewBinding implements Unbinder {
  private SubRemoteActivity target;

  @UiThread
  public SubRemoteActivity_ViewBinding(SubRemoteActivity target) {
    // Delegates with the window's decor view, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubRemoteActivity_ViewBinding(SubRemoteActivity target, View source) {
    this.target = target;

    // Each lookup fails at construction, with the quoted field name in the error, if the id is
    // absent from the layout or the view is not of the given class.
    target.getCamm = Utils.findRequiredViewAsType(source, R.id.getCamm, "field 'getCamm'", ImageView.class);
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.createTime, "field 'createTime'", TextView.class);
    target.dialogLayout1 = Utils.findRequiredViewAsType(source, R.id.dialogLayout1, "field 'dialogLayout1'", LinearLayout.class);
    target.dialogLayout2 = Utils.findRequiredViewAsType(source, R.id.dialogLayout2, "field 'dialogLayout2'", LinearLayout.class);
    target.dialogLayout3 = Utils.findRequiredViewAsType(source, R.id.dialogLayout3, "field 'dialogLayout3'", LinearLayout.class);
    target.dialogLayout4 = Utils.findRequiredViewAsType(source, R.id.dialogLayout4, "field 'dialogLayout4'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubRemoteActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, which is what makes a repeated unbind detectable.
    this.target = null;

    target.getCamm = null;
    target.frame_content = null;
    target.createTime = null;
    target.dialogLayout1 = null;
    target.dialogLayout2 = null;
    target.dialogLayout3 = null;
    target.dialogLayout4 = null;
  }
}
