/*
 * Stores and reads typed values in one private preferences file opened through the application
 * context. savePreference picks the matching put method from the value's runtime type and saves
 * any other Serializable as a Base64 string of its Java serialization. getPreference chooses how
 * to read from the runtime type of the default, so the default must have the same type used when
 * saving.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

//使用sharedpreference储存数据相关逻辑
public class SharedPreferenceUtil {
    //默认fy_preference_file       mode默认为private模式
    private static final String FILE_NAME = "fy_preference_file";

    /**
     *
     * @param context
     * @param key 键值对
     * @param value 支持 Integer、Long、Float、Boolean、String，其余 Serializable 对象以 Base64 字符串保存
     */
    public static void savePreference(Context context, String key, Object value) {
        //获取context   sharedpreference对象保存在application提供的全局context对象里面，防止当前内存泄露
        Context applicationContext = context.getApplicationContext();
        // Every method opens the same file name, so they all share the same key space.
        SharedPreferences sp = applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Integer, Long, Float, Boolean and String are Serializable too, so these checks must come
        // before the Serializable branch or such values would be stored as Base64 blobs.
        if (value instanceof Integer){
            edit.putInt(key,(int)value);
        }else if (value instanceof Long){
            edit.putLong(key,(long)value);
        }else if (value instanceof Float){
            edit.putFloat(key,(float)value);
        }else if (value instanceof Boolean){
            edit.putBoolean(key,(boolean)value);
        }else if (value instanceof String){
            edit.putString(key,String.valueOf(value));
        }else if (value instanceof Serializable){
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(value);
                // NO_WRAP keeps the encoded text on one line so it decodes back with the same
                // flag.
                String ob = new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP));
                edit.putString(key, ob);
            }catch (IOException e){
                e.printStackTrace();
                throw new IllegalArgumentException("不能存储这种类型", e);
            }
        }else {
            // A null value reaches here too, since instanceof is false for null.
            throw new IllegalArgumentException("不能存储这种类型");
        }
        // apply commits to memory at once and writes to disk in the background; no result is
        // reported.
        edit.apply();
    }

    /**
     * Example: getPreference(ctx, "device_uuid", "") reads a String and returns "" when the key is
     * absent; a null default throws IllegalArgumentException.
     */
    public static Object getPreference(Context context, String key, Object defaultValue){
        Object result = null;
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sp = applicationContext
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer){
            // SharedPreferences throws ClassCastException if the stored value under this key has
            // another type.
            result = sp.getInt(key,(int)defaultValue);
        }else if (defaultValue instanceof Long){
            result = sp.getLong(key,(long)defaultValue);
        }else if (defaultValue instanceof Float){
            result = sp.getFloat(key,(float)defaultValue);
        }else if (defaultValue instanceof Boolean){
            result = sp.getBoolean(key,(boolean)defaultValue);
        }else if (defaultValue instanceof String){
            result = sp.getString(key,String.valueOf(defaultValue));
        }else if (defaultValue instanceof  Serializable){
            try {
                String ob = sp.getString(key, "");
                // A missing or empty value, or one that fails to decode, returns the default.
                if (ob.equals("")){
                    return defaultValue;
                }
                // The decode must use the same NO_WRAP flag as savePreference.
                byte[] val = Base64.decode(ob, Base64.NO_WRAP);
                ByteArrayInputStream bais = new ByteArrayInputStream(val);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // The object comes back as its saved class; callers cast it to the type they
                // expect.
                result = ois.readObject();
            }catch (Exception e){
                e.printStackTrace();
                return defaultValue;
            }
        }else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
        return result;
    }

    /**
     * True for a key of any type, including one saved as a Base64 object.
     */
    public static boolean contains(Context context, String key) {
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sp = applicationContext
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }
}
