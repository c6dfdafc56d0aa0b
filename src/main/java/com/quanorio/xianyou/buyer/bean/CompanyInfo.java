/*
 * Read-only holder for one company's profile, used by CompanyEditProvider. data holds the owner's
 * userId, the review status and every form value, with images as address strings and regions as
 * province, city and district codes. The provider copies these values into form rows, so a field
 * added here appears only once a matching row is built there. There are no setters; unfilled
 * strings are null and ints are 0, and the provider still treats a userId of 0 as a known owner.
 */
package com.quanorio.xianyou.buyer.bean;

/**
 * 公司信息；companyStatus 0 未提交，10 审核中，20 审核驳回，30 审核通过
 */
public class CompanyInfo {
    /**
     * May be null; CompanyEditProvider checks it before reading any field and otherwise builds an
     * empty form with status 0.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stored by CompanyEditProvider and sent back as a decimal string on submit; any value
         * other than -1 sends the submit to modifyCompany.
         */
        private int userId;
        /**
         * Passed unchanged to refreshCompanyStatus; the class comment lists its values.
         */
        private int companyStatus;
        private String linkman;
        private String companyName;
        private String artificialPersonName;
        private String artificialPersonPicSrc;
        private String artificialPersonPicBackSrc;
        private String businessScope;
        /**
         * Kept as a string and shown in the row whose unit is ten thousand yuan.
         */
        private String registeredCapital;
        private String companyPhone;
        /**
         * Full address text; the provider puts it in the picker row's hint, not in its edit text.
         */
        private String companyAddress;
        /**
         * These three codes go to the company-location picker row together with companyAddress.
         */
        private String provinceCode;
        private String cityCode;
        private String districtCode;
        private String companyDetailAddress;
        /**
         * An int copied to the credit-code row without being interpreted.
         */
        private int registerType;
        private String businessLicenceNo;
        /**
         * Plays the same picker role as companyAddress, for the business-licence registration
         * place, together with the three codes below.
         */
        private String businessLicenceFullAddress;
        private String businessLicenceProvinceCode;
        private String businessLicenceCityCode;
        private String businessLicenceDistrictCode;
        private String businessLicenceDetailAddress;
        /**
         * The start and end of the business term are kept as strings and shown as hints in the
         * date rows; nothing here parses them.
         */
        private String businessLicenceIndateStart;
        private String businessLicenceIndateEnd;
        private String businessLicenceRegistration;
        /**
         * Picture fields hold image addresses as strings, and each fills one photo slot; the two
         * artificial-person pictures fill the front and back of the two-photo row.
         */
        private String businessLicencePicSrc;
        private String taxpayerCertificatePicSrc;
        private String organizationNo;
        private String organizationPicSrc;
        private String taxpayerCode;
        private String taxRegistrationCertificatePicSrc;

        public int getUserId() {
            return userId;
        }

        public int getCompanyStatus() {
            return companyStatus;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getArtificialPersonName() {
            return artificialPersonName;
        }

        public String getArtificialPersonPicSrc() {
            return artificialPersonPicSrc;
        }

        public String getArtificialPersonPicBackSrc() {
            return artificialPersonPicBackSrc;
        }

        public String getBusinessScope() {
            return businessScope;
        }

        public String getRegisteredCapital() {
            return registeredCapital;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public String getCompanyDetailAddress() {
            return companyDetailAddress;
        }

        public int getRegisterType() {
            return registerType;
        }

        public String getBusinessLicenceNo() {
            return businessLicenceNo;
        }

        public String getBusinessLicenceFullAddress() {
            return businessLicenceFullAddress;
        }

        public String getBusinessLicenceProvinceCode() {
            return businessLicenceProvinceCode;
        }

        public String getBusinessLicenceCityCode() {
            return businessLicenceCityCode;
        }

        public String getBusinessLicenceDistrictCode() {
            return businessLicenceDistrictCode;
        }

        public String getBusinessLicenceDetailAddress() {
            return businessLicenceDetailAddress;
        }

        public String getBusinessLicenceIndateStart() {
            return businessLicenceIndateStart;
        }

        public String getBusinessLicenceIndateEnd() {
            return businessLicenceIndateEnd;
        }

        public String getBusinessLicenceRegistration() {
            return businessLicenceRegistration;
        }

        public String getBusinessLicencePicSrc() {
            return businessLicencePicSrc;
        }

        public String getTaxpayerCertificatePicSrc() {
            return taxpayerCertificatePicSrc;
        }

        public String getOrganizationNo() {
            return organizationNo;
        }

        public String getOrganizationPicSrc() {
            return organizationPicSrc;
        }

        public String getTaxpayerCode() {
            return taxpayerCode;
        }

        public String getTaxRegistrationCertificatePicSrc() {
            return taxRegistrationCertificatePicSrc;
        }
    }
}
