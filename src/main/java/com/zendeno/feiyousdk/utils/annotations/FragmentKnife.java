/*
 * Inflates a Fragment's layout and wires it from annotations. inject reads @Content to inflate the
 * layout into the static mContentView, fills @ViewField fields from that view, then proxies
 * methods carrying @ClickType-marked annotations as listeners on the named views. Resource names
 * resolve through fragment.getActivity(), so the fragment must be attached. mContentView is shared
 * by every fragment, and each inject overwrites it, so read it through mContentView() right after
 * inject for the same fragment.
 */
package com.zendeno.feiyousdk.utils.annotations;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendeno.feiyousdk.utils.ResourceUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * fragment 注解
 */
public class FragmentKnife {
    public static View mContentView;
    /**
     * Only these listener method names reach the handler; any other proxy call is logged and
     * returns null.
     */
    private static final ArrayList<String> sProxyMethods = new ArrayList<>();

    static {
        sProxyMethods.add("onClick");
        sProxyMethods.add("onLongClick");
        sProxyMethods.add("onCheckedChanged");
    }

    public static void inject(final Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取宿主
        Class<?> clazz = fragment.getClass();

        // -----设置contentView
        // 判断类是否存在Content注解
        if (!clazz.isAnnotationPresent(Content.class)) {
            // Returns before inflating, so no fields or listeners are wired and mContentView is
            // unchanged.
            return;
        }

        Content contentView = clazz.getAnnotation(Content.class);
        String layoutid = contentView.value();

        // attachToRoot false: container only supplies layout parameters, and the view is not added
        // to it here.
        mContentView = inflater.inflate(ResourceUtils.getLayoutId(fragment.getActivity(), layoutid), container, false);

        /**
         * fragment中带ViewField注解的成员变量的申明类型都应该是View
         */
        // 获取该类对象的所有属性（成员变量）
        Field[] fields = clazz.getDeclaredFields();

        // 遍历所有成员变量
        for (Field field : fields) {
            // 判断成员变量上有没有ViewField注解
            if (field.isAnnotationPresent(ViewField.class)) {
                ViewField viewField = field.getAnnotation(ViewField.class);
                // Allows writing private fields; a type that cannot hold the view makes set throw,
                // which is printed and skipped.
                field.setAccessible(true);

                String viewFieldValue = viewField.value();

                // Searches the freshly inflated view, not the activity, since the fragment's views
                // are not attached yet.
                View view = mContentView.findViewById(
                        ResourceUtils.getId(fragment.getActivity(), viewFieldValue));

                try {
                    field.set(fragment, view);// 给成员变量赋值
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        Method[] methods = clazz.getDeclaredMethods();

        for (final Method method : methods) {
            Annotation[] annotations = method.getDeclaredAnnotations();
            if (annotations.length < 1) {
                continue;
            }

            for (final Annotation annotation : annotations) {
                Class<?> annotationType = annotation.annotationType();
                if (!annotationType.isAnnotationPresent(ClickType.class)) {
                    continue;
                }

                // 取得每一个事件注解上的ClickType注解
                ClickType onClickType = annotationType.getAnnotation(ClickType.class);
                // 8. 获取监听器类型和设置监听器的方法名
                final Class<?> listenerType = onClickType.listenerType();
                final String listenerSetter = onClickType.listenerSetter();

                // 9.设置可访问权限
                method.setAccessible(true);

                //10. 创建代理对象
                try {
                    Method annotationValue = annotationType.getDeclaredMethod("value");
                    // Example: @LongClick({"a","b"}) resolves "a" and "b" to ids and installs a
                    // separate proxy OnLongClickListener on each found view.
                    String[] values = (String[]) annotationValue.invoke(annotation);

                    for (String value : values) {
                        int viewId = ResourceUtils.getId(fragment.getActivity(), value);
                        // 3. 查找要设置监听器的View
                        View view = mContentView.findViewById(viewId);
                        // Unlike the activity and dialog injectors, a name missing from the layout
                        // is skipped instead of aborting the remaining names.
                        if (view == null) {
                            continue;
                        }

                        Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class<?>[]{listenerType}, new InvocationHandler() {
                            public Object invoke(Object proxy, Method m, Object[] args)
                                    throws Throwable {
                                if (!sProxyMethods.contains(m.getName())) {
                                    Log.e("4366", "not this method " + m.getName());
                                    return null;
                                }
                                // Passes the listener's arguments as they are, so the handler's
                                // parameter list must match the listener method.
                                return method.invoke(fragment, args);
                            }
                        });
                        // 4. 反射获取设置监听器的方法
                        Method setter = view.getClass().getMethod(listenerSetter, listenerType);

                        // 5.设置访问权限
                        setter.setAccessible(true);

                        // 6. 调用方法,设置监听器
                        setter.invoke(view, proxy);
                    }
                } catch (Exception e) {
                    // A missing setter ends wiring for the rest of this annotation's ids; an id
                    // absent from the layout is skipped. The error is only printed.
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns the view inflated by the most recent inject, whichever fragment it was for, or null
     * if none has inflated yet.
     */
    public static View mContentView() {
        return mContentView;
    }
}
