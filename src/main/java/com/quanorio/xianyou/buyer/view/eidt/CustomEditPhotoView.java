/*
 * Form row that lets the user attach one or two photos and keeps their URLs in an EditItemInfo.
 * setData stores the data and, once onFinishInflate has found the views, initContent redraws each
 * slot: an empty URL shows the default image and hides its clear button, a filled one is loaded
 * with Glide. Tapping a photo records which slot was tapped and opens the picker through
 * UploadPicUtil with this view; refreshUrl later writes the resulting URL into that slot. Clear
 * buttons blank a URL and redraw through setData.
 */
package com.quanorio.xianyou.buyer.view.eidt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.UploadPicUtil;

public class CustomEditPhotoView extends BaseCustomView implements View.OnClickListener{

    /**
     * Context used for Glide loads and cast to Activity when opening the picker, so it must be an
     * Activity.
     */
    private Context jContext;
    private boolean finishInflate = false;
    private EditItemInfo jData;
    private TextView title;
    private TextView sub_title;
    private ImageView upload_photo_one;
    private ImageView upload_photo_two;
    private ImageView clear_photo_btn_one;
    private ImageView clear_photo_btn_two;
    private View bottom_line;

    /**
     * Resource id of the photo slot last tapped; it is 0 until the first tap, in which case
     * refreshUrl changes no URL but still redraws.
     */
    private int id = 0;

    public CustomEditPhotoView(Context context) {
        this(context, null);
        // No XML parse follows this constructor, so onFinishInflate is called by hand to find the
        // views of the layout inflated by the two-argument constructor.
        onFinishInflate();
        jContext =context;
    }

    public CustomEditPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        jContext =context;
        LayoutInflater.from(context).inflate(R.layout.custom_edit_photo_layout,this);
    }


    public CustomEditPhotoView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        jContext =context;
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
        upload_photo_one = findViewById(R.id.upload_photo_one);
        upload_photo_two = findViewById(R.id.upload_photo_two);
        clear_photo_btn_one = findViewById(R.id.clear_photo_btn_one);
        clear_photo_btn_two = findViewById(R.id.clear_photo_btn_two);
        bottom_line = findViewById(R.id.bottom_line);

        initListener();
    }

    private void initListener() {
        clear_photo_btn_one.setOnClickListener(this);
        clear_photo_btn_two.setOnClickListener(this);
        upload_photo_one.setOnClickListener(this);
        upload_photo_two.setOnClickListener(this);
    }

    private void initContent(EditItemInfo editItemInfo) {
        String photoUrlOne;
        String photoUrlTwo;
        // Without data, or before the views are found, nothing is drawn; setData and
        // onFinishInflate each call this again.
        if (finishInflate && editItemInfo != null) {
            if (!TextUtils.isEmpty(editItemInfo.getTitle())) {
                title.setText(editItemInfo.getTitle());
            }
            if (!TextUtils.isEmpty(editItemInfo.getSubTitle())) {
                sub_title.setText(editItemInfo.getSubTitle());
                sub_title.setVisibility(VISIBLE);
            } else {
                sub_title.setVisibility(GONE);
            }
            //是否需要添加2张图片
            if (editItemInfo.isNeedTwoUploadPhoto()) {
                photoUrlOne = editItemInfo.getPhotoUrlOne();
                photoUrlTwo = editItemInfo.getPhotoUrlTwo();
                upload_photo_one.setVisibility(VISIBLE);
                upload_photo_two.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(photoUrlOne)) {
                    upload_photo_one.setImageResource(R.mipmap.cp_edit_photo_defult);
                    clear_photo_btn_one.setVisibility(GONE);
                }else {
                    //加载图片
                    Glide.with(jContext).load(AppUtil.formatUrl(photoUrlOne))
                            .placeholder(R.mipmap.cp_edit_photo_defult)
                            .error(R.mipmap.cp_edit_photo_fail)
                            .into(upload_photo_one);
                    clear_photo_btn_one.setVisibility(VISIBLE);
                }
                if (TextUtils.isEmpty(photoUrlTwo)) {
                    upload_photo_two.setImageResource(R.mipmap.cp_edit_photo_defult);
                    clear_photo_btn_two.setVisibility(GONE);
                }else{
                    //加载图片
                    Glide.with(jContext).load(AppUtil.formatUrl(photoUrlTwo))
                            .placeholder(R.mipmap.cp_edit_photo_defult)
                            .error(R.mipmap.cp_edit_photo_fail)
                            .into(upload_photo_two);
                    clear_photo_btn_two.setVisibility(VISIBLE);
                }
            }else {
                // Single-photo mode uses slot one only and hides slot two with its clear button.
                photoUrlOne = editItemInfo.getPhotoUrlOne();
                if (TextUtils.isEmpty(photoUrlOne)) {
                    upload_photo_one.setImageResource(R.mipmap.cp_edit_photo_defult);
                    clear_photo_btn_one.setVisibility(GONE);
                }else {
                    //加载图片
                    Glide.with(jContext).load(AppUtil.formatUrl(photoUrlOne))
                            .placeholder(R.mipmap.cp_edit_photo_defult)
                            .error(R.mipmap.cp_edit_photo_fail)
                            .into(upload_photo_one);
                    clear_photo_btn_one.setVisibility(VISIBLE);
                }
                    upload_photo_two.setVisibility(GONE);
                    clear_photo_btn_two.setVisibility(GONE);
            }
        }
    }

    public void setData(EditItemInfo data) {
        this.jData = data;
        if (finishInflate) {
            initContent(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_photo_btn_one:
                clear(R.id.clear_photo_btn_one);
                break;
            case R.id.clear_photo_btn_two:
                clear(R.id.clear_photo_btn_two);
                break;
            case R.id.upload_photo_one:
                upload(R.id.upload_photo_one);
                break;
            case R.id.upload_photo_two:
                upload(R.id.upload_photo_two);
                break;
        }
    }

    private void upload(int res) {
        // Remembered so refreshUrl knows which URL to set when the picked image comes back.
        id = res;
        UploadPicUtil.getInstance().openPhotoActivity((Activity) jContext,this);
    }

    private void clear(int res) {
        // In single-photo mode any clear press blanks photo one, the only slot shown. Example: in
        // two-photo mode clear_photo_btn_two blanks photoUrlTwo, and the redraw shows the default
        // image and hides that button.
        if (jData.isNeedTwoUploadPhoto()) {
            if (res == R.id.clear_photo_btn_one) {
                jData.setPhotoUrlOne("");
            }else {
                jData.setPhotoUrlTwo("");
            }
            setData(jData);
        }else {
            jData.setPhotoUrlOne("");
            setData(jData);
        }
    }

    public EditItemInfo getData() {
        return jData;
    }

    /**
     * pics must be non-null. A value that contains "http" anywhere is kept as is; any other gets
     * "http:" in front, so one starting with two slashes becomes an http URL.
     */
    public void refreshUrl(final String pics) {
        String pic;

        if (!pics.contains("http")) {
            pic = "http:" + pics;
        }else {
            pic = pics;
        }

        // Only the slot recorded by upload is updated; setData then redraws both slots.
        if (id == R.id.upload_photo_one) {
            jData.setPhotoUrlOne(pic);
        }else if (id == R.id.upload_photo_two) {
            jData.setPhotoUrlTwo(pic);
        }
        setData(jData);

    }
}
