/*
 * Loads and saves a company profile for an edit screen and reports every result through a
 * CompanyEditContract.ProviderCallback. getCompanyInfo either builds an empty form (companyId -1)
 * or fetches the company and turns it into a fixed list of 21 EditItemInfo rows, recording the
 * owner's userId. submitCompanyInfo uses that userId to choose between creating and modifying, so
 * the result depends on whether a fetch has already returned data. Loading-dialog state and status
 * refreshes are driven through the callback.
 */
package com.quanorio.xianyou.buyer.activity.company.edit;

import com.quanorio.xianyou.buyer.bean.CompanyInfo;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;
import com.quanorio.xianyou.buyer.util.GsonUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyEditProvider {
    /**
     * Every network callback here calls it, so it must stay usable until pending requests finish.
     */
    public CompanyEditContract.ProviderCallback jProviderCallback;

    /**
     * Holds the last built form rows; it is replaced on each getCompanyInfo and otherwise only
     * handed to the callback.
     */
    private ArrayList<EditItemInfo> editDataList;
    /**
     * Stays -1 until a fetch returns data, and nothing here sets it back. At submit time, -1 means
     * create a new company and any other value means modify; a fetched id of 123 sends userId
     * "123" to modifyCompany.
     */
    private int userId = -1;

    public CompanyEditProvider(CompanyEditContract.ProviderCallback jProviderCallback) {
        this.jProviderCallback = jProviderCallback;
    }

    public void getCompanyInfo(long companyId) {
        // -1 marks a new company. No request is sent, the form is built from null so rows carry
        // only titles and hints, and status 0 is reported.
        if(companyId == -1){
            editDataList = getEditItemInfoList(null);
            jProviderCallback.onSuccess(editDataList);
            jProviderCallback.refreshCompanyStatus(0);
        }else{
            // The dialog is shown before the request; onError and onResponse both hide it again.
            jProviderCallback.showDialogLoading(true);
            HashMap<String, String> params = new HashMap<>();
            // The long id is sent as a decimal string, so 42 becomes "42".
            params.put("companyId", companyId + "");
            HttpUtils.sendPostMessage("http://buyer.example/proxy/user/mall/usercompany/queryCompanyByCompanyId", params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // A failed fetch only reports the error and hides the dialog; editDataList,
                    // userId and the status stay as they were.
                    jProviderCallback.onError("请求失败" + e.getMessage());
                    jProviderCallback.showDialogLoading(false);
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.logByE(response);
                    // The checks below cover a null result or a missing data object; in both cases
                    // the form is still built empty and the status falls back to 0.
                    CompanyInfo companyInfo = GsonUtil.parseJsonToBean(response, CompanyInfo.class);
                    editDataList = getEditItemInfoList(companyInfo);
                    if(companyInfo !=null && companyInfo.getData() !=null) {
                        // Recording the id here makes a later submitCompanyInfo post to
                        // modifyCompany.
                        userId = companyInfo.getData().getUserId();
                    }
                    // The callback receives the rows first, then the dialog is hidden, then the
                    // status is refreshed.
                    jProviderCallback.onSuccess(editDataList);
                    jProviderCallback.showDialogLoading(false);
                    if(companyInfo !=null && companyInfo.getData() !=null) {
                        // Passes the server status through unchanged; 0 is used when there is no
                        // data.
                        jProviderCallback.refreshCompanyStatus(companyInfo.getData().getCompanyStatus());
                    }else{
                        jProviderCallback.refreshCompanyStatus(0);
                    }
                }
            });
        }
    }

    /**
     * params comes from the caller and is changed in place: userId is added to the caller's own
     * map when known.
     */
    public void submitCompanyInfo(HashMap params) {
        // userId is added only after a fetch has set it; a new company is submitted without
        // userId.
        if(userId != -1){
            params.put("userId", userId + "");
        }
        // The empty starting value is always replaced by one of the two branches below.
        String url = "";
        LogUtil.logByD(params.toString());
        // The same -1 test chooses the endpoint: add for a new company, modify otherwise.
        if(userId == -1){
            //新建公司
            url = "http://buyer.example/proxy/user/mall/usercompany/addCompany";
        }else{
            //修改公司
            url = "http://buyer.example/proxy/user/mall/usercompany/modifyCompany";
        }
        // Posts the possibly extended params; the outcome arrives in onError or onResponse, and
        // both report through jProviderCallback.
        HttpUtils.sendPostMessage(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.logByE(e.toString());
                jProviderCallback.onError("请求失败" + e.getMessage());
                // This method never shows the dialog itself; only the error path hides it here.
                jProviderCallback.showDialogLoading(false);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logByD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    // Only code "0" counts as success and passes the server msg to
                    // onSuccessSubmit. Any other code, including a missing one (read as ""),
                    // reports msg as an error.
                    if(code.equals("0")){
                        jProviderCallback.onSuccessSubmit(msg);
                    }else{
                        jProviderCallback.onError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jProviderCallback.onError("请求失败" + e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the form rows in a fixed order: 21 rows, each a text field, a photo slot or a region
     * picker, with a title and, for most rows, a hint. A null companyInfo, or one without data,
     * yields the same rows with no values filled, which is how the new-company form is produced.
     */
    private ArrayList<EditItemInfo> getEditItemInfoList(CompanyInfo companyInfo) {
        ArrayList<EditItemInfo> editItemInfoList = new ArrayList<>();
        // dataBean stays null when companyInfo or its data is null, and every field copy below is
        // guarded by that check.
        CompanyInfo.DataBean dataBean = null;
        if(companyInfo !=null){
            dataBean = companyInfo.getData();
        }
        EditItemInfo editItemInfo1 = new EditItemInfo();
        editItemInfo1.setTitle("联系人");
        editItemInfo1.setEditHint("必填");
        if(dataBean !=null) {
            editItemInfo1.setEditText(dataBean.getLinkman());
        }
        // Only the first row turns off the left-margin bottom line; the other rows keep the
        // default.
        editItemInfo1.setNeedLeftMarginBottomLine(false);
        editItemInfoList.add(editItemInfo1);

        EditItemInfo editItemInfo2 = new EditItemInfo();
        editItemInfo2.setTitle("公司名称");
        editItemInfo2.setEditHint("必填");
        if(dataBean !=null) {
            editItemInfo2.setEditText(dataBean.getCompanyName());
        }
        editItemInfoList.add(editItemInfo2);

        EditItemInfo editItemInfo3 = new EditItemInfo();
        editItemInfo3.setTitle("法定代表人姓名");
        editItemInfo3.setEditHint("选填");
        if(dataBean !=null) {
            editItemInfo3.setEditText(dataBean.getArtificialPersonName());
        }
        editItemInfoList.add(editItemInfo3);

        EditItemInfo editItemInfo4 = new EditItemInfo();
        editItemInfo4.setTitle("法定代表人身份证电子版");
        // This is the only two-photo row: the front and back ID images fill its two slots when
        // data exists.
        editItemInfo4.setNeedTwoUploadPhoto(true);
        editItemInfo4.setSubTitle("（请提供正反面）");
        if(dataBean !=null) {
            editItemInfo4.setPhotoUrlOne(dataBean.getArtificialPersonPicSrc());
        }
        if(dataBean !=null) {
            editItemInfo4.setPhotoUrlTwo(dataBean.getArtificialPersonPicBackSrc());
        }
        editItemInfoList.add(editItemInfo4);

        EditItemInfo editItemInfo5 = new EditItemInfo();
        editItemInfo5.setTitle("经营范围");
        editItemInfo5.setEditHint("必填");
        if(dataBean !=null) {
            editItemInfo5.setEditText(dataBean.getBusinessScope());
        }
        editItemInfoList.add(editItemInfo5);

        EditItemInfo editItemInfo6 = new EditItemInfo();
        editItemInfo6.setTitle("注册资金");
        // The subtitle gives the unit of ten thousand yuan, so a stored "500" means 5,000,000
        // yuan; the string is copied unchanged.
        editItemInfo6.setSubTitle("（万元）");
        editItemInfo6.setEditHint("必填");
        if(dataBean !=null) {
            editItemInfo6.setEditText(dataBean.getRegisteredCapital());
        }
        editItemInfoList.add(editItemInfo6);

        EditItemInfo editItemInfo7 = new EditItemInfo();
        editItemInfo7.setTitle("公司电话");
        editItemInfo7.setEditHint("必填");
        if(dataBean !=null) {
            editItemInfo7.setEditText(dataBean.getCompanyPhone());
        }
        editItemInfoList.add(editItemInfo7);

        EditItemInfo editItemInfo8 = new EditItemInfo();
        editItemInfo8.setTitle("公司所在地");
        editItemInfo8.setEditHint("请选择（必填）");
        if(dataBean !=null) {
            // Picker rows put the saved address text into the hint, not the edit text, and keep
            // the province, city and district codes; without data the hint asks the user to
            // choose.
            editItemInfo8.setEditHint(dataBean.getCompanyAddress());
            editItemInfo8.setProvinceCode(dataBean.getProvinceCode());
            editItemInfo8.setCityCode(dataBean.getCityCode());
            editItemInfo8.setDistrictCode(dataBean.getDistrictCode());
        }
        editItemInfoList.add(editItemInfo8);

        EditItemInfo editItemInfo9 = new EditItemInfo();
        editItemInfo9.setTitle("详细地址");
        editItemInfo9.setEditHint("请输入详细地址");
        if(dataBean !=null) {
            editItemInfo9.setEditText(dataBean.getCompanyDetailAddress());
        }
        editItemInfoList.add(editItemInfo9);

        EditItemInfo editItemInfo10 = new EditItemInfo();
        editItemInfo10.setTitle("社会信用代码");
        editItemInfo10.setSubTitle("（注册号）");
        editItemInfo10.setEditHint("请输入社会信用代码");
        if(dataBean !=null) {
            editItemInfo10.setEditText(dataBean.getBusinessLicenceNo());
        }
        if(dataBean !=null) {
            // registerType is an int copied beside the credit code; this code does not interpret
            // its values.
            editItemInfo10.setRegisterType(dataBean.getRegisterType());
        }
        editItemInfoList.add(editItemInfo10);

        EditItemInfo editItemInfo11 = new EditItemInfo();
        editItemInfo11.setTitle("营业执照注册地");
        editItemInfo11.setEditHint("请选择（必填）");
        if(dataBean !=null) {
            // Same picker pattern as the company location row, using the business-licence address
            // and codes.
            editItemInfo11.setEditHint(dataBean.getBusinessLicenceFullAddress());
            editItemInfo11.setProvinceCode(dataBean.getBusinessLicenceProvinceCode());
            editItemInfo11.setCityCode(dataBean.getBusinessLicenceCityCode());
            editItemInfo11.setDistrictCode(dataBean.getBusinessLicenceDistrictCode());
        }
        editItemInfoList.add(editItemInfo11);

        EditItemInfo editItemInfo12 = new EditItemInfo();
        editItemInfo12.setTitle("详细地址");
        editItemInfo12.setEditHint("请输入详细地址");
        if(dataBean !=null) {
            editItemInfo12.setEditText(dataBean.getBusinessLicenceDetailAddress());
        }
        editItemInfoList.add(editItemInfo12);

        EditItemInfo editItemInfo13 = new EditItemInfo();
        editItemInfo13.setTitle("营业期限开始");
        editItemInfo13.setEditHint("请选择");
        if(dataBean !=null) {
            // Date rows also show the saved value as the hint rather than as edit text; without
            // data they show the choose prompt.
            editItemInfo13.setEditHint(dataBean.getBusinessLicenceIndateStart());
        }
        editItemInfoList.add(editItemInfo13);

        EditItemInfo editItemInfo14 = new EditItemInfo();
        editItemInfo14.setTitle("营业期限结束");
        editItemInfo14.setEditHint("请选择");
        if(dataBean !=null) {
            editItemInfo14.setEditHint(dataBean.getBusinessLicenceIndateEnd());
        }
        editItemInfoList.add(editItemInfo14);

        EditItemInfo editItemInfo15 = new EditItemInfo();
        editItemInfo15.setTitle("营业执照登记机关");
        editItemInfo15.setEditHint("请输入详细地址");
        if(dataBean !=null) {
            editItemInfo15.setEditText(dataBean.getBusinessLicenceRegistration());
        }
        editItemInfoList.add(editItemInfo15);

        EditItemInfo editItemInfo16 = new EditItemInfo();
        editItemInfo16.setTitle("营业执照副本");
        // Single-photo row; one image address is filled when data exists, and the subtitle tells
        // the user the accepted formats and the 2M limit.
        editItemInfo16.setNeedTwoUploadPhoto(false);
        editItemInfo16.setSubTitle("（JPG,JPEG,PNG,BMP,GIF大小不超过2M）");
        editItemInfo16.setNeedTwoUploadPhoto(false);
        if(dataBean !=null) {
            editItemInfo16.setPhotoUrlOne(dataBean.getBusinessLicencePicSrc());
        }
        editItemInfoList.add(editItemInfo16);


        EditItemInfo editItemInfo17 = new EditItemInfo();
        editItemInfo17.setTitle("纳税人资格证");
        // Same single-photo pattern, filled from the taxpayer certificate picture.
        editItemInfo17.setNeedTwoUploadPhoto(false);
        editItemInfo17.setSubTitle("（JPG,JPEG,PNG,BMP,GIF大小不超过2M）");
        editItemInfo17.setNeedTwoUploadPhoto(false);
        if(dataBean !=null) {
            editItemInfo17.setPhotoUrlOne(dataBean.getTaxpayerCertificatePicSrc());
        }
        editItemInfoList.add(editItemInfo17);


        EditItemInfo editItemInfo18 = new EditItemInfo();
        editItemInfo18.setTitle("组织机构代码");
        editItemInfo18.setEditHint("请输入组织机构代码");
        if(dataBean !=null) {
            editItemInfo18.setEditText(dataBean.getOrganizationNo());
        }
        editItemInfoList.add(editItemInfo18);

        EditItemInfo editItemInfo19 = new EditItemInfo();
        editItemInfo19.setTitle("组织机构代码证电子版");
        // Same single-photo pattern, filled from the organization code certificate picture.
        editItemInfo19.setNeedTwoUploadPhoto(false);
        editItemInfo19.setSubTitle("（JPG,JPEG,PNG,BMP,GIF大小不超过2M）");
        editItemInfo19.setNeedTwoUploadPhoto(false);
        if(dataBean !=null) {
            editItemInfo19.setPhotoUrlOne(dataBean.getOrganizationPicSrc());
        }
        editItemInfoList.add(editItemInfo19);


        EditItemInfo editItemInfo20 = new EditItemInfo();
        editItemInfo20.setTitle("税务人识别码");
        editItemInfo20.setEditHint("请输入税务人识别号");
        if(dataBean !=null) {
            editItemInfo20.setEditText(dataBean.getTaxpayerCode());
        }
        editItemInfoList.add(editItemInfo20);

        EditItemInfo editItemInfo21 = new EditItemInfo();
        editItemInfo21.setTitle("税务登记证电子版");
        // Same single-photo pattern, filled from the tax registration certificate picture.
        editItemInfo21.setNeedTwoUploadPhoto(false);
        editItemInfo21.setSubTitle("（JPG,JPEG,PNG,BMP,GIF大小不超过2M）");
        editItemInfo21.setNeedTwoUploadPhoto(false);
        if(dataBean !=null) {
            editItemInfo21.setPhotoUrlOne(dataBean.getTaxRegistrationCertificatePicSrc());
        }
        editItemInfoList.add(editItemInfo21);


        // A new list is built on every call, so a list already handed to the callback is not
        // changed by a later build.
        return editItemInfoList;
    }
}
