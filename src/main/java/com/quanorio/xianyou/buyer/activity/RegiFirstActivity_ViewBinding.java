/*
 * Connects the registration screen's views to fields on a RegiFirstActivity and routes their
 * events to its handler methods. The constructor looks up each required view by id in source,
 * casts it, and stores it on target. For each interactive view it also keeps the View in a private
 * field and attaches a listener that calls a target method: debounced click listeners, focus
 * listeners plus text watchers on the two edit fields, and a checked-change listener on the
 * checkbox. unbind undoes all of this using those retained views and watchers, then clears target
 * so that a second unbind throws.
 */
package com.quanorio.xianyou.buyer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanorio.xianyou.buyer.R;

public class RegiFirstActivity_ViewBinding<T extends RegiFirstActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in. It is set by the constructor and nulled as the last step
   * of unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each View field below holds a view that was given a listener, so that unbind can detach it
   * later; this one is the back icon.
   */
  private View view2131165339;

  private View view2131165532;

  private View view2131165304;

  /**
   * The same watcher instance must be kept, because removeTextChangedListener only removes the
   * exact object that was added.
   */
  private TextWatcher view2131165304TextWatcher;

  private View view2131165342;

  private View view2131165303;

  private View view2131165302;

  private TextWatcher view2131165303TextWatcher;

  private View view2131165340;

  private View view2131165253;

  private View view2131165541;

  private View view2131165237;

  private View view2131165533;

  @UiThread
  public RegiFirstActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the field and the click handler, so the description lists both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131165339 = view;
    // The debounced listener suppresses rapid repeated clicks, so a quick double tap on back calls
    // onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_header_right, "field 'tvHeaderRight' and method 'toLogin'");
    target.tvHeaderRight = Utils.castView(view, R.id.tv_header_right, "field 'tvHeaderRight'", TextView.class);
    view2131165532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.toLogin();
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The phone field gets two hooks, a focus listener and a text watcher, and both are forwarded
    // to the target.
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'etPhone', method 'handlePhoneFoucs', and method 'checkPhoneText'");
    target.etPhone = Utils.castView(view, R.id.et_phone, "field 'etPhone'", EditText.class);
    view2131165304 = view;
    // Passes the view and the new focus state straight through, so handlePhoneFoucs sees both
    // gaining and losing focus.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.handlePhoneFoucs(v, hasFocus);
      }
    });
    // Only onTextChanged forwards. It fires on every change to the text, including text set from
    // code, so checkPhoneText runs once per edit; the other two callbacks do nothing.
    view2131165304TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.checkPhoneText();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131165304TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_delete_phone, "field 'ivDeletePhone' and method 'clearPhone'");
    target.ivDeletePhone = Utils.castView(view, R.id.iv_delete_phone, "field 'ivDeletePhone'", ImageView.class);
    view2131165342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.clearPhone();
      }
    });
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    // The code field is wired exactly like the phone field, with a focus handler and a per-change
    // text check.
    view = Utils.findRequiredView(source, R.id.et_code, "field 'etCode', method 'handleAuthCodeFoucs', and method 'checkCodeText'");
    target.etCode = Utils.castView(view, R.id.et_code, "field 'etCode'", EditText.class);
    view2131165303 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.handleAuthCodeFoucs(v, hasFocus);
      }
    });
    view2131165303TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.checkCodeText();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131165303TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_delete_code, "field 'ivDeleteCode' and method 'clearAuthCode'");
    target.ivDeleteCode = Utils.castView(view, R.id.iv_delete_code, "field 'ivDeleteCode'", ImageView.class);
    view2131165302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.clearAuthCode();
      }
    });
    // Tapping the image calls getPicCaptcha.
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'getPicCaptcha'");
    target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
    view2131165340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.getPicCaptcha();
      }
    });
    // The checkbox uses a checked-change listener instead of a click listener, so checkTreaty runs
    // on every state change, including setChecked calls made from code.
    view = Utils.findRequiredView(source, R.id.cb_treaty, "field 'cbTreaty' and method 'checkTreaty'");
    target.cbTreaty = Utils.castView(view, R.id.cb_treaty, "field 'cbTreaty'", CheckBox.class);
    view2131165253 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.checkTreaty();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_treaty, "field 'tvTreaty' and method 'showTreaty'");
    target.tvTreaty = Utils.castView(view, R.id.tv_treaty, "field 'tvTreaty'", TextView.class);
    view2131165541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.showTreaty();
      }
    });
    // llTreaty, and the views bound after btnNextSec except tvHelp, are field-only bindings with
    // no listener, so no View field keeps them.
    target.llTreaty = Utils.findRequiredViewAsType(source, R.id.ll_treaty, "field 'llTreaty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next_sec, "field 'btnNextSec' and method 'nextStep'");
    target.btnNextSec = Utils.castView(view, R.id.btn_next_sec, "field 'btnNextSec'", Button.class);
    view2131165237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.nextStep();
      }
    });
    target.regiFirstStep = Utils.findRequiredViewAsType(source, R.id.regi_first_step, "field 'regiFirstStep'", LinearLayout.class);
    target.giftContainer = Utils.findRequiredViewAsType(source, R.id.gift_container, "field 'giftContainer'", LinearLayout.class);
    target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'tvGift'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'tvHelp' and method 'showHelp'");
    target.tvHelp = Utils.castView(view, R.id.tv_help, "field 'tvHelp'", TextView.class);
    view2131165533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.showHelp();
      }
    });
  }

  /**
   * Must be called at most once per binding; it clears everything the constructor set up.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so any later call fails here before touching
    // the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the activity's references to its views be released after unbinding.
    target.tvTitle = null;
    target.ivBack = null;
    target.tvHeaderRight = null;
    target.tvPhone = null;
    target.etPhone = null;
    target.ivDeletePhone = null;
    target.tvCode = null;
    target.etCode = null;
    target.ivDeleteCode = null;
    target.ivCode = null;
    target.cbTreaty = null;
    target.tvTreaty = null;
    target.llTreaty = null;
    target.btnNextSec = null;
    target.regiFirstStep = null;
    target.giftContainer = null;
    target.tvGift = null;
    target.tvHelp = null;

    // Each listener is detached before its retained view is dropped; otherwise the view would
    // still call into target after unbinding.
    view2131165339.setOnClickListener(null);
    view2131165339 = null;
    view2131165532.setOnClickListener(null);
    view2131165532 = null;
    // The phone field has two hooks, so both the focus listener and the stored watcher are
    // removed.
    view2131165304.setOnFocusChangeListener(null);
    ((TextView) view2131165304).removeTextChangedListener(view2131165304TextWatcher);
    view2131165304TextWatcher = null;
    view2131165304 = null;
    view2131165342.setOnClickListener(null);
    view2131165342 = null;
    view2131165303.setOnFocusChangeListener(null);
    ((TextView) view2131165303).removeTextChangedListener(view2131165303TextWatcher);
    view2131165303TextWatcher = null;
    view2131165303 = null;
    view2131165302.setOnClickListener(null);
    view2131165302 = null;
    view2131165340.setOnClickListener(null);
    view2131165340 = null;
    ((CompoundButton) view2131165253).setOnCheckedChangeListener(null);
    view2131165253 = null;
    view2131165541.setOnClickListener(null);
    view2131165541 = null;
    view2131165237.setOnClickListener(null);
    view2131165237 = null;
    view2131165533.setOnClickListener(null);
    view2131165533 = null;

    // Cleared last so that the null check at the start of unbind only passes once.
    this.target = null;
  }
}
