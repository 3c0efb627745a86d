/* Stand-in for the alertview library's OnItemClickListener (com.bigkoo.alertview). */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position: index into destructive + others (0 first); -1 for the cancel button. */
    void onItemClick(Object o, int position);
}
