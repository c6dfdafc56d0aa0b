package com.quanorio.xianyou.buyer;

import com.quanorio.xianyou.buyer.util.UserSP;

import java.lang.reflect.Field;

/**
 * Shared test help: the app keeps some singletons in static fields, which outlive one test's
 * application under Robolectric.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetSingletons() {
        setStatic(UserSP.class, "instance", null);
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
