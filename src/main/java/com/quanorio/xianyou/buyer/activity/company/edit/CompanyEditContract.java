/*
 * Defines the three roles of the company edit screen: the View the Activity implements, the
 * Presenter it calls, and ProviderCallback, through which the data provider reports back to the
 * presenter.
 */
package com.quanorio.xianyou.buyer.activity.company.edit;

import com.quanorio.xianyou.buyer.base.BasePresenter;
import com.quanorio.xianyou.buyer.base.BaseView;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;
import com.quanorio.xianyou.buyer.view.eidt.BaseCustomView;

import java.util.ArrayList;

public interface CompanyEditContract {
    interface View extends BaseView<CompanyEditPresenter> {

        void showMessage(String message);

        void showDialogLoading(boolean isLoading);

        void refreshItemView(int pos, EditItemInfo editItemInfo);

        void refreshCompanyState(String statusString,boolean statusShow);

        void hideSoftInput();

        /**
         * Declared so the presenter can close the screen after a successful submit. An Activity's
         * own finish method satisfies it.
         */
        void finish();
    }

    interface Presenter extends BasePresenter {

        void getCompanyInfo(long companyId);

        void submitCompanyInfo(long companyId, ArrayList<BaseCustomView> viewLists);
    }

    interface ProviderCallback{
        void onSuccess(ArrayList<EditItemInfo> data);

        void onSuccessSubmit(String message);

        void onError(String message);

        void showDialogLoading(boolean isLoading);

        void refreshCompanyStatus(int statusCode);
    }
}
