/*
 * Stores and reads single typed values in SharedPreferences, either in the fixed file
 * "jump_share_data" or in a named file, and converts a flat map to and from one delimited string.
 * The get and put methods pick the typed accessor from the runtime class name of the value or
 * default passed in. A value written with one type must therefore be read back with a default of
 * the same type. Writes go through apply, which updates memory at once and writes to disk
 * asynchronously.
 */
package com.calsavan.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * SharedPreferences数据存取管理工具类
 */

public class SharedPrefsUtil {
    /**
     * @description 移除sharedPreferences中的key
     */
    public static void removePref(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("jump_share_data",
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * @param object 默认值，用于判断当前对象值的类型
     * @description 读取存储的值
     */
    public static Object getPref(Context context, String key, Object object) {
        // The default must not be null, since its class decides the accessor. String, Integer,
        // Boolean, Float and Long are handled; any other type, such as Double, returns null
        // without reading.
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("jump_share_data",
                Context.MODE_PRIVATE);

        //如果取不到相应字段的值，则使用默认值
        switch (type) {
            case "String":
                // If the key holds a value of another type, the SharedPreferences getter throws
                // ClassCastException rather than returning the default.
                return sharedPreferences.getString(key, (String) object);
            case "Integer":
                return sharedPreferences.getInt(key, (Integer) object);
            case "Boolean":
                return sharedPreferences.getBoolean(key, (Boolean) object);
            case "Float":
                return sharedPreferences.getFloat(key, (Float) object);
            case "Long":
                return sharedPreferences.getLong(key, (Long) object);
            default:
                return null;
        }
    }

    /**
     * @param object 默认值，用于判断当前对象值的类型
     * @description 读取存储的值
     */
    public static Object getPrefFromFile(Context context, String key, Object object, String filename) {
        // Uses the same dispatch as getPref, but reads from the preferences file named by
        // filename.
        String type = object.getClass().getSimpleName();
        // 从文件读取
        SharedPreferences sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

        //如果取不到相应字段的值，则使用默认值
        switch (type) {
            case "String":
                return sharedPreferences.getString(key, (String) object);
            case "Integer":
                return sharedPreferences.getInt(key, (Integer) object);
            case "Boolean":
                return sharedPreferences.getBoolean(key, (Boolean) object);
            case "Float":
                return sharedPreferences.getFloat(key, (Float) object);
            case "Long":
                return sharedPreferences.getLong(key, (Long) object);
            default:
                return null;
        }
    }

    /**
     * @param object 要存储的值，用于判断当前对象值的类型
     * @description 存储值
     */
    public static void putPref(Context context, String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor = context.getSharedPreferences("jump_share_data",
                Context.MODE_PRIVATE).edit();

        //根据对象值的类型存储
        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) object);
                break;
            case "Float":
                editor.putFloat(key, (Float) object);
                break;
            case "Long":
                editor.putLong(key, (Long) object);
                break;
            // An unsupported type writes nothing, yet the empty edit is still applied.
            default:
                break;
        }
        editor.apply();
    }

    /**
     * @param object 要存储的值，用于判断当前对象值的类型
     * @description 存储值
     */
    public static void putPrefToFile(Context context, String key, Object object, String filename) {
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE).edit();

        //根据对象值的类型存储
        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) object);
                break;
            case "Float":
                editor.putFloat(key, (Float) object);
                break;
            case "Long":
                editor.putLong(key, (Long) object);
                break;
            default:
                break;
        }
        editor.apply();
    }

    /** map 转字符串*/
    public static String mapToString(Map map) {
        // Each entry becomes the key, "∆" and the value, with "å" between entries and none after
        // the last; a null value is written as empty text. For example, a map of a→1 and b→null,
        // iterated in that order, gives "a∆1åb∆". Keys and values must not contain either
        // separator, or stringToMap will split them wrongly.
        StringBuffer stringBuffer = new StringBuffer();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            stringBuffer.append(entry.getKey().toString()).append("∆")
                    .append(entry.getValue() == null ? "" : entry.getValue().toString())
                    .append(iterator.hasNext() ? "å" : "");
        }
        return stringBuffer.toString();
    }

    /** 字符串转Map **/
    public static Map stringToMap(String str) {
        Map hashMap = new HashMap();
        // StringTokenizer skips empty tokens, so an entry with nothing after "∆" yields a null
        // value: "a∆1åb∆" comes back as a→"1" and b→null. Every value returns as a String, so an
        // Integer 1 reads back as "1", and an empty input gives an empty map.
        for (StringTokenizer entryTokenizer = new StringTokenizer(str, "å"); entryTokenizer
                .hasMoreTokens();) {
            StringTokenizer pairTokenizer = new StringTokenizer(entryTokenizer.nextToken(),
                    "∆");
            hashMap.put(pairTokenizer.nextToken(),
                    pairTokenizer.hasMoreTokens() ? pairTokenizer.nextToken() : null);
        }
        return hashMap;
    }
}
