/*
 * Adds a per-instance JSONObject page config to the native base; it starts empty and subclasses
 * fill it.
 */
package com.quanorio.xianyou.buyer.activity;

import org.json.JSONObject;

/**
 * 网页容器基类：config 为页面配置（url 等）
 */
public class BaseActivity extends BaseNativeActivity {

    protected JSONObject config = new JSONObject();
}
