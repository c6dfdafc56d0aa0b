/*
 * Shows a screen where the user either keeps a personal identity or goes on to company management.
 * Creating it wires the views and POSTs for the user's authorized company list. The response
 * callback keeps the id of the first entry whose companyTag is not 1 in a field. Back and the
 * personal button both store that id in UserSP and AppUtil, then close the screen. The company
 * button opens the manage screen, and a result with request code 1036 closes this one as well.
 */
package com.quanorio.xianyou.buyer.activity.company.fast;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.activity.BaseNativeActivity;
import com.quanorio.xianyou.buyer.bean.CompanyBean;
import com.quanorio.xianyou.buyer.util.ActivityUtil;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.GsonUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class FastComMActivity extends BaseNativeActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private RelativeLayout companyBtn;
    private RelativeLayout personalBtn;
    private CheckBox cb_show;
    /**
     * Starts at 0 and changes only when a response contains a matching entry, so tapping back or
     * personal before that, or after an error, stores 0.
     */
    private long companyId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_company_manage);
        initView();
        initData();

    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        companyBtn = findViewById(R.id.company_btn);
        personalBtn = findViewById(R.id.personal);
        cb_show = findViewById(R.id.cb_show);

        title.setText("认证管理");

        back.setOnClickListener(this);
        companyBtn.setOnClickListener(this);
        personalBtn.setOnClickListener(this);

        // Checked means the fast company screen should no longer be shown
        cb_show.setChecked(!UserSP.getInstance(this).getShowFastCompany());
        // The listener is attached after setChecked, so loading the initial state does not write
        // the preference back.
        cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Negated again so the stored flag keeps its "show" meaning: checking the box
                // stores false.
                UserSP.getInstance(FastComMActivity.this).setShowFastCompany(!isChecked);
            }
        });
    }

    private void initData() {
        showLoadingDialogs("加载中...");

        String path = "https://m-buyer.mall.example/proxy/user/mall/usercompany/queryAuthorityCompanyListByUserId";
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.sendPostMessage(path, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure nothing is assigned, so companyId keeps its previous value.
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
                // A null data list leaves companyId unchanged.
                if (bean.getData() != null) {
                    // Remember the first personal (non-company) identity
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (bean.getData().get(i).getCompanyTag() != 1) {
                            companyId = bean.getData().get(i).getCompanyId();
                            // Returns at the first match, so for tags [1, 2, 0] the id of the
                            // entry at index 1 is kept.
                            return;
                        }
                    }
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back shares the personal branch, so leaving by back also commits the personal id.
            case R.id.back:
            case R.id.personal:
                // The same id goes to both stores before finish, so the two copies agree when this
                // screen closes.
                UserSP.getInstance(this).setCompanyId(companyId);
                AppUtil.setCompanyId(getApplicationContext(), companyId);
                finish();
                break;
            case R.id.company_btn:
                ActivityUtil.startCompanyManageActivity(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1036 closes this screen; any other result leaves it open.
        if (requestCode == 1036) {
            finish();
        }
    }
}
