/*
 * Caches the four views of a company row so CompanyAdapter can bind the name text, selection state
 * and click tags; item and info are the two click targets.
 */
package com.quanorio.xianyou.buyer.activity.company.manage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanorio.xianyou.buyer.R;

public class CompanyViewHolder extends RecyclerView.ViewHolder {

    public View item;
    /**
     * Clicks here are forwarded without changing the selection.
     */
    public Button info;
    public TextView userName;
    public TextView companyName;

    public CompanyViewHolder(View itemView) {
        super(itemView);
        this.item = itemView.findViewById(R.id.item);
        this.info = itemView.findViewById(R.id.info);
        this.userName = itemView.findViewById(R.id.user_name);
        this.companyName = itemView.findViewById(R.id.company_name);
    }

}
