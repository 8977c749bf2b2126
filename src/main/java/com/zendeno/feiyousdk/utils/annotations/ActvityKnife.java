/*
 * Wires an Activity from annotations by reflection. A class-level @Content picks the layout by
 * resource name. Fields marked @ViewField receive views looked up by id name. Methods carrying an
 * annotation that is itself marked @ClickType become listeners through dynamic proxies. Only
 * members declared on the activity's own class are scanned, not those of superclasses.
 */
package com.zendeno.feiyousdk.utils.annotations;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.zendeno.feiyousdk.utils.ResourceUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class ActvityKnife {

  /**
   * Names of listener methods the proxies forward to the handler; any other call on a proxy is
   * logged and answered with null.
   */
  private static final ArrayList<String> sProxyMethods = new ArrayList<>();

  static {
    sProxyMethods.add("onClick");
    sProxyMethods.add("onLongClick");
    sProxyMethods.add("onCheckedChanged");
  }


  public static void inject(final Activity activity) {
    // 获取宿主
    Class<?> clazz = activity.getClass();

    // -----设置contentView
    // 判断类是否存在Content注解
    if (!clazz.isAnnotationPresent(Content.class)) {
      // Without @Content nothing happens: no layout, no field injection and no listeners.
      return;
    }

    Content contentView = clazz.getAnnotation(Content.class);
    String layoutid = contentView.value();

    // The content view has to be set first, or every findViewById below comes back null.
    activity.setContentView(ResourceUtils.getLayoutId(activity.getApplicationContext(), layoutid));

    /**
     * Activity中带ViewField注解的成员变量的申明类型都应该是View
     */
    // 获取该类对象的所有属性（成员变量）
    Field[] fields = clazz.getDeclaredFields();

    // 遍历所有成员变量
    for (Field field : fields) {
      // 判断成员变量上有没有ViewField注解
      if (field.isAnnotationPresent(ViewField.class)) {
        ViewField viewField = field.getAnnotation(ViewField.class);
        // Lets private fields be set; if the field's type cannot hold the view, set throws and the
        // error is only printed.
        field.setAccessible(true);

        String viewFieldValue = viewField.value();

        View view = activity.findViewById(
            ResourceUtils.getId(activity.getApplicationContext(), viewFieldValue));

        try {
          field.set(activity, view);// 给成员变量赋值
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
        if (!annotationType.isAnnotationPresent(ClickType.class))
          continue;

        // 取得每一个事件注解上的ClickType注解
        ClickType onClickType = annotationType.getAnnotation(ClickType.class);

        // 8. 获取监听器类型和设置监听器的方法名
        final Class<?> listenerType = onClickType.listenerType();
        final String listenerSetter = onClickType.listenerSetter();

        // 9.设置可访问权限
        method.setAccessible(true);

        //10. 创建代理对象
        try {
          // Each event annotation declares String[] value(), read reflectively since the concrete
          // annotation type is unknown here.
          Method annotationValue = annotationType.getDeclaredMethod("value");
          String[] values = (String[]) annotationValue.invoke(annotation);
          // Example: @Click({"ok","cancel"}) on void onTap(View v) gives each of the two views its
          // own proxy OnClickListener whose onClick calls onTap with the clicked view.
          for (String value : values) {
            int viewId = ResourceUtils.getId(activity.getApplicationContext(), value);

            // 3. 查找要设置监听器的View

            View view = activity.findViewById(viewId);

            Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class<?>[]{listenerType}, new InvocationHandler() {
              public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (!sProxyMethods.contains(m.getName())) {
                  Log.e("4366", "not this method " + m.getName());
                  return null;
                }
                // Arguments pass through unchanged, so the handler's parameters must match the
                // listener method, e.g. (CompoundButton, boolean) for onCheckedChanged.
                return method.invoke(activity, args);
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
          e.printStackTrace();
        }

      }
    }
  }

}
