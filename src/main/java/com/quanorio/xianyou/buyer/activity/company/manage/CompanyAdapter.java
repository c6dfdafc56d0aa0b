/*
 * Adapts a RecyclerView list of identities, using one row layout for companies (companyTag 1) and
 * another for every other tag. It keeps one selected position, checkedIndex, and shows it through
 * setSelected when binding. Every row click comes to the adapter's own onClick. That method
 * updates the selection for views with id item, then forwards the view and position to the
 * registered OnItemClickListener. notifyDataChange lets the owner replace both the list and the
 * selection.
 */
package com.quanorio.xianyou.buyer.activity.company.manage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<CompanyBean.DataBean> data = new ArrayList<>();
    private final int YTPE_COMPANY = 100;
    private final int YTPE_PERSON = 101;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * -1 means nothing is selected; CompanyManageActivity refuses to close while this is -1.
     */
    private int checkedIndex = -1;

    public CompanyAdapter(List<CompanyBean.DataBean> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == YTPE_COMPANY) {
            holder = new CompanyViewHolder(View.inflate(parent.getContext(), R.layout.item_company, null));
        } else if (viewType == YTPE_PERSON) {
            holder = new PersonViewHolder(View.inflate(parent.getContext(), R.layout.item_company_person, null));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, tag 1 gives 100 and the company layout; tag 0 or 2 gives 101 and the person
        // layout.
        return data.get(position).getCompanyTag() ==   1 ? YTPE_COMPANY : YTPE_PERSON;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CompanyViewHolder) {
            CompanyViewHolder myHolder = (CompanyViewHolder) holder;
            String companyName = data.get(position).getCompanyName();
            // The first character of the name is the badge text, e.g. "Abc" shows "A".
            String substring = companyName.substring(0, 1);
            myHolder.userName.setText(substring);
            myHolder.companyName.setText(companyName);
            myHolder.item.setOnClickListener(this);
            myHolder.info.setOnClickListener(this);
            // Positions are stored as tags so the single shared onClick can tell which row was
            // tapped.
            myHolder.item.setTag(position);
            myHolder.info.setTag(position);
            myHolder.item.setSelected(position == checkedIndex);

        } else if (holder instanceof PersonViewHolder) {
            PersonViewHolder myHolder = (PersonViewHolder) holder;
            String companyName = data.get(position).getCompanyName();
            myHolder.userName.setText(companyName);
            myHolder.userName.setOnClickListener(this);
            // This view has id R.id.item, so its clicks change the selection just like company
            // rows.
            myHolder.userName.setTag(position);
            myHolder.userName.setSelected(position == checkedIndex);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void notifyDataChange(List<CompanyBean.DataBean> data, int checkIndex) {
        // A null list keeps the current data, but the selection is still replaced.
        if (data != null){
            this.data = data;
        }
        checkedIndex = checkIndex;
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public void onClick(View v) {
        // Only id item moves the selection; clicks on the info button are just forwarded.
        if (v.getId() == R.id.item) {
            checkedIndex = (int) v.getTag();
            // A full refresh is needed so the previously selected row is rebound as unselected.
            notifyDataSetChanged();
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }
}
