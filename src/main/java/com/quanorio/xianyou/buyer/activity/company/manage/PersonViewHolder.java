/*
 * Holds the single text view of a personal-identity row. It is looked up by the item id, so
 * CompanyAdapter treats its clicks as row selections.
 */
package com.quanorio.xianyou.buyer.activity.company.manage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quanorio.xianyou.buyer.R;

public class PersonViewHolder extends RecyclerView.ViewHolder {

    public TextView userName;
    public PersonViewHolder(View itemView) {
        super(itemView);
        this.userName = itemView.findViewById(R.id.item);
    }
}
