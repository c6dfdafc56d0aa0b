/*
 * Lets CompanyAdapter report the clicked view and its row position.
 */
package com.quanorio.xianyou.buyer.activity.company.manage;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
