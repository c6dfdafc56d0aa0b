/*
 * Callback through which a handler passes back its response data, typed as Object.
 */
package com.quanorio.xianyou.buyer.html;

public interface WVJBResponseCallback {

    void callback(Object responseData);
}
