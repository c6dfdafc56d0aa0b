/*
 * Form row that shows an address field and, on tap, opens a three-column OptionsPickerView for
 * province, city and district. onFinishInflate runs findViews, which builds the picker and sends
 * three POST requests to the address list endpoint; their callbacks fill the columns. Scrolling
 * the first or second column fetches the level below through updateData and getNewData, which
 * rebuild the lower lists and reset their positions. Confirming writes the chosen names into the
 * hint, the three codes into the EditItemInfo held in jData, and marks the row valid. Each level
 * keeps index-aligned bean and name lists.
 */
package com.quanorio.xianyou.buyer.view.eidt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.AddressInfo;
import com.quanorio.xianyou.buyer.bean.EditItemInfo;
import com.quanorio.xianyou.buyer.util.GsonUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CustomAddressSelectView extends BaseCustomView implements View.OnClickListener {

    private static final String QUERY_ADDRESS_LIST_BY_CODE =
            "http://m-buyer.shop.example/proxy/base/address/queryAddressListByCode";

    /**
     * Set once findViews has run; until then setData only stores the data and initContent draws
     * nothing, because the view fields are still null.
     */
    private boolean finishInflate = false;
    /**
     * Row data supplied by setData; it starts null, and the confirm handler and the code getters
     * dereference it, so setData must come before a pick is confirmed or a code is read.
     */
    private EditItemInfo jData;
    private EditText edit_text;
    private TextView title;
    private TextView sub_title;
    private View bottom_line;
    private ImageView right_arrow;
    private boolean showWarning = false;
    /**
     * True once a pick is confirmed, or when setData supplies a province code other than "-1";
     * read by isDateValid.
     */
    private boolean isValid = false;
    //三级联动

    private Context jContext;
    private OptionsPickerView pvOptions;
    /**
     * Positions in the three columns, from the last confirm or scroll. The picker reopens at them.
     */
    private int index1 = 0;
    private int index2 = 0;
    private int index3 = 0;
    /**
     * Name lists handed to the picker columns; they are filled and cleared in place, so the picker
     * keeps the same list objects across setNPicker calls.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList options2Items = new ArrayList<>();
    private ArrayList options3Items = new ArrayList<>();
    /**
     * Bean lists matching the name lists by position; each response replaces them wholesale, and
     * they supply the codes sent to the server and stored on confirm.
     */
    List<AddressInfo.DataBean> options1Item = new ArrayList<>();
    List<AddressInfo.DataBean> options2Item = new ArrayList<>();
    List<AddressInfo.DataBean> options3Item = new ArrayList<>();

    private final ArrayList<Integer> mOtherIds = new ArrayList<>();

    public CustomAddressSelectView(Context context) {
        this(context, null);
        // No XML parse follows this constructor, so the framework would not call onFinishInflate;
        // calling it here finds the views and builds the picker after the two-argument constructor
        // has inflated custom_select_layout.
        onFinishInflate();
    }

    public CustomAddressSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.custom_select_layout,this);
    }

    public CustomAddressSelectView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.jContext = context;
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

        edit_text.setOnClickListener(this);
        right_arrow.setOnClickListener(this);
        initPickerView();
        initAdress();
    }

    private void initPickerView() {
        // The confirm listener receives the three column positions and reads names and codes from
        // the bean lists at those positions, so those lists must still match what the picker
        // showed.
        pvOptions = new OptionsPickerBuilder(jContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                index1 = option1;
                index2 = option2;
                index3 = option3;
                LogUtil.logByD("最终结果   省：" + options1Item.get(option1).getName() + "  市：" + options2Item.get(option2).getName()+ "  县（区）：" + options3Item.get(option3).getName());

                // Only the hint changes: positions 2, 0, 1 show the names of options1Item[2],
                // options2Item[0] and options3Item[1] joined by spaces, while the edit text keeps
                // whatever setData put there.
                edit_text.setHint(options1Item.get(option1).getName() + " " + options2Item.get(option2).getName() + " " + options3Item.get(option3).getName());
                jData.setProvinceCode(options1Item.get(option1).getCode());
                jData.setCityCode(options2Item.get(option2).getCode());
                jData.setDistrictCode(options3Item.get(option3).getCode());
                isValid = true;
            }
        }).setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setDividerColor(Color.GRAY)
                .setContentTextSize(20)
               .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                   @Override
                   public void onOptionsSelectChanged(int option1, int option2, int option3) {
                       updateData(option1,option2,option3);
                   }
               })
                .build();
    }

    private void initAdress() {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("addressCode", "0");

        // The three requests use fixed codes "0", "11" and "1101", so the city and district
        // columns start from those codes rather than from the first entries of the loaded lists;
        // each response fills only its own column.
        HttpUtils.sendPostMessage(QUERY_ADDRESS_LIST_BY_CODE, paramsMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logByE(response);
                AddressInfo addressInfo = GsonUtil.parseJsonToBean(response, AddressInfo.class);
                options1Item = addressInfo.getData();
                for (int i = 0; i < options1Item.size(); i++) {//遍历省份
                    String provinceName = options1Item.get(i).getName();
                    options1Items.add(provinceName);
                }
            }
        });
        paramsMap.put("addressCode", "11");

        HttpUtils.sendPostMessage(QUERY_ADDRESS_LIST_BY_CODE, paramsMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logByE(response);
                AddressInfo addressInfo = GsonUtil.parseJsonToBean(response, AddressInfo.class);
                options2Item = addressInfo.getData();
                for (int i = 0; i < options2Item.size(); i++) {//遍历城市
                    String cityName = options2Item.get(i).getName();
                    options2Items.add(cityName);
                }
            }
        });
        paramsMap.put("addressCode", "1101");

        HttpUtils.sendPostMessage(QUERY_ADDRESS_LIST_BY_CODE, paramsMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logByE(response);
                AddressInfo addressInfo = GsonUtil.parseJsonToBean(response, AddressInfo.class);
                options3Item = addressInfo.getData();
                for (int i = 0; i < options3Item.size(); i++) {//遍历区县
                    String districtName = options3Item.get(i).getName();
                    options3Items.add(districtName);
                }
            }
        });

    }

    private void initContent(EditItemInfo editItemInfo) {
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
            edit_text.setText(editItemInfo.getEditText());
            edit_text.setHint(editItemInfo.getEditHint());
            //省份编码为-1表示地址未选择

            if (editItemInfo.getProvinceCode() != null){
                isValid = !editItemInfo.getProvinceCode().equals("-1");
            }

            if (!editItemInfo.isNeedLeftMarginBottomLine()) {
                // Zeroes the bottom line's margins; the cast requires the line to sit in a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_line
                        .getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                bottom_line.setLayoutParams(layoutParams);
            }
        }
    }

    public void setData(EditItemInfo data) {
        this.jData = data;
        // Before inflation only the data is stored; onFinishInflate renders it later.
        if (finishInflate) {
            initContent(data);
        }
    }

    public EditItemInfo getData() {
        return jData;
    }

    @Override
    public void onClick(View v) {
        //隐藏软键盘
        Activity activity = (Activity)jContext;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Restores the positions of the last confirm or scroll before showing, so reopening lands
        // on the previous choice.
        pvOptions.setSelectOptions(index1, index2, index3);
        showPickerView();
    }

    private void showPickerView() {// 弹出选择器
        // Hands the current name lists to the picker on every opening, picking up any that arrived
        // after initPickerView.
        pvOptions.setNPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    private void updateData(int option1, int option2, int option3) {
        // Acts only when exactly one of the first two columns moved against the stored positions.
        // Example: stored 0,0 and a scroll reports 3,0, so index1 becomes 3 and the cities under
        // province 3 are fetched; a report of 3,2 changes nothing, and third-column moves are
        // never stored here.
        if(option1 != index1 && option2 == index2) {
            index1 = option1;
            getNewData(true,options1Item.get(option1).getCode());
        }else if(option2 != index2 && option1 == index1) {
            index2 = option2;
            getNewData(false,options2Item.get(option2).getCode());
        }

    }

    /**
     * Fetches the children of code and rebuilds one column: with isProvince true the city column,
     * followed by a second request for the districts of the first city; otherwise the district
     * column.
     */
    private void getNewData(final boolean isProvince, String code) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("addressCode", code);

        HttpUtils.sendPostMessage(QUERY_ADDRESS_LIST_BY_CODE, paramsMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                AddressInfo addressInfo = GsonUtil.parseJsonToBean(response, AddressInfo.class);
                if(isProvince) {
                    options2Items.clear();
                    options2Item = addressInfo.getData();
                    for (int i = 0; i < options2Item.size(); i++) {//遍历城市
                        String cityName = options2Item.get(i).getName();
                        options2Items.add(cityName);
                    }
                    // Chains the district request for city 0; get(0) needs at least one city in
                    // the response.
                    getNewData(false,options2Item.get(0).getCode());
                    index2 = 0;
                    // Moves the picker to the new province with the city column at its top.
                    pvOptions.setSelectOptions(index1, 0);

                }else {
                    options3Items.clear();
                    options3Item = addressInfo.getData();
                    for (int i = 0; i < options3Item.size(); i++) {//遍历区县
                        String districtName = options3Item.get(i).getName();
                        options3Items.add(districtName);
                    }
                    index3 = 0;
                    pvOptions.setSelectOptions(index1, index2, 0);

                }
                // Pushes the rebuilt lists so the open picker redraws its columns.
                pvOptions.setNPicker(options1Items, options2Items, options3Items);
            }
        });
    }

    public String getProvinceCode() {
        // The code getters return the row's data: the stored codes, or those of the last confirmed
        // pick.
        return jData.getProvinceCode();
    }

    public String getCityCode() {
        return jData.getCityCode();

    }

    public String getDistrictCode() {
        return jData.getDistrictCode();

    }

    public boolean isDateValid() {
        return isValid;
    }

}
