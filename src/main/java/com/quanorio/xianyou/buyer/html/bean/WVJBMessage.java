/*
 * Plain message holder with public fields for data, handler name, callback and response ids, and
 * response data; all start null.
 */
package com.quanorio.xianyou.buyer.html.bean;

public class WVJBMessage {

    public Object data = null;
    public String callbackId = null;
    public String handlerName = null;
    public String responseId = null;
    public Object responseData = null;

}
