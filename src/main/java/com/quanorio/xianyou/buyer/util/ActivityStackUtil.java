/*
 * Keeps one process-wide stack of pushed objects, normally activities, behind a lazily created
 * singleton obtained through getNaviManager. Callers push on entry and then pop or finish from the
 * top. popObject(int) finishes entries without removing them, while popAllObject both finishes and
 * removes them. The stack is created only on the first pushObject, and currentObject and the
 * popObject and popAllObject methods use it without a null check, so a push must come first.
 */
package com.quanorio.xianyou.buyer.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackUtil {
    private static ActivityStackUtil instance;
    /**
     * Static, so it is shared regardless of the instance used, and it stays null until the first
     * pushObject.
     */
    private static Stack<Object> naviStack;


    public static ActivityStackUtil getNaviManager() {
        if (instance == null) {
            instance = new ActivityStackUtil();
        }
        return instance;
    }

    public void pushObject(Object info) {
        if (naviStack == null) {
            naviStack = new Stack<Object>();
        }
        naviStack.push(info);
    }

    /**
     * @描述：移除栈顶的activity（不结束它）
     */
    public void popObject() {
        if (!naviStack.empty()) {
            naviStack.pop();
        }
    }

    /**
     * @param index 要结束的栈顶activity数量，栈中数量不大于index时不处理
     * @描述：结束栈顶的activity（不出栈）
     */
    public void popObject(int index) {

        int s = naviStack.size();
        int count = 0;
        // Worked case: with size 5 and index 2, the loop finishes element 4 and then element 3,
        // and it breaks once count reaches 2.
        while (index < s) {
            if ((count++) >= index) {
                break;
            }
            Activity activity = (Activity) naviStack.elementAt(s - count);
            if (null != activity) {
                activity.finish();
            }
        }
    }

    public void popAllObject() {
        while (!naviStack.isEmpty()) {
            // Popping before finishing leaves the stack empty at the end; every entry must be an
            // Activity or the cast fails.
            Activity activity = (Activity) naviStack.pop();
            if (null != activity) {
                activity.finish();
            }
        }
    }

    public Object currentObject() {
        if (!naviStack.empty()) {
            return naviStack.peek();
        }
        return null;
    }

    /**
     * 获取index指向的那个activity，注意参数代表是从1开始的，如果index大于size，返回null
     */
    public Object indexObject(int index) {

        if (null == naviStack || naviStack.empty() || index > naviStack.size()) {
            return null;
        }

        // Index counts down from the top: with three entries, index 1 reads element 2 (the top)
        // and index 3 reads element 0.
        return naviStack.elementAt(naviStack.size() - index);

    }

    /**
     * 获取当前stack的大小，即有几个activity
     */
    public int getStackSize() {
        if (naviStack != null) {
            return naviStack.size();
        } else {
            return 0;
        }
    }

    public Stack<Object> getStack() {
        // Returns the live stack itself, so a caller's changes affect this manager; it is null
        // before the first push.
        return naviStack;
    }

}
