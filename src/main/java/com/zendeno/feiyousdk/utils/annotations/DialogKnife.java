/*
 * Does for a Dialog what ActvityKnife does for an Activity. @Content sets the dialog's layout;
 * @ViewField fields get views from it; methods with @ClickType-marked annotations are installed as
 * proxy listeners on the named views. Resource names are resolved through dialog.getContext(), and
 * only members declared on the dialog's own class are read. Call inject before touching annotated
 * fields, since they stay null until then.
 */
package com.zendeno.feiyousdk.utils.annotations;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.zendeno.feiyousdk.utils.ResourceUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class DialogKnife {
  /**
   * Listener method names forwarded to the handler; calls to other proxy methods are logged and
   * return null.
   */
  private static final ArrayList<String> sProxyMethods = new ArrayList<>();

  static {
    sProxyMethods.add("onClick");
    sProxyMethods.add("onLongClick");
    sProxyMethods.add("onCheckedChanged");
  }

  /**
   * @param dialog 当前dialog
   */
  public static void inject(final Dialog dialog) {
    // 获取宿主
    Class<?> clazz = dialog.getClass();

    // -----设置contentView
    // 判断类是否存在Content注解
    if (!clazz.isAnnotationPresent(Content.class)) {
      // No layout, fields or listeners are set up for a dialog class lacking @Content.
      return;
    }
    Content contentView = clazz.getAnnotation(Content.class);
    String layoutid = contentView.value();
    // Must precede the lookups below, which search this layout.
    dialog.setContentView(ResourceUtils.getLayoutId(dialog.getContext(), layoutid));
   /**
     * dialog中带ViewField注解的成员变量的申明类型都应该是View
     */
    // 获取该类对象的所有属性（成员变量）
    Field[] fields = clazz.getDeclaredFields();
    // 遍历所有成员变量
    for (Field field : fields) {
      // 判断成员变量上有没有ViewField注解
      if (field.isAnnotationPresent(ViewField.class)) {
        ViewField viewField = field.getAnnotation(ViewField.class);
        // Needed for private fields; a field whose type does not fit the view makes set throw,
        // which is only printed.
        field.setAccessible(true);

        String viewFieldValue = viewField.value();

        View view = dialog.findViewById(ResourceUtils.getId(dialog.getContext(), viewFieldValue));

        try {
          field.set(dialog, view);// 给成员变量赋值
        } catch (Exception e) {
          e.printStackTrace();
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
          // Every event annotation exposes String[] value() listing view id names; one annotation
          // can wire several views.
          String[] values = (String[]) annotationValue.invoke(annotation);

          for (String value : values) {
            int viewId = ResourceUtils.getId(dialog.getContext(), value);
            // 3. 查找要设置监听器的View
            View view = dialog.findViewById(viewId);

            // One proxy per view; its invoke passes the listener's arguments straight to the
            // handler, so a @Click method must take a single View.
            Object proxy = Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class<?>[]{listenerType}, new InvocationHandler() {
                  @Override
                  public Object invoke(Object proxy, Method m, Object[] args)
                      throws Throwable {
                    if (!sProxyMethods.contains(m.getName())) {
                      Log.e("4366", "not this method " + m.getName());
                      return null;
                    }
                    return method.invoke(dialog, args);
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
