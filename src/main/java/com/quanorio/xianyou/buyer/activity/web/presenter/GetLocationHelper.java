/*
 * Public class in the web presenter package that declares no members.
 */
package com.quanorio.xianyou.buyer.activity.web.presenter;

public class GetLocationHelper {
}
