// Stand-in for xUtils 2's ViewUtils, written from this app's calls: binds the views, resources
// and event handlers that the annotations of the target's class and its superclasses name; a
// view that the layout lacks is skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, View root) {
        // The target's own class and its superclasses up to the platform's.
        for (Class<?> type = target.getClass(); !type.getName().startsWith("android.")
                && !type.getName().startsWith("java."); type = type.getSuperclass()) {
            inject(target, type, root);
        }
    }

    private static void inject(final Object target, Class<?> type, View root) {
        Resources res = root.getContext().getResources();
        try {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                ResInject resInject = field.getAnnotation(ResInject.class);
                if (viewInject != null) {
                    View view = root.findViewById(viewInject.value());
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(target, view);
                    }
                } else if (resInject != null) {
                    field.setAccessible(true);
                    // Only ResType.String is read as a string in this stub; every other type is
                    // read as a string array, unlike xUtils, which loads colors, dimensions,
                    // drawables and the rest by their type.
                    field.set(target, resInject.type() == ResType.String ? res.getString(resInject.id())
                            : res.getStringArray(resInject.id()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (final Method method : type.getDeclaredMethods()) {
            method.setAccessible(true);
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null && root.findViewById(onClick.value()) != null) {
                root.findViewById(onClick.value()).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        call(method, target, v);
                    }
                });
            }
            OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
            if (onItemClick != null && root.findViewById(onItemClick.value()) != null) {
                ((AdapterView<?>) root.findViewById(onItemClick.value())).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        call(method, target, parent, view, position, id);
                    }
                });
            }
            OnItemSelected onItemSelected = method.getAnnotation(OnItemSelected.class);
            if (onItemSelected != null && root.findViewById(onItemSelected.value()) != null) {
                ((AdapterView<?>) root.findViewById(onItemSelected.value())).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        call(method, target, parent, view, position, id);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            OnKey onKey = method.getAnnotation(OnKey.class);
            if (onKey != null && root.findViewById(onKey.value()) != null) {
                root.findViewById(onKey.value()).setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        return (Boolean) call(method, target, v, keyCode, event);
                    }
                });
            }
            OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
            if (onChecked != null && root.findViewById(onChecked.value()) != null) {
                ((RadioGroup) root.findViewById(onChecked.value())).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        call(method, target, group, checkedId);
                    }
                });
            }
        }
    }

    private static Object call(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
    }
}
