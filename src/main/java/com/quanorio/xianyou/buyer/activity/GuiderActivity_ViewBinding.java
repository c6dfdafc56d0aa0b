/*
 * Connects GuiderActivity to its layout. The constructor looks up both required views, stores them
 * on the target and routes clicks on btn_home to toHome through a debouncing listener. unbind
 * reverses this by clearing the fields and the listener, and it may run only once.
 */
package com.quanorio.xianyou.buyer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanorio.xianyou.buyer.R;

public class GuiderActivity_ViewBinding<T extends GuiderActivity> implements Unbinder {
  protected T target;

  private View view2131165235;

  @UiThread
  public GuiderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.activityGuider = Utils.findRequiredViewAsType(source, R.id.activity_guider, "field 'activityGuider'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_home, "field 'btnHome' and method 'toHome'");
    target.btnHome = Utils.castView(view, R.id.btn_home, "field 'btnHome'", ImageView.class);
    // Kept so that unbind can detach the click listener from this same view.
    view2131165235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHome();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityGuider = null;
    target.btnHome = null;

    view2131165235.setOnClickListener(null);
    view2131165235 = null;

    this.target = null;
  }
}
