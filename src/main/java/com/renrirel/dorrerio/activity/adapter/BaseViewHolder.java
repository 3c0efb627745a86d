/*
 * RecyclerView holder that adds a typed findViewById, which searches only inside its own item view
 * and spares callers the cast.
 */
package com.renrirel.dorrerio.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

//ViewHolder父类
public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
                super(itemView);
        }
        public <T extends View> T findViewById(int id) {
                return itemView.findViewById(id);
        }
}
