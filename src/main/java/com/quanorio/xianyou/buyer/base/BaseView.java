package com.quanorio.xianyou.buyer.base;

/**
 * View 层基类, 抽象了接口 void setPresenter(T presenter);
 * 其中 泛型 T 为 View 层所使用的 Presenter
 */

public interface BaseView<T> {
    // View 层拥有的属性, Presenter
    void setPresenter(T presenter);
}
