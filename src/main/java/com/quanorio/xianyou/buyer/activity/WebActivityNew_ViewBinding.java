/*
 * Generated ButterKnife binding for WebActivityNew. The constructor finds tv_title and wb_webview
 * in source and assigns them to the target's fields, then wires iv_back to target.back() through a
 * debouncing click listener. unbind clears those fields and the listener, and it throws if it is
 * called a second time.
 */
package com.quanorio.xianyou.buyer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanorio.xianyou.buyer.R;

public class WebActivityNew_ViewBinding<T extends WebActivityNew> implements Unbinder {
  protected T target;

  private View view2131165339;

  @UiThread
  public WebActivityNew_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.wbWebview = Utils.findRequiredViewAsType(source, R.id.wb_webview, "field 'wbWebview'", WebView.class);
    // Kept in a field so unbind can remove the click listener it set here.
    view2131165339 = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    view2131165339.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because this.target is set to null at the end of unbind, a second call reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.wbWebview = null;

    view2131165339.setOnClickListener(null);
    view2131165339 = null;

    this.target = null;
  }
}
