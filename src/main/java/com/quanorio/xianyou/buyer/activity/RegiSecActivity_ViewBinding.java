/*
 * Connects RegiSecActivity's annotated fields and handlers to its layout. The constructor looks up
 * each view by id, casts it into the matching field on the target, and attaches listeners that
 * forward clicks, focus changes and text changes to the activity's methods. Each view that gets a
 * listener is also stored here, so unbind can detach those listeners, clear the target's view
 * fields and drop the target. A second unbind throws IllegalStateException.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanorio.xianyou.buyer.R;

public class RegiSecActivity_ViewBinding<T extends RegiSecActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Views with listeners are kept here only so unbind can remove those listeners after the
   * target's fields are cleared.
   */
  private View view2131165339;

  private View view2131165532;

  private View view2131165305;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher view2131165305TextWatcher;

  private View view2131165343;

  private View view2131165239;

  private View view2131165238;

  @UiThread
  public RegiSecActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text describes this binding in the error raised when the view is missing from the
    // layout or has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131165339 = view;
    // A debouncing listener drops repeated clicks that arrive in quick succession, so for example
    // one tap sends only one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header_right, "field 'tvHeaderRight' and method 'toLogin'");
    target.tvHeaderRight = Utils.castView(view, R.id.tv_header_right, "field 'tvHeaderRight'", TextView.class);
    view2131165532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLogin();
      }
    });
    target.tvPhoneCode = Utils.findRequiredViewAsType(source, R.id.tv_phone_code, "field 'tvPhoneCode'", TextView.class);
    // This one input view feeds two handlers: focus changes toggle the delete icon and text
    // changes toggle the next button.
    view = Utils.findRequiredView(source, R.id.et_phone_code, "field 'etPhoneCode', method 'handlePhoneCodeFoucs', and method 'checkPhoneCode'");
    target.etPhoneCode = Utils.castView(view, R.id.et_phone_code, "field 'etPhoneCode'", EditText.class);
    view2131165305 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.handlePhoneCodeFoucs(v, hasFocus);
      }
    });
    view2131165305TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.checkPhoneCode();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131165305TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_delete_phone_code, "field 'ivDeletePhoneCode' and method 'clearPhoneCode'");
    target.ivDeletePhoneCode = Utils.castView(view, R.id.iv_delete_phone_code, "field 'ivDeletePhoneCode'", ImageView.class);
    view2131165343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearPhoneCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_code, "field 'btnPhoneCode' and method 'sendCode'");
    target.btnPhoneCode = Utils.castView(view, R.id.btn_phone_code, "field 'btnPhoneCode'", Button.class);
    view2131165239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_third, "field 'btnNextThird' and method 'toThirsStep'");
    target.btnNextThird = Utils.castView(view, R.id.btn_next_third, "field 'btnNextThird'", Button.class);
    view2131165238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toThirsStep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the stored views are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivBack = null;
    target.tvHeaderRight = null;
    target.tvPhoneCode = null;
    target.etPhoneCode = null;
    target.ivDeletePhoneCode = null;
    target.btnPhoneCode = null;
    target.btnNextThird = null;

    // Listeners are removed through the stored references, because the target's own fields were
    // cleared just above.
    view2131165339.setOnClickListener(null);
    view2131165339 = null;
    view2131165532.setOnClickListener(null);
    view2131165532 = null;
    view2131165305.setOnFocusChangeListener(null);
    ((TextView) view2131165305).removeTextChangedListener(view2131165305TextWatcher);
    view2131165305TextWatcher = null;
    view2131165305 = null;
    view2131165343.setOnClickListener(null);
    view2131165343 = null;
    view2131165239.setOnClickListener(null);
    view2131165239 = null;
    view2131165238.setOnClickListener(null);
    view2131165238 = null;

    this.target = null;
  }
}
