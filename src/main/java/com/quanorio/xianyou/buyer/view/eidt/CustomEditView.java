/*
 * Shows one labelled text-entry row bound to an EditItemInfo: a title, an optional subtitle, an
 * EditText with a hint, a clear/warning icon and a bottom divider. Data given to setData is
 * stored, and it is applied only after the child views have been looked up, so it can arrive
 * before or after inflation; onFinishInflate then replays the stored item. While the field has
 * focus, each edit is written back into that same item, so getData returns the live text. The icon
 * shows a clear image when there is text and a warning image when the field is empty.
 */
package com.quanorio.xianyou.buyer.view.eidt;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;

import java.util.ArrayList;

/**
 * 用户可输入+文字等
 */


public class CustomEditView extends BaseCustomView {

    /**
     * Item shown and edited by this row; it stays null until setData is called, and initContent
     * does nothing while it is null.
     */
    private EditItemInfo jData;

    private TextView title;
    private TextView sub_title;
    private EditText edit_text;
    private ImageView clear_edit_btn;
    private View bottom_line;
    /**
     * Guards initContent: the child views are null until findViews has run, so data is only
     * applied once this is true.
     */
    private boolean finishInflate = false;

    // 显示警告图标，未输入时显示
    private boolean showWarning = false;

    private Context jContext;
    private final ArrayList<Integer> mOtherIds = new ArrayList<>();

    /**
     * The constructor chain reaches the two-argument constructor, which inflates the layout;
     * onFinishInflate is then called here by hand, because the framework only calls it after XML
     * inflation.
     */
    public CustomEditView(Context context) {
        this(context, null);
        onFinishInflate();
    }

    /**
     * Inflates custom_edit_layout as children of this view once the base constructor has run; when
     * the row itself comes from XML, the framework calls onFinishInflate after that.
     */
    public CustomEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.custom_edit_layout, this);
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        jContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        finishInflate = true;
        // Applies any item that was set before inflation finished; a null item is skipped.
        initContent(jData);
    }

    private void findViews() {
        title = findViewById(R.id.title);
        sub_title = findViewById(R.id.sub_title);
        edit_text = findViewById(R.id.edit_text);
        clear_edit_btn = findViewById(R.id.clear_edit_btn);
        bottom_line = findViewById(R.id.bottom_line);

        edit_text.setFocusableInTouchMode(true);

        clear_edit_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing to clear, only a toast is shown; otherwise the text is wiped and
                // the warning icon goes up. Clearing also fires afterTextChanged, which, while the
                // field is focused, sets the warning icon again and writes the empty text into the
                // item.
                if (TextUtils.isEmpty(edit_text.getText().toString())) {
                    Toast.makeText(jContext, "需要添加弹框提示", Toast.LENGTH_SHORT).show();
                } else {
                    edit_text.setText("");
                    clear_edit_btn.setImageResource(R.mipmap.cp_edit_warning);
                    // Nothing in this class sets this back to false, so after the first clear the
                    // icon stays visible when focus leaves.
                    showWarning = true;
                }
            }
        });

        edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus gain the icon shows when there is text to clear, and on an empty field
                // it is hidden unless a warning is pending; on focus loss it stays only as a
                // warning.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                        clear_edit_btn.setVisibility(VISIBLE);
                    } else {
                        if (!showWarning) {
                            clear_edit_btn.setVisibility(GONE);
                        }
                    }
                } else {
                    if (showWarning) {
                        clear_edit_btn.setVisibility(VISIBLE);
                    } else {
                        clear_edit_btn.setVisibility(GONE);
                    }
                }
            }
        });

        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only edits made while focused count, so text that initContent sets on an
                // unfocused field is not written back into the item.
                if (edit_text.hasFocus()) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        clear_edit_btn.setVisibility(VISIBLE);
                        clear_edit_btn.setImageResource(R.mipmap.cp_edit_clear);
                    } else {
                        clear_edit_btn.setVisibility(VISIBLE);
                        clear_edit_btn.setImageResource(R.mipmap.cp_edit_warning);
                    }
                    if (jData != null) {
                        jData.setEditText(editable.toString());
                    }
                }
            }
        });
    }

    private void initContent(EditItemInfo data) {
        // The title is replaced only when non-empty, so an empty title keeps the text already in
        // the layout; the subtitle row is hidden when its text is empty.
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
            edit_text.setText(data.getEditText());
            edit_text.setHint(data.getEditHint());
            if (!data.isNeedLeftMarginBottomLine()) {
                // The cast requires the divider's parent to be a RelativeLayout. All four margins
                // are zeroed, so the divider has no inset; nothing in this class sets them back.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_line.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                bottom_line.setLayoutParams(layoutParams);
            }
        }
    }


    @Override
    public void setData(EditItemInfo data) {
        jData = data;
        // Before inflation the item is only stored, and onFinishInflate applies it later.
        if (finishInflate) {
            initContent(data);
        }
    }

    @Override
    public EditItemInfo getData() {
        return jData;
    }

}
