/*
 * Thin wrappers around Gson that build a new Gson on each call to turn JSON text or streams into
 * objects or lists, and objects back into JSON.
 */
package com.quanorio.xianyou.buyer.util;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 
 * Description: Gson工具类
 */
public class GsonUtil {
  
    /**
     * 将json字符转成的对象
     * 
     * @param gsonString
     *            json字符
     * @param cls
     *            对象.class
     * @return 转成的对象
     */
    public static <T> T parseJsonToBean(String gsonString, Class<T> cls) {
    	Gson gson = new Gson();
    	T bean = null;
    	try {
    		// A parse error is printed and the method returns null.
    		bean = gson.fromJson(gsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return bean;
    }
  
    /**
     * 将json格式的字符串转成list
     * 
     * @param gsonString
     * @param type
     * @return
     */
    public static List<?> parseJsonToList(String gsonString, Type type) {
    	Gson gson = new Gson();
        // Unlike parseJsonToBean, parse errors propagate here; type must carry the element type,
        // for example one taken from a Gson TypeToken.
        List<?> list = gson.fromJson(gsonString, type);
        return list;
    }
  
  
    
    public static List<?> parseJsonToList(InputStream gsonString, Type type) {
    	Gson gson = new Gson();
    	InputStreamReader reader = new InputStreamReader(gsonString);
        List<?> list = gson.fromJson(reader, type);
        return list;
    }

    
    public static String toJson(Object obj) {
        if (obj == null) {
            // null yields an empty string rather than Gson's "null".
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
