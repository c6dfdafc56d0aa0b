/*
 * Handler contract: receives request data plus a WVJBResponseCallback for passing back a response.
 */
package com.quanorio.xianyou.buyer.html;

public interface WVJBHandler {

    void request(Object data, WVJBResponseCallback callback);

}
