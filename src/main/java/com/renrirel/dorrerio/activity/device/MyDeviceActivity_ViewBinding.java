/*
 * Binds MyDeviceActivity.listView to the ListView with id listview and sets it back to null on
 * unbind. The single-argument constructor looks the view up under the window's decor view.
 * Unbinding twice throws IllegalStateException.
 */
package com.renrirel.dorrerio.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class MyDeviceActivity_ViewBinding implements Unbinder {
  private MyDeviceActivity target;

  @UiThread
  public MyDeviceActivity_ViewBinding(MyDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDeviceActivity_ViewBinding(MyDeviceActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the field makes any later unbind hit the check above.
    this.target = null;

    target.listView = null;
  }
}
