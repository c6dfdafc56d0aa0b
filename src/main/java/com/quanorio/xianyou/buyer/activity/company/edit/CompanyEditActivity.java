/*
 * Shows a company information form made of 21 custom field views, loads existing data into it
 * through the presenter, and submits it back. The views go into viewLists in a fixed order, and
 * that index is the contract with CompanyEditPresenter: it fills view i from the i-th fetched item
 * and reads fields by position when submitting. Creating the presenter in initData hands it this
 * view, and its call to setPresenter starts the fetch for the company id from the intent. Two
 * toggle buttons switch item 9 between two licence-code labellings, and picked images are uploaded
 * through UploadPicUtil under a loading dialog.
 */
package com.quanorio.xianyou.buyer.activity.company.edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.activity.BaseNativeActivity;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.UploadPicUtil;
import com.quanorio.xianyou.buyer.view.eidt.BaseCustomView;
import com.quanorio.xianyou.buyer.view.eidt.CustomAddressSelectView;
import com.quanorio.xianyou.buyer.view.eidt.CustomEditPhotoView;
import com.quanorio.xianyou.buyer.view.eidt.CustomEditView;
import com.quanorio.xianyou.buyer.view.eidt.CustomSelectView;

import java.util.ArrayList;

public class CompanyEditActivity extends BaseNativeActivity implements View.OnClickListener, CompanyEditContract.View {
    private ImageView back;
    private CustomEditView contact;
    private CustomEditView company_name;
    private CustomEditView legal_name;
    private CustomEditPhotoView legal_photo;
    private CustomEditView sale_range;
    private CustomEditView register_money;
    private CustomEditView company_photo;
    private CustomAddressSelectView company_address;
    private CustomEditView company_address_detail;
    private CustomEditView social_credit_code;
    private CustomAddressSelectView business_license_register_adress;
    private CustomEditView business_license_register_adress_detail;
    private CustomSelectView business_begin_date;
    private CustomSelectView business_end_date;
    private CustomEditView business_license_register_office;
    private CustomEditPhotoView business_license_photo;
    private CustomEditPhotoView taxpayer_qualification_certificate_photo;
    private CustomEditView organization_code;
    private CustomEditPhotoView organization_code_photo;
    private CustomEditView taxpayer_identification_code;
    private CustomEditPhotoView tax_registration_certificate_photo;
    private TextView submit;

    private TextView normal_btn;
    private TextView three_btn;
    /**
     * Field views in the fixed order the presenter relies on, from 0 (contact) to 20 (tax
     * registration photo). Positions 7 and 10 must be CustomAddressSelectView, and 9 is the
     * licence code item whose labels the toggle buttons change.
     */
    private ArrayList<BaseCustomView> viewLists;

    private TextView title;
    private TextView top_tips;
    /**
     * Read from the "company_id" intent extra. It is -1 when the extra is absent, and the
     * presenter then leaves companyId out of the submitted parameters.
     */
    private long companyId;
    /**
     * Assigned in setPresenter, which runs inside the presenter's constructor called from
     * initData.
     */
    private CompanyEditContract.Presenter jPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_edit);
        // initView must run before initData, because creating the presenter starts the fetch,
        // whose results are routed into viewLists by index.
        initView();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        top_tips = findViewById(R.id.top_tips);
        contact = findViewById(R.id.contact);//联系人
        company_name = findViewById(R.id.company_name);//公司名称
        legal_name = findViewById(R.id.legal_name);//法人姓名
        legal_photo = findViewById(R.id.legal_photo);//法人身份证照片
        sale_range = findViewById(R.id.sale_range);//经营范围
        register_money = findViewById(R.id.register_money);//注册资金
        company_photo = findViewById(R.id.company_photo);//公司电话
        company_address = findViewById(R.id.company_address);//公司所在地
        company_address_detail = findViewById(R.id.company_address_detail);//详细地址
        normal_btn = findViewById(R.id.normal_btn);
        three_btn = findViewById(R.id.three_btn);
        social_credit_code = findViewById(R.id.social_credit_code);//统一社会信用代码
        business_license_register_adress = findViewById(R.id.business_license_register_adress);//营业执照注册地
        business_license_register_adress_detail = findViewById(R.id.business_license_register_adress_detail);//营业执照注册地详细地址
        business_begin_date = findViewById(R.id.business_begin_date);//营业执照日期-开始时间
        business_end_date = findViewById(R.id.business_end_date);//营业执照日期-结束时间
        business_license_register_office = findViewById(R.id.business_license_register_office);//营业执照登记机关
        business_license_photo = findViewById(R.id.business_license_photo);//营业执照副本
        taxpayer_qualification_certificate_photo = findViewById(R.id.taxpayer_qualification_certificate_photo);//纳税人资格证
        organization_code = findViewById(R.id.organization_code);//组织机构代码
        organization_code_photo = findViewById(R.id.organization_code_photo);//组织机构代码证扫描件
        taxpayer_identification_code = findViewById(R.id.taxpayer_identification_code);//纳税人识别号
        tax_registration_certificate_photo = findViewById(R.id.tax_registration_certificate_photo);//税务登记证
        submit = findViewById(R.id.submit);

        title.setText("公司信息");
        back.setOnClickListener(this);
        normal_btn.setOnClickListener(this);
        three_btn.setOnClickListener(this);
        submit.setOnClickListener(this);
        // The add order below sets the indexes used by refreshItemView, onClick and the
        // presenter's submit. Reordering or inserting a view shifts every later index.
        viewLists = new ArrayList<>();
        viewLists.add(contact);
        viewLists.add(company_name);
        viewLists.add(legal_name);
        viewLists.add(legal_photo);
        viewLists.add(sale_range);
        viewLists.add(register_money);
        viewLists.add(company_photo);
        viewLists.add(company_address);
        viewLists.add(company_address_detail);
        viewLists.add(social_credit_code);
        viewLists.add(business_license_register_adress);
        viewLists.add(business_license_register_adress_detail);
        viewLists.add(business_begin_date);
        viewLists.add(business_end_date);
        viewLists.add(business_license_register_office);
        viewLists.add(business_license_photo);
        viewLists.add(taxpayer_qualification_certificate_photo);
        viewLists.add(organization_code);
        viewLists.add(organization_code_photo);
        viewLists.add(taxpayer_identification_code);
        viewLists.add(tax_registration_certificate_photo);
    }

    private void initData() {
        companyId = getIntent().getLongExtra("company_id",-1);
        LogUtil.logByD("公司id" + companyId);
        // The constructor calls back setPresenter, which stores the presenter and requests the
        // company data, so the new object need not be kept here.
        new CompanyEditPresenter(this);
    }


    @Override
    public void setPresenter(CompanyEditPresenter jPresenter) {
        this.jPresenter = jPresenter;
        // Runs while the presenter's constructor is still executing, with companyId already read
        // by initData, so the fetch starts as soon as the two are wired together.
        this.jPresenter.getCompanyInfo(companyId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.normal_btn:
                // Relabels the item-9 data object in place, then passes that same object back to
                // setData so the view redraws with the new title, subtitle and hint.
                setRegisterType(1, viewLists.get(9).getData());
                viewLists.get(9).setData(viewLists.get(9).getData());
                break;
            case R.id.three_btn:
                setRegisterType(2, viewLists.get(9).getData());
                viewLists.get(9).setData(viewLists.get(9).getData());
                break;
            case R.id.submit:
                // Validation and parameter building happen in the presenter, which reads each
                // view's current data by index.
                jPresenter.submitCompanyInfo(companyId, viewLists);
                break;
        }
    }

    /**
     * 设置营业执照类型:
     *
     * @param registerType 1代表普通营业执照(编辑社会信用代码)
     *          2代表三证合一营业执照(编辑统一社会信用代码)
     */
    private void setRegisterType(int registerType, EditItemInfo data) {
        // A type other than 1 or 2 changes nothing, and both the buttons and the item data stay as
        // they were.
        if (1 == registerType) {
            normal_btn.setTextColor(getResources().getColor(R.color.company_red));
            normal_btn.setBackgroundResource(R.drawable.company_l_type_red);
            three_btn.setTextColor(getResources().getColor(R.color.c_333));
            three_btn.setBackgroundResource(R.drawable.company_l_type_gray);
            // The labels are written into the item data, not the view, so they appear only once
            // the caller passes the item to setData.
            data.setTitle("社会信用代码");
            data.setSubTitle("（注册号）");
            data.setEditHint("请输入社会信用代码");
            // The type is stored on the item, so the presenter's submit sends it as the
            // registerType parameter.
            data.setRegisterType(1);
        } else if (2 == registerType) {
            normal_btn.setTextColor(getResources().getColor(R.color.c_333));
            normal_btn.setBackgroundResource(R.drawable.company_l_type_gray);
            three_btn.setTextColor(getResources().getColor(R.color.company_red));
            three_btn.setBackgroundResource(R.drawable.company_l_type_red);
            data.setTitle("统一社会信用代码");
            data.setSubTitle(null);
            data.setEditHint("请输入统一社会信用代码");
            data.setRegisterType(2);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(CompanyEditActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialogLoading(boolean isLoading) {
        if (isLoading) {
            showLoadingDialogs("加载中...");
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void refreshItemView(int pos, EditItemInfo itemInfo) {
        // Positions past the end of viewLists are ignored, so a fetched list longer than the form
        // drops its extra items.
        if (viewLists != null && pos < viewLists.size()) {
            // Item 9 arrives with its register type. Applying it first sets the button colours and
            // the matching title, subtitle and hint on the item before it is bound.
            if (pos == 9) {
                setRegisterType(itemInfo.getRegisterType(), itemInfo);
            }
            viewLists.get(pos).setData(itemInfo);
        }
    }

    @Override
    public void refreshCompanyState(String statusText, boolean statusShow) {
        // The text is set even when the banner is hidden. For example, status 0 passes an empty
        // string with statusShow false.
        top_tips.setText(statusText);
        top_tips.setVisibility(statusShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus == null) {
            return;
        }
        //隐藏软键盘
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1035 that come back as RESULT_OK start an upload. Other results
        // only pass through super.
        if (requestCode == 1035 && resultCode == RESULT_OK) {
            // The dialog is shown before the upload starts. Both branches pass a CancleLoading
            // callback that hides it again through showDialogLoading(false).
            showLoadingDialogs("上传中...");
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                LogUtil.logByD(uri.toString());
                Log.e("网址", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                Log.e("网址", "：Uri:   " + uri.toString());
                Log.e("网址", "----------------------------------------------------------");
                UploadPicUtil.getInstance().uploadPic(CompanyEditActivity.this, uri, new UploadPicUtil.CancleLoading() {
                    @Override
                    public void cancle() {
                        showDialogLoading(false);
                    }
                });
            } else {
                // A result with no intent or no Uri in it (the camera's) still triggers an upload,
                // with a null Uri.
                UploadPicUtil.getInstance().uploadPic(CompanyEditActivity.this, null, new UploadPicUtil.CancleLoading() {
                    @Override
                    public void cancle() {
                        showDialogLoading(false);
                    }
                });
            }
        }
    }

}
