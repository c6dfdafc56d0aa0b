/*
 * Fills RegiHelpActivity's title, retry-layout and list fields from source, and routes clicks on
 * the back icon and the retry button to back and clickRetry through debounced listeners. Only
 * those two views are kept in fields, because only they carry listeners that unbind has to remove.
 * unbind nulls the activity's fields, detaches both click listeners, and finally clears target, so
 * calling it a second time throws IllegalStateException.
 */
package com.quanorio.xianyou.buyer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanorio.xianyou.buyer.R;

public class RegiHelpActivity_ViewBinding<T extends RegiHelpActivity> implements Unbinder {
  protected T target;

  private View view2131165339;

  private View view2131165241;

  @UiThread
  public RegiHelpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.layout_no_data_retry = Utils.findRequiredViewAsType(source, R.id.layout_no_data_retry, "field 'layout_no_data_retry'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    View view;
    // The description names only a method, because the back icon is used for its click and has no
    // field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    view2131165339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'clickRetry'");
    view2131165241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.clickRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This null check passes only once, because target is cleared on the last line of unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.layout_no_data_retry = null;
    target.recyclerView = null;

    view2131165339.setOnClickListener(null);
    view2131165339 = null;
    view2131165241.setOnClickListener(null);
    view2131165241 = null;

    this.target = null;
  }
}
