/*
 * Base presenter contract: every presenter exposes one no-argument start() method.
 */
package com.quanorio.xianyou.buyer.base;

/**
 * Presenter的基类
 */

public interface BasePresenter {

    void start();

}
