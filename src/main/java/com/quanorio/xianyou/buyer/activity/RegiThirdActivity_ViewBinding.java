/*
 * Connects RegiThirdActivity's views to its fields and handler methods. The constructor looks up
 * each required view by id, casts it and assigns it to the target's field. It attaches click,
 * focus and text listeners that forward to the activity's methods. References to the listened
 * views and watchers are kept so that unbind can detach every listener and null the target's
 * fields. unbind throws if it is called twice.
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

/**
 * The generic T allows any subclass of RegiThirdActivity to be bound. target is non-null from
 * construction until unbind.
 */
public class RegiThirdActivity_ViewBinding<T extends RegiThirdActivity> implements Unbinder {
  protected T target;

  /**
   * The view fields keep the listened views so unbind can still detach their listeners after the
   * target's fields are nulled.
   */
  private View view2131165339;

  private View view2131165532;

  private View view2131165306;

  /**
   * The watchers are kept because removeTextChangedListener needs the same instance that was
   * added.
   */
  private TextWatcher view2131165306TextWatcher;

  private View view2131165344;

  private View view2131165307;

  private TextWatcher view2131165307TextWatcher;

  private View view2131165345;

  private View view2131165229;

  @UiThread
  public RegiThirdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id. castView
    // does the same when the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131165339 = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching onBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header_right, "field 'tvHeaderRight' and method 'toLogin'");
    target.tvHeaderRight = Utils.castView(view, R.id.tv_header_right, "field 'tvHeaderRight'", TextView.class);
    view2131165532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_psw, "field 'tvPsw'");
    target.tvPsw = Utils.castView(view, R.id.tv_psw, "field 'tvPsw'", TextView.class);
    // The password field gets both a focus listener and a text watcher. Only onTextChanged
    // forwards; the before and after hooks are empty.
    view = Utils.findRequiredView(source, R.id.et_psw, "field 'etPsw', method 'handlePswFocus', and method 'checkPsw'");
    target.etPsw = Utils.castView(view, R.id.et_psw, "field 'etPsw'", EditText.class);
    view2131165306 = view;
    ((View) view).setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.handlePswFocus(p0, p1);
      }
    });
    view2131165306TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This fires on every edit, including setText("") from clearPsw, so the complete button
        // state stays current.
        target.checkPsw();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131165306TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_delete_psw, "field 'ivDeletePsw' and method 'clearPsw'");
    target.ivDeletePsw = Utils.castView(view, R.id.iv_delete_psw, "field 'ivDeletePsw'", ImageView.class);
    view2131165344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPsw();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_psw_confirm, "field 'tvPswConfirm'");
    target.tvPswConfirm = Utils.castView(view, R.id.tv_psw_confirm, "field 'tvPswConfirm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_psw_confirm, "field 'etPswConfirm', method 'handlePsw2Focus', and method 'checkPsw2'");
    target.etPswConfirm = Utils.castView(view, R.id.et_psw_confirm, "field 'etPswConfirm'", EditText.class);
    view2131165307 = view;
    ((View) view).setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.handlePsw2Focus(p0, p1);
      }
    });
    view2131165307TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This mirrors the first field's watcher, so edits in either field run the same checkText.
        target.checkPsw2();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131165307TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_delete_psw2, "field 'ivDeletePsw2' and method 'clearPsw2'");
    target.ivDeletePsw2 = Utils.castView(view, R.id.iv_delete_psw2, "field 'ivDeletePsw2'", ImageView.class);
    view2131165345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPsw2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'completeRegi'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
    view2131165229 = view;
    // Rapid repeated taps go through the debouncing listener before reaching completeRegi, which
    // starts the network requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeRegi();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity's own methods must not touch these view fields, because they are
    // null.
    target.tvTitle = null;
    target.ivBack = null;
    target.tvHeaderRight = null;
    target.tvPsw = null;
    target.etPsw = null;
    target.ivDeletePsw = null;
    target.tvPswConfirm = null;
    target.etPswConfirm = null;
    target.ivDeletePsw2 = null;
    target.btnComplete = null;

    // Listeners are removed through the kept references, because the target's fields were cleared
    // just above.
    view2131165339.setOnClickListener(null);
    view2131165339 = null;
    view2131165532.setOnClickListener(null);
    view2131165532 = null;
    view2131165306.setOnFocusChangeListener(null);
    ((TextView) view2131165306).removeTextChangedListener(view2131165306TextWatcher);
    view2131165306TextWatcher = null;
    view2131165306 = null;
    view2131165344.setOnClickListener(null);
    view2131165344 = null;
    view2131165307.setOnFocusChangeListener(null);
    ((TextView) view2131165307).removeTextChangedListener(view2131165307TextWatcher);
    view2131165307TextWatcher = null;
    view2131165307 = null;
    view2131165345.setOnClickListener(null);
    view2131165345 = null;
    view2131165229.setOnClickListener(null);
    view2131165229 = null;

    // Clearing target is what makes any later unbind call throw.
    this.target = null;
  }
}
