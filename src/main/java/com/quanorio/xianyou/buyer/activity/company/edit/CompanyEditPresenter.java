/*
 * Sits between the company edit screen and CompanyEditProvider, forwarding fetch and submit
 * requests to the provider and receiving its results through the ProviderCallback methods. Fetched
 * items are pushed to the view one per position, and numeric status codes become a banner text. On
 * submit it reads the view list by fixed index and checks required fields in form order. It stops
 * at the first failure with a message; otherwise it sends a map of string parameters to the
 * provider.
 */
package com.quanorio.xianyou.buyer.activity.company.edit;

import android.text.TextUtils;

import com.quanorio.xianyou.buyer.bean.EditItemInfo;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.view.eidt.BaseCustomView;
import com.quanorio.xianyou.buyer.view.eidt.CustomAddressSelectView;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyEditPresenter implements CompanyEditContract.Presenter,CompanyEditContract.ProviderCallback {
    private final CompanyEditContract.View jView;
    private CompanyEditProvider jDeliverProvider;

    /**
     * The provider is created before setPresenter is called, because the Activity's setPresenter
     * immediately calls getCompanyInfo, which goes through jDeliverProvider. Reversing the order
     * would reach a null provider.
     */
    public CompanyEditPresenter(final CompanyEditContract.View jView) {
        jDeliverProvider = new CompanyEditProvider(this);
        this.jView = jView;
        this.jView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onSuccess(ArrayList<EditItemInfo> data) {
        // A null list is ignored. Item i is tagged with its index and sent to view position i, so
        // the provider's item order must match the Activity's view list order.
        if(data!=null){
            for(int i=0;i<data.size();i++){
                data.get(i).setIndexInViewList(i);
                jView.refreshItemView(i,data.get(i));
            }
        }
    }

    @Override
    public void onSuccessSubmit(String message) {
        // A successful submit reports the message and closes the screen, while onError only
        // reports and leaves the form open for correction.
        jView.showMessage(message);
        jView.finish();
    }

    @Override
    public void onError(String message) {
        jView.showMessage(message);
    }

    @Override
    public void showDialogLoading(boolean isLoading) {
        jView.showDialogLoading(isLoading);
    }

    @Override
    public void refreshCompanyStatus(int statusCode) {
        // Code 0 hides the banner, and 10, 20 and 30 show the under-review, rejected and approved
        // texts. Any other code leaves the banner as it was.
        if(statusCode==0){
            jView.refreshCompanyState("",false);
        }else if(statusCode==10){
            jView.refreshCompanyState("审核中",true);
        }else if(statusCode==20){
            jView.refreshCompanyState("审核驳回",true);
        }else if(statusCode==30){
            jView.refreshCompanyState("审核通过",true);
        }
    }

    @Override
    public void getCompanyInfo(long companyId) {
        jDeliverProvider.getCompanyInfo(companyId);
    }

    @Override
    public void submitCompanyInfo(long companyId, ArrayList<BaseCustomView> data) {
        // Every value is stored as a string. A failed check returns before the provider is called,
        // so nothing is sent until every required field passes.
        HashMap<String,String> params = new HashMap<>();

        //联系人
        String linkman = data.get(0).getData().getEditText();
        // Contact, company name, scope, capital, phone, both addresses and their details, licence
        // code, both dates, registration office and the two licence photos are required, checked
        // in this order.
        if(TextUtils.isEmpty(linkman)){
            jView.showMessage("请输入联系人");
            return;
        }
        params.put("linkman",linkman);

        //公司名称
        String companyName = data.get(1).getData().getEditText();
        if(TextUtils.isEmpty(companyName)){
            jView.showMessage("请输入公司名称");
            return;
        }
        params.put("companyName",companyName);

        //法定代表人
        String artificialPersonName = data.get(2).getData().getEditText();
        // The legal person's name and both ID photo URLs are added without any check, even when
        // they are empty or null.
        params.put("artificialPersonName",artificialPersonName);

        //法人身份证照片（正反面）
        String artificialPersonPicSrc = data.get(3).getData().getPhotoUrlOne();
        String artificialPersonPicBackSrc = data.get(3).getData().getPhotoUrlTwo();
        params.put("artificialPersonPicSrc",artificialPersonPicSrc);
        params.put("artificialPersonPicBackSrc",artificialPersonPicBackSrc);

        //经营范围
        String businessScope = data.get(4).getData().getEditText();
        if(TextUtils.isEmpty(businessScope)){
            jView.showMessage("请输入经营范围");
            return;
        }
        params.put("businessScope",businessScope);

        //注册资金
        String registeredCapital = data.get(5).getData().getEditText();
        if(TextUtils.isEmpty(registeredCapital)){
            jView.showMessage("请输入注册资金");
            return;
        }
        // Registered capital and company phone must both pass AppUtil.isPhoneNumber. A non-empty
        // value that fails it stops the submit with its own message.
        if(!AppUtil.isPhoneNumber(registeredCapital)){
            jView.showMessage("注册资金只能是数字");
            return;
        }
        params.put("registeredCapital",registeredCapital);

        //公司电话
        String companyPhone = data.get(6).getData().getEditText();
        if(TextUtils.isEmpty(companyPhone)){
            jView.showMessage("请输入公司电话");
            return;
        }
        if(!AppUtil.isPhoneNumber(companyPhone)){
            jView.showMessage("公司电话请用数字");
            return;
        }
        params.put("companyPhone",companyPhone);

        //公司所在地
        CustomAddressSelectView addressSelectView = (CustomAddressSelectView) data.get(7);
        String province = addressSelectView.getProvinceCode();
        String city = addressSelectView.getCityCode();
        String area = addressSelectView.getDistrictCode();
        LogUtil.logByD(province+"-"+city+"-"+area);
        if(!addressSelectView.isDateValid()){
            jView.showMessage("请输入公司所在地");
            return;
        }
        params.put("provinceCode",province);
        params.put("cityCode",city);
        params.put("districtCode",area);

        //公司详细地址
        String companyDetailAddress = data.get(8).getData().getEditText();
        if(TextUtils.isEmpty(companyDetailAddress)){
            jView.showMessage("请输入公司详细地址");
            return;
        }
        params.put("companyDetailAddress",companyDetailAddress);

        //营业执照类型
        params.put("registerType", data.get(9).getData().getRegisterType()+"");

        //统一社会信用代码/社会信用代码
        String businessLicenceNo = data.get(9).getData().getEditText();
        if(TextUtils.isEmpty(businessLicenceNo)){
            jView.showMessage("请输入社会信用代码");
            return;
        }
        params.put("businessLicenceNo",businessLicenceNo);

        //营业执照注册地所在地
        CustomAddressSelectView licenceAddressSelectView = (CustomAddressSelectView) data.get(10);
        String licenceProvince = licenceAddressSelectView.getProvinceCode();
        String licenceCity = licenceAddressSelectView.getCityCode();
        String licenceArea = licenceAddressSelectView.getDistrictCode();
        LogUtil.logByD(licenceProvince+"-"+licenceCity+"-"+licenceArea);
        if(!licenceAddressSelectView.isDateValid()){
            jView.showMessage("请输入营业执照注册地");
            return;
        }
        params.put("businessLicenceProvinceCode",licenceProvince);
        params.put("businessLicenceCityCode",licenceCity);
        params.put("businessLicenceDistrictCode",licenceArea);

        //营业执照注册地详细地址
        String businessLicenceDetailAddress = data.get(11).getData().getEditText();
        if(TextUtils.isEmpty(businessLicenceDetailAddress)){
            jView.showMessage("请输入营业执照注册地详细地址");
            return;
        }
        params.put("businessLicenceDetailAddress",businessLicenceDetailAddress);

        //营业执照期限开始时间
        String businessLicenceStart = data.get(12).getData().getEditHint();
        LogUtil.logByD(businessLicenceStart);
        if(businessLicenceStart.equals("请选择")){
            jView.showMessage("请输入营业期限开始时间");
            return;
        }
        params.put("businessLicenceStart",businessLicenceStart);

        //营业执照期限结束时间
        String businessLicenceEnd = data.get(13).getData().getEditHint();
        if(businessLicenceEnd.equals("请选择")){
            jView.showMessage("请输入营业期限结束时间");
            return;
        }
        params.put("businessLicenceEnd",businessLicenceEnd);

        //营业执照登记机关
        String businessLicenceRegistration = data.get(14).getData().getEditText();
        if(TextUtils.isEmpty(businessLicenceRegistration)){
            jView.showMessage("请输入营业执照登记机关");
            return;
        }
        params.put("businessLicenceRegistration",businessLicenceRegistration);

        //营业执照副本
        String businessLicencePicSrc = data.get(15).getData().getPhotoUrlOne();
        // Only the first photo URL of each licence photo item is read and required.
        if(TextUtils.isEmpty(businessLicencePicSrc)){
            jView.showMessage("请上传营业执照副本");
            return;
        }
        params.put("businessLicencePicSrc",businessLicencePicSrc);

        //纳税人资格证
        String taxpayerCertificatePicSrc = data.get(16).getData().getPhotoUrlOne();
        if(TextUtils.isEmpty(taxpayerCertificatePicSrc)){
            jView.showMessage("请上传纳税人资格证");
            return;
        }
        params.put("taxpayerCertificatePicSrc",taxpayerCertificatePicSrc);

        //组织机构代码
        String organizationNo = data.get(17).getData().getEditText();
        // Positions 17 to 20 are optional. Each is added only when non-empty, so an unfilled field
        // leaves its key absent rather than empty.
        if(!TextUtils.isEmpty(organizationNo)){
            params.put("organizationNo",organizationNo);
        }

        //组织机构代码证扫描件
        String organizationPicSrc = data.get(18).getData().getPhotoUrlOne();
        if(!TextUtils.isEmpty(organizationPicSrc)){
            params.put("organizationPicSrc",organizationPicSrc);
        }

        //纳税人识别号
        String taxManId = data.get(19).getData().getEditText();
        if(!TextUtils.isEmpty(taxManId)){
            params.put("taxManId",taxManId);
        }

        //税务登记证
        String taxRegistrationCertificatePicSrc = data.get(20).getData().getPhotoUrlOne();
        if(!TextUtils.isEmpty(taxRegistrationCertificatePicSrc)){
            params.put("taxRegistrationCertificatePicSrc",taxRegistrationCertificatePicSrc);
        }
        // -1 is the Activity's default when no company_id extra was passed, and companyId is then
        // left out of the parameters.
        if(companyId!=-1){
            params.put("companyId",companyId+"");
        }
        jDeliverProvider.submitCompanyInfo(params);
    }

}
