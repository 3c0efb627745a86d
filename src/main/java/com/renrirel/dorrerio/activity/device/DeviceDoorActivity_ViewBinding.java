/*
 * Looks up the door screen's views in a source view and stores each one into a field of a
 * DeviceDoorActivity, then nulls those fields again in unbind. The one-argument constructor passes
 * the activity window's decor view as the source to the two-argument one, which does the lookups.
 * A binding can be unbound once; a second call throws because target is already null.
 */
package com.renrirel.dorrerio.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class DeviceDoorActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects a repeated
   * call.
   */
  private DeviceDoorActivity target;

  @UiThread
  public DeviceDoorActivity_ViewBinding(DeviceDoorActivity target) {
    // The decor view covers the whole window, so this only finds the views after the activity has
    // set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceDoorActivity_ViewBinding(DeviceDoorActivity target, View source) {
    this.target = target;

    // Butter Knife's required lookup throws if the id is absent or the view is not of the given
    // class, naming the field from the description string.
    target.DoorImage = Utils.findRequiredViewAsType(source, R.id.door_image, "field 'DoorImage'", ImageView.class);
    target.btnOpen = Utils.findRequiredViewAsType(source, R.id.btnOpen, "field 'btnOpen'", Button.class);
    target.btnLock = Utils.findRequiredViewAsType(source, R.id.btnLock, "field 'btnLock'", Button.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", Button.class);
    target.btnPause = Utils.findRequiredViewAsType(source, R.id.btnPause, "field 'btnPause'", Button.class);
    target.DoorText = Utils.findRequiredViewAsType(source, R.id.door_status, "field 'DoorText'", TextView.class);
    target.alarm_text = Utils.findRequiredViewAsType(source, R.id.alarm_text, "field 'alarm_text'", TextView.class);
    target.other_text = Utils.findRequiredViewAsType(source, R.id.other_text, "field 'other_text'", TextView.class);
    target.getCamm = Utils.findRequiredViewAsType(source, R.id.getCamm, "field 'getCamm'", ImageView.class);
    target.frame_content = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frame_content'", FrameLayout.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.smartlock_icon, "field 'iconView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDoorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.DoorImage = null;
    target.btnOpen = null;
    target.btnLock = null;
    target.btnClose = null;
    target.btnPause = null;
    target.DoorText = null;
    target.alarm_text = null;
    target.other_text = null;
    target.getCamm = null;
    target.frame_content = null;
    target.iconView = null;
  }
}
