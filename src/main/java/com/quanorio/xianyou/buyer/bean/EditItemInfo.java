/*
 * Mutable holder for one editable form row: title, subtitle, input hint and entered text, the
 * row's index in a view list, a registration type, two photo URLs, region codes and three layout
 * flags. Setters store values as given with no checks, and getters return them unchanged, so any
 * validation has to happen in the callers.
 */
package com.quanorio.xianyou.buyer.bean;

public class EditItemInfo {

    /**
     * Text fields default to null, unlike the photo URLs and region codes below.
     */
    private String title;
    private String subTitle;
    private String editHint;
    private String editText;
    /**
     * Both ints default to 0 until a setter replaces them.
     */
    private int indexInViewList;
    private int registerType;
    /**
     * Photo URLs start as empty strings, so the getters return non-null until a setter passes
     * null.
     */
    private String photoUrlOne = "";
    private String photoUrlTwo = "";
    /**
     * Region codes are kept as strings and start at "-1" until a setter replaces them.
     */
    private String provinceCode = "-1";
    private String cityCode = "-1";
    private String districtCode = "-1";
    /**
     * Defaults: subTitleSmall and needLeftMarginBottomLine on, needTwoUploadPhoto off.
     */
    private boolean subTitleSmall = true;
    private boolean needLeftMarginBottomLine = true;
    private boolean needTwoUploadPhoto = false;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getEditHint() {
        return editHint;
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
    }

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public boolean isNeedLeftMarginBottomLine() {
        return needLeftMarginBottomLine;
    }

    public void setNeedLeftMarginBottomLine(boolean needLeftMarginBottomLine) {
        this.needLeftMarginBottomLine = needLeftMarginBottomLine;
    }

    public boolean isSubTitleSmall() {
        return subTitleSmall;
    }

    public void setSubTitleSmall(boolean subTitleSmall) {
        this.subTitleSmall = subTitleSmall;
    }

    public boolean isNeedTwoUploadPhoto() {
        return needTwoUploadPhoto;
    }

    public void setNeedTwoUploadPhoto(boolean needTwoUploadPhoto) {
        this.needTwoUploadPhoto = needTwoUploadPhoto;
    }

    public String getPhotoUrlOne() {
        return photoUrlOne;
    }

    public void setPhotoUrlOne(String photoUrlOne) {
        this.photoUrlOne = photoUrlOne;
    }

    public String getPhotoUrlTwo() {
        return photoUrlTwo;
    }

    public void setPhotoUrlTwo(String photoUrlTwo) {
        this.photoUrlTwo = photoUrlTwo;
    }

    public int getIndexInViewList() {
        return indexInViewList;
    }

    public void setIndexInViewList(int indexInViewList) {
        this.indexInViewList = indexInViewList;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }
}
