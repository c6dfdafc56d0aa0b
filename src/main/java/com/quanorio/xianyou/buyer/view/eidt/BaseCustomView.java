/*
 * Abstract FrameLayout base for form rows whose content is set and read back as an EditItemInfo
 * through setData and getData. The three-argument constructor inflates nothing; inflation happens
 * only in the two-argument one.
 */
package com.quanorio.xianyou.buyer.view.eidt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;

import java.util.ArrayList;

public abstract class BaseCustomView extends FrameLayout {

    private final ArrayList<Integer> mOtherIds = new ArrayList<>();

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The one-argument constructor also reaches this line through its chained call, so both
        // inflate the same layout.
        LayoutInflater.from(context).inflate(R.layout.custom_edit_layout,this);
    }

    public BaseCustomView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public abstract void setData(EditItemInfo data);

    public abstract EditItemInfo getData();
}
