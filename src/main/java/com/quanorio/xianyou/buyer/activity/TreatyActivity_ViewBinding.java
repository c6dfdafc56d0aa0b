/*
 * Fills TreatyActivity's title, retry layout and WebView fields from the bound view tree, checking
 * each view's type. It also attaches debounced click listeners from the back and retry views to
 * back and clickRetry. unbind reverses all of it: the fields are nulled, the listeners removed and
 * the target dropped, so the activity holds no views after unbinding.
 */
package com.quanorio.xianyou.buyer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanorio.xianyou.buyer.R;

public class TreatyActivity_ViewBinding<T extends TreatyActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove the back listener; view2131165241 does the same for the retry
   * button.
   */
  private View view2131165339;

  private View view2131165241;

  @UiThread
  public TreatyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.layout_no_net_retry = Utils.findRequiredViewAsType(source, R.id.layout_no_net_retry, "field 'layout_no_net_retry'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_webview, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    view2131165339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'clickRetry'");
    view2131165241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call because target is cleared at the end of the first, so nothing is
    // released twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.layout_no_net_retry = null;
    target.mWebView = null;

    view2131165339.setOnClickListener(null);
    view2131165339 = null;
    view2131165241.setOnClickListener(null);
    view2131165241 = null;

    this.target = null;
  }
}
