/*
 * Lists the identities the user is authorized for, lets one be picked as current, and opens the
 * editor for an existing or new company. onCreate builds the list over the field data and then
 * POSTs for the list. When the code is "0", the response replaces data; the callback finds the row
 * matching the stored company id and hands both to the adapter. Tapping a row stores its id at
 * once, and its info button opens CompanyEditActivity. Back finishes only when a row is selected.
 */
package com.quanorio.xianyou.buyer.activity.company.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.activity.BaseNativeActivity;
import com.quanorio.xianyou.buyer.activity.company.edit.CompanyEditActivity;
import com.quanorio.xianyou.buyer.bean.CompanyBean;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.GsonUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CompanyManageActivity extends BaseNativeActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private Button addCompany;
    /**
     * Item clicks index this field, so it must be the same list the adapter last received through
     * notifyDataChange.
     */
    private List<CompanyBean.DataBean> data = new ArrayList<>();
    private RecyclerView list;
    private CompanyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_manage);
        initView();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        addCompany = findViewById(R.id.add_company);
        list = findViewById(R.id.list);

        title.setText("认证管理");
        back.setOnClickListener(this);
        addCompany.setOnClickListener(this);

        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty list until the request answers.
        adapter = new CompanyAdapter(data);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.item:
                        LogUtil.logByE(position + "item");
                        // position indexes this activity's data, which is the list the adapter
                        // renders.
                        long companyId = data.get(position).getCompanyId();
                        // The choice is saved on tap, not when the screen closes.
                        UserSP.getInstance(CompanyManageActivity.this).setCompanyId(companyId);
                        AppUtil.setCompanyId(getApplicationContext(), companyId);
                        break;
                    case R.id.info:
                        LogUtil.logByE(position + "info");
                        toCompanyInfo(position);
                        break;
                }
            }
        });
    }

    public void toCompanyInfo(int position) {
        Intent intent = new Intent(this, CompanyEditActivity.class);
        // -1 opens the editor for a new company
        if (position == -1) {
            // Written as a long literal so the extra has the same type as the real ids in the else
            // branch.
            intent.putExtra("company_id", -1L);
        } else {
            intent.putExtra("company_id", data.get(position).getCompanyId());
        }
        startActivity(intent);
    }

    private void initData() {
        showLoadingDialogs("加载中...");
        // Read once before the request so the callback can compare it with the returned ids.
        final long companyId = UserSP.getInstance(CompanyManageActivity.this).getCompanyId();
        String path =  "https://m-buyer.mall.example/proxy/user/mall/usercompany/queryAuthorityCompanyListByUserId";
        final HashMap<String, String> params = new HashMap<>();
        HttpUtils.sendPostMessage(path, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.getMessage());
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                Log.e("公司列表", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                Log.e("公司列表：   接口：", path);
                Log.e("公司列表：   params：", params.toString());
                Log.e("公司列表", "----------------------------------------------------------");
                CompanyBean bean = GsonUtil.parseJsonToBean(response, CompanyBean.class);
                // Any other code keeps the previous list, which is initially empty, and the
                // adapter is still refreshed below.
                if (bean.getCode().equals("0")) {
                    data = bean.getData();
                }
                // Preselect the identity that is currently stored
                int checkIndex = -1;
                // bean.getData() may be null, and then no row is preselected.
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        // For example, a stored id of 42 and list ids [7, 42] give checkIndex 1;
                        // no match leaves -1 with nothing highlighted.
                        if (companyId == data.get(i).getCompanyId()) {
                            checkIndex = i;
                            break;
                        }
                    }
                }
                // Hands over the new list reference so the adapter and the field hold the same
                // list.
                adapter.notifyDataChange(data, checkIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // -1 also results when loading failed or no row matched, so the user must tap a
                // row first.
                if (adapter.getCheckedIndex() == -1) {
                    Toast.makeText(this, "请选择身份", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
                break;
            case R.id.add_company:
                // -1 takes toCompanyInfo's new-company branch.
                toCompanyInfo(-1);

                break;
        }
    }
}
