/*
 * Binds the device settings screen's views: the constructors look up twenty views by layout id
 * inside a root view and store them in the activity's fields, and unbind sets those fields back to
 * null. The binding keeps the target activity until unbind, which may run only once per binding.
 */
package com.renrirel.dorrerio.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private DeviceSettingActivity target;

  /**
   * Uses the window's decor view as the root, so every id is searched in the activity's whole view
   * tree.
   */
  @UiThread
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception naming the field, from the last argument, if its id is
   * missing under source, so a layout without one of these views cannot be bound.
   */
  @UiThread
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target, View source) {
    this.target = target;

    target.device_id_View = Utils.findRequiredView(source, R.id.device_id_para, "field 'device_id_View'");
    target.remoteNum_View = Utils.findRequiredView(source, R.id.remoteNum_para, "field 'remoteNum_View'");
    target.shareNum_View = Utils.findRequiredView(source, R.id.shareNum_para, "field 'shareNum_View'");
    target.siren_para_View = Utils.findRequiredView(source, R.id.siren_para, "field 'siren_para_View'");
    target.siren_week_View = Utils.findRequiredView(source, R.id.siren_week_para, "field 'siren_week_View'");
    target.siren_start_View = Utils.findRequiredView(source, R.id.siren_start_para, "field 'siren_start_View'");
    target.siren_end_View = Utils.findRequiredView(source, R.id.siren_end_para, "field 'siren_end_View'");
    target.auto_close_View = Utils.findRequiredView(source, R.id.auto_close_para, "field 'auto_close_View'");
    target.autoClose_week_View = Utils.findRequiredView(source, R.id.autoClose_week_para, "field 'autoClose_week_View'");
    target.autoClose_startTime_View = Utils.findRequiredView(source, R.id.autoClose_startTime_para, "field 'autoClose_startTime_View'");
    target.autoClose_endTime_View = Utils.findRequiredView(source, R.id.autoClose_endTime_para, "field 'autoClose_endTime_View'");
    target.auto_open_View = Utils.findRequiredView(source, R.id.auto_open_para, "field 'auto_open_View'");
    target.autoOpen_startTime_View = Utils.findRequiredView(source, R.id.autoOpen_startTime_para, "field 'autoOpen_startTime_View'");
    target.autoOpen_week_View = Utils.findRequiredView(source, R.id.autoOpen_week_para, "field 'autoOpen_week_View'");
    target.autoOpen_endTime_View = Utils.findRequiredView(source, R.id.autoOpen_endTime_para, "field 'autoOpen_endTime_View'");
    target.wifi_ssid_View = Utils.findRequiredView(source, R.id.wifi_ssid_para, "field 'wifi_ssid_View'");
    target.camera_device_View = Utils.findRequiredView(source, R.id.camera_device_para, "field 'camera_device_View'");
    target.alarm_phone_View = Utils.findRequiredView(source, R.id.alarm_phone_para, "field 'alarm_phone_View'");
    target.reset_device_View = Utils.findRequiredView(source, R.id.reset_device_para, "field 'reset_device_View'");
    target.device_record_View = Utils.findRequiredView(source, R.id.device_record_para, "field 'device_record_View'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to views of a layout that is going away.
    target.device_id_View = null;
    target.remoteNum_View = null;
    target.shareNum_View = null;
    target.siren_para_View = null;
    target.siren_week_View = null;
    target.siren_start_View = null;
    target.siren_end_View = null;
    target.auto_close_View = null;
    target.autoClose_week_View = null;
    target.autoClose_startTime_View = null;
    target.autoClose_endTime_View = null;
    target.auto_open_View = null;
    target.autoOpen_startTime_View = null;
    target.autoOpen_week_View = null;
    target.autoOpen_endTime_View = null;
    target.wifi_ssid_View = null;
    target.camera_device_View = null;
    target.alarm_phone_View = null;
    target.reset_device_View = null;
    target.device_record_View = null;
  }
}
