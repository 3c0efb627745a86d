/*
 * Binds five views found by id in the source view to HomeFragment's fields, and clears them again
 * on unbind.
 */
package com.renrirel.dorrerio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the message
    // names the field.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.smarthome_listview, "field 'listView'", RecyclerView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.setting, "field 'addBtn'", ImageView.class);
    target.tv_agent_telephone = Utils.findRequiredViewAsType(source, R.id.agent_telephone, "field 'tv_agent_telephone'", TextView.class);
    target.tv_agent_name = Utils.findRequiredViewAsType(source, R.id.agent_name, "field 'tv_agent_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.listView = null;
    target.addBtn = null;
    target.tv_agent_telephone = null;
    target.tv_agent_name = null;
  }
}
