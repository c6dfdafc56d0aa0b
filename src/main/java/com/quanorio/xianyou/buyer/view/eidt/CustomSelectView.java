/*
 * Shows a labelled row whose value is picked from a date wheel instead of typed. Tapping the field
 * or its arrow hides the soft keyboard and opens a CustomDatePicker preset to the current date.
 * The chosen day goes into the bound EditItemInfo's hint, and setData then redraws the row from
 * that item. As in the text row, the item can be set before or after inflation and is applied once
 * the child views are found.
 */
package com.quanorio.xianyou.buyer.view.eidt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.LogUtil;

import java.util.ArrayList;

/**
 * 用户可输入+滚动条选择等
 */

public class CustomSelectView extends BaseCustomView implements View.OnClickListener {
    private EditItemInfo jData;

    private TextView title;
    private TextView sub_title;
    private EditText edit_text;
    private ImageView right_arrow;
    private View bottom_line;

    /**
     * Built once in findViews and reused for every click.
     */
    private CustomDatePicker startTimePicker;//起始时间控件

    private boolean finishInflate = false;
    // 显示警告图标，未输入时显示
    private boolean showWarning = false;

    private Context jContext;
    private final ArrayList<Integer> mOtherIds = new ArrayList<>();

    /**
     * The two-argument constructor inflates custom_select_layout, and onFinishInflate is called by
     * hand because no XML inflation follows this path.
     */
    public CustomSelectView(Context context) {
        this(context, null);
        onFinishInflate();
    }

    public CustomSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.custom_select_layout, this);
    }

    public CustomSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        jContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        finishInflate = true;
        initContent(jData);
    }

    private void findViews() {
        title = findViewById(R.id.title);
        sub_title = findViewById(R.id.sub_title);
        edit_text = findViewById(R.id.edit_text);
        bottom_line = findViewById(R.id.bottom_line);
        right_arrow = findViewById(R.id.right_arrow);

        // Both the field and the arrow open the picker through onClick below.
        edit_text.setOnClickListener(this);
        right_arrow.setOnClickListener(this);

        //初始化日期控件
        initDatePicker();
    }

    private void initDatePicker() {
        // The callback gets the picked moment as a string; the part before the first space is the
        // day, with hours and minutes dropped. The day is stored as the item's hint rather than
        // its text, and setData must have been called before any pick, because jData is used
        // directly here.
        startTimePicker = new CustomDatePicker(jContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                LogUtil.logByD(time);
                String date = time.split(" ")[0];
                jData.setEditHint(date);
                setData(jData);
            }
        }, "1990-01-01 00:00", "2050-01-01 00:00", "");

        startTimePicker.showSpecificTime(false); // 不显示时和分
        startTimePicker.setIsLoop(true); // 允许循环滚动
    }

    private void initContent(EditItemInfo data) {
        if (finishInflate && data != null) {

            if (!TextUtils.isEmpty(data.getTitle())) {
                title.setText(data.getTitle());
            }
            if (!TextUtils.isEmpty(data.getSubTitle())) {
                sub_title.setText(data.getSubTitle());
                sub_title.setVisibility(VISIBLE);
            } else {
                sub_title.setVisibility(GONE);
            }

            // Both text and hint are set; after a pick the date appears only as the hint, so any
            // non-empty text in the item hides it.
            edit_text.setText(data.getEditText());
            edit_text.setHint(data.getEditHint());

            if (!data.isNeedLeftMarginBottomLine()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_line.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                bottom_line.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setData(EditItemInfo data) {
        jData = data;
        if (finishInflate) {
            initContent(data);
        }
    }

    @Override
    public EditItemInfo getData() {
        return jData;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the view to be created with an Activity context. The keyboard is
        // closed first so it does not cover the picker; when no view has focus there is nothing to
        // hide.
        Activity activity = (Activity) jContext;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Opens the wheel at the current date, formatted to match the picker's day-only format.
        startTimePicker.show(AppUtil.getCurTime("yyyy-MM-dd"));
    }
}
