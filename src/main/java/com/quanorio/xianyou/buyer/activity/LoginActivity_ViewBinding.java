/*
 * Wires LoginActivity to its layout. The constructor finds each required view by id, casts it to
 * the type of the matching target field, and attaches listeners that pass clicks, focus changes
 * and text edits to the activity's handler methods. Every view that gets a listener is also kept
 * in a field of this binder, and so is each text watcher, so that unbind can detach exactly what
 * was attached. unbind must run at most once: it nulls the target's view fields, removes every
 * listener and then drops the target.
 */
package com.quanorio.xianyou.buyer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanorio.xianyou.buyer.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Activity being bound; set by the constructor and cleared at the end of unbind, which treats
   * null here as a repeated call.
   */
  protected T target;

  /**
   * Views that received a listener, held so unbind can remove it; each is the same object stored
   * in the matching target field.
   */
  private View registerPhone;
  private View resetPsw;
  private View btnBack;
  private View mAccountLogin;
  private View mDynamicLogin;
  private View mDynamicCode;
  private View mUserName;
  /**
   * Stored so that removeTextChangedListener in unbind gets the very instance that was added; a
   * new watcher would not match it.
   */
  private TextWatcher mUserNameTextWatcher;
  private View mPsw;
  private TextWatcher mPswTextWatcher;
  private View mLogin;
  private View mClearUsername;
  private View mClearPsw;
  private View mShowPsw;
  private View etCode;
  private View ivDeleteCode;
  private View ivCode;
  private View mWechatLogin;
  private View mQQLogin;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Views bound only by type receive no listener and so have no field in this binder.
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvPsw = Utils.findRequiredViewAsType(source, R.id.tv_psw, "field 'tvPsw'", TextView.class);
    // Reused for each view that both fills a target field and gets a listener.
    View view;
    // findRequiredView throws, naming the field and method, if the layout lacks this id, so a
    // missing view fails at bind time and not at the first click.
    view = Utils.findRequiredView(source, R.id.register_phone, "field 'registerPhone' and method 'register'");
    target.registerPhone = Utils.castView(view, R.id.register_phone, "field 'registerPhone'", TextView.class);
    this.registerPhone = view;
    // Debouncing listeners suppress a rapid second tap, so a double tap runs register once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    // Field and method share the name resetPsw; the field receives the TextView and the listener
    // calls the method.
    view = Utils.findRequiredView(source, R.id.reset_psw, "field 'resetPsw' and method 'resetPsw'");
    target.resetPsw = Utils.castView(view, R.id.reset_psw, "field 'resetPsw'", TextView.class);
    this.resetPsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPsw();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'btnBack' and method 'onBack'");
    target.btnBack = Utils.castView(view, R.id.iv_back, "field 'btnBack'", ImageView.class);
    this.btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // Header title and right-hand text are display-only here.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mHeaderRight = Utils.findRequiredViewAsType(source, R.id.tv_header_right, "field 'mHeaderRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_account_login, "field 'mAccountLogin' and method 'onAccountLogin'");
    target.mAccountLogin = Utils.castView(view, R.id.btn_account_login, "field 'mAccountLogin'", Button.class);
    this.mAccountLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dynamic_login, "field 'mDynamicLogin' and method 'onDynamicLogin'");
    target.mDynamicLogin = Utils.castView(view, R.id.btn_dynamic_login, "field 'mDynamicLogin'", Button.class);
    this.mDynamicLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDynamicLogin();
      }
    });
    // The two indicators are bound as plain View, with no cast.
    target.mIndicator_account = Utils.findRequiredView(source, R.id.indicator_account, "field 'mIndicator_account'");
    target.mIndicator_dynamic = Utils.findRequiredView(source, R.id.indicator_dynamic, "field 'mIndicator_dynamic'");
    // Button for requesting a dynamic code; the error text view below it is bound by type only.
    view = Utils.findRequiredView(source, R.id.btn_dynamic_code, "field 'mDynamicCode' and method 'onDynamicCode'");
    target.mDynamicCode = Utils.castView(view, R.id.btn_dynamic_code, "field 'mDynamicCode'", Button.class);
    this.mDynamicCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDynamicCode();
      }
    });
    target.mTvDynamicError = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_error, "field 'mTvDynamicError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_username, "field 'mUserName', method 'handleUsernameFoucs', and method 'checkUsernameText'");
    target.mUserName = Utils.castView(view, R.id.et_username, "field 'mUserName'", EditText.class);
    this.mUserName = view;
    // Focus changes pass the view and whether it now has focus straight to handleUsernameFoucs.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.handleUsernameFoucs(p0, p1);
      }
    });
    // Only onTextChanged forwards, and checkUsernameText receives none of the change details; the
    // before and after callbacks are left empty.
    this.mUserNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.checkUsernameText();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(mUserNameTextWatcher);
    // The password field gets the same focus and text wiring as the user name, with its own
    // watcher instance.
    view = Utils.findRequiredView(source, R.id.et_psw, "field 'mPsw', method 'handlePswFoucs', and method 'checkPswText'");
    target.mPsw = Utils.castView(view, R.id.et_psw, "field 'mPsw'", EditText.class);
    this.mPsw = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.handlePswFoucs(p0, p1);
      }
    });
    this.mPswTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.checkPswText();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(mPswTextWatcher);
    // The main login button calls the generic onViewClicked handler.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLogin' and method 'onViewClicked'");
    target.mLogin = Utils.castView(view, R.id.btn_login, "field 'mLogin'", Button.class);
    this.mLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The clear and show buttons for user name and password are ImageViews that each call one
    // handler with no arguments.
    view = Utils.findRequiredView(source, R.id.iv_delete_username, "field 'mClearUsername' and method 'clearUserName'");
    target.mClearUsername = Utils.castView(view, R.id.iv_delete_username, "field 'mClearUsername'", ImageView.class);
    this.mClearUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearUserName();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_psw, "field 'mClearPsw' and method 'clearPsw'");
    target.mClearPsw = Utils.castView(view, R.id.iv_delete_psw, "field 'mClearPsw'", ImageView.class);
    this.mClearPsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPsw();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_psw, "field 'mShowPsw' and method 'showPsw'");
    target.mShowPsw = Utils.castView(view, R.id.iv_show_psw, "field 'mShowPsw'", ImageView.class);
    this.mShowPsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPsw();
      }
    });
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    // The code field gets a focus listener only; edits to it trigger nothing here.
    view = Utils.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'handleCodeFoucs'");
    target.etCode = Utils.castView(view, R.id.et_code, "field 'etCode'", EditText.class);
    this.etCode = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.handleCodeFoucs(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_code, "field 'ivDeleteCode' and method 'clearCode'");
    target.ivDeleteCode = Utils.castView(view, R.id.iv_delete_code, "field 'ivDeleteCode'", ImageView.class);
    this.ivDeleteCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCode();
      }
    });
    // Tapping the captcha image calls getPicCaptcha; its container rlCode is bound below without a
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'getPicCaptcha'");
    target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
    this.ivCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPicCaptcha();
      }
    });
    target.rlCode = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'rlCode'", RelativeLayout.class);
    // The third-party login rows are LinearLayouts, so the whole row is the click target.
    view = Utils.findRequiredView(source, R.id.wechat_login, "field 'mWechatLogin' and method 'useWechatLogin'");
    target.mWechatLogin = Utils.castView(view, R.id.wechat_login, "field 'mWechatLogin'", LinearLayout.class);
    this.mWechatLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useWechatLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_login, "field 'mQQLogin' and method 'useQQLogin'");
    target.mQQLogin = Utils.castView(view, R.id.qq_login, "field 'mQQLogin'", LinearLayout.class);
    this.mQQLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useQQLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the check so the rest of unbind works on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are cleared first so the activity keeps no views after unbind; the detach
    // steps below use this binder's own copies, not these fields.
    target.tvUsername = null;
    target.tvPsw = null;
    target.registerPhone = null;
    target.resetPsw = null;
    target.btnBack = null;
    target.mTitle = null;
    target.mHeaderRight = null;
    target.mAccountLogin = null;
    target.mDynamicLogin = null;
    target.mIndicator_account = null;
    target.mIndicator_dynamic = null;
    target.mDynamicCode = null;
    target.mTvDynamicError = null;
    target.mUserName = null;
    target.mPsw = null;
    target.mLogin = null;
    target.mClearUsername = null;
    target.mClearPsw = null;
    target.mShowPsw = null;
    target.tvCode = null;
    target.etCode = null;
    target.ivDeleteCode = null;
    target.ivCode = null;
    target.rlCode = null;
    target.mWechatLogin = null;
    target.mQQLogin = null;

    // Each listener is removed before its field is nulled, since that field is the only handle on
    // the view left here.
    registerPhone.setOnClickListener(null);
    registerPhone = null;
    resetPsw.setOnClickListener(null);
    resetPsw = null;
    btnBack.setOnClickListener(null);
    btnBack = null;
    mAccountLogin.setOnClickListener(null);
    mAccountLogin = null;
    mDynamicLogin.setOnClickListener(null);
    mDynamicLogin = null;
    mDynamicCode.setOnClickListener(null);
    mDynamicCode = null;
    // Text fields drop both their focus listener and their watcher; the watcher has to be removed
    // before mUserNameTextWatcher is nulled.
    mUserName.setOnFocusChangeListener(null);
    ((TextView) mUserName).removeTextChangedListener(mUserNameTextWatcher);
    mUserNameTextWatcher = null;
    mUserName = null;
    // Same order for the password field, with its own watcher.
    mPsw.setOnFocusChangeListener(null);
    ((TextView) mPsw).removeTextChangedListener(mPswTextWatcher);
    mPswTextWatcher = null;
    mPsw = null;
    mLogin.setOnClickListener(null);
    mLogin = null;
    mClearUsername.setOnClickListener(null);
    mClearUsername = null;
    mClearPsw.setOnClickListener(null);
    mClearPsw = null;
    mShowPsw.setOnClickListener(null);
    mShowPsw = null;
    // etCode only had a focus listener, so there is no watcher to remove.
    etCode.setOnFocusChangeListener(null);
    etCode = null;
    ivDeleteCode.setOnClickListener(null);
    ivDeleteCode = null;
    ivCode.setOnClickListener(null);
    ivCode = null;
    mWechatLogin.setOnClickListener(null);
    mWechatLogin = null;
    mQQLogin.setOnClickListener(null);
    mQQLogin = null;

    // Nulling target last marks the binder as spent, so a further unbind throws.
    this.target = null;
  }
}
