/*
 * Wires ResetPassword2Activity's two password fields and its confirm button to their layout views,
 * and clears them again on unbind, in ButterKnife's Unbinder form.
 */
package com.renrirel.dorrerio.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrirel.dorrerio.R;

public class ResetPassword2Activity_ViewBinding implements Unbinder {
    private ResetPassword2Activity target;

    @UiThread
    public ResetPassword2Activity_ViewBinding(ResetPassword2Activity target) {
        // With no explicit root, the views are searched for in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPassword2Activity_ViewBinding(ResetPassword2Activity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout mismatch shows up at bind time.
        target.et_password1 = Utils.findRequiredViewAsType(source, R.id.et_password1, "field 'et_password1'", EditText.class);
        target.et_password2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'et_password2'", EditText.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetPassword2Activity target = this.target;
        // A second unbind throws, because target is set to null on the first one before the fields
        // are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_password1 = null;
        target.et_password2 = null;
        target.btnConfirm = null;

    }
}
