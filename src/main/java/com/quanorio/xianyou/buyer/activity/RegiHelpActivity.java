/*
 * Shows a list of registration-help topics fetched from the server, and opens a detail screen for
 * the topic the user taps. onCreate binds the views, sets up the RecyclerView with a vertical
 * layout and an adapter, and then calls initData. initData sends a POST request while a loading
 * dialog is shown. An error shows the retry layout, and a response goes to handleData, which
 * parses it, keeps only the entries marked as shown in mList, and attaches the adapter. The
 * adapter tags each row with its position, and the item listener reads id and title from mList at
 * that position and passes them as extras to RegiHelpDetailActivity.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.RegiHelp;
import com.quanorio.xianyou.buyer.util.GsonUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RegiHelpActivity extends BaseNativeActivity {
    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.layout_no_data_retry)
    LinearLayout layout_no_data_retry;


    /**
     * Topics currently displayed. It is null until the first response reaches handleData, which
     * replaces it with a new list each time; the adapter and the item listener both read it
     * directly.
     */
    private List<RegiHelp.DataBean> mList;
    private HelpAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regi_help);
        ButterKnife.bind(this);
        mTitle.setText("注册帮助");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HelpAdapter();
        // The position comes from the row's tag, so it indexes the same mList the adapter drew
        // from.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(RegiHelpActivity.this, RegiHelpDetailActivity.class);
                intent.putExtra("id", mList.get(position).getId());
                intent.putExtra("title", mList.get(position).getTitle());
                startActivity(intent);
            }
        });
        // Runs after binding and adapter setup because the callbacks change the visibility of
        // bound views and handleData attaches mAdapter.
        initData();
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_retry)
    void clickRetry() {
        initData();
    }

    private void initData() {
        // The dialog is dismissed in both the error and response callbacks.
        showLoadingDialogs(null);
        Map<String, String> map = new HashMap<>();
        map.put("type", "40");
        String url = "http://api.shop.example/platform-service/passport/helpDocument/getHelpDocument";
        HttpUtils.sendPostMessage(url, map, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                layout_no_data_retry.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                dismissLoadingDialog();
                LogUtil.logByE(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // The list is shown before parsing; handleData switches back to the retry layout
                // if nothing is left to display.
                layout_no_data_retry.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                handleData(response);
                dismissLoadingDialog();

            }
        });
    }


    /**
     * One adapter instance acts as the click listener for every row and forwards the click to
     * mOnItemClickListener with the row's position.
     */
    private class HelpAdapter extends RecyclerView.Adapter<HelpViewHolder> implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener = null;

        @Override
        public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(RegiHelpActivity.this, R.layout.regi_help_item, null);
            view.setOnClickListener(this);
            HelpViewHolder helpViewHolder = new HelpViewHolder(view);
            return helpViewHolder;
        }

        @Override
        public void onBindViewHolder(HelpViewHolder holder, int position) {
            holder.tv.setText(mList.get(position).getTitle());
            // The tag is refreshed on every bind, so a recycled row always reports its current
            // position when clicked.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Casts the tag set in onBindViewHolder back to the position. With no listener
                // set, the click is ignored.
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }


        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }


    private class HelpViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;

        public HelpViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.text);
        }
    }


    private void handleData(String response) {
        // A fresh list on every call, so a retry does not append to earlier results.
        mList = new ArrayList<>();
        RegiHelp help = GsonUtil.parseJsonToBean(response, RegiHelp.class);
        List<RegiHelp.DataBean> dataBeanList = help.getData();

        // With null or empty data, the retry layout is shown and the method returns before the
        // adapter is attached.
        if (dataBeanList == null || dataBeanList.isEmpty()) {
            layout_no_data_retry.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }



        for (int i = 0; i < dataBeanList.size(); i++) {
            RegiHelp.DataBean dataBean = dataBeanList.get(i);
            // Only entries with isShow equal to 1 are kept, in server order. For example, entries
            // whose flags are 1, 0 and 1 give an mList of two items, the first and third.
            if (dataBean.getIsShow() == 1) {
                mList.add(dataBean);
            }
        }

        LogUtil.logByD(response);

        // If every entry was filtered out, the retry layout is shown, but the adapter is still
        // attached with the empty list.
        if (mList.isEmpty()) {
            layout_no_data_retry.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Attaching the adapter here makes the RecyclerView read the new mList.
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Callback used by HelpAdapter to report which row position was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
