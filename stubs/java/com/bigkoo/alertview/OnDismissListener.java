/* Stand-in for the alertview library's OnDismissListener (com.bigkoo.alertview). */
package com.bigkoo.alertview;

public interface OnDismissListener {
    /** Called on every close of the AlertView o. */
    void onDismiss(Object o);
}
