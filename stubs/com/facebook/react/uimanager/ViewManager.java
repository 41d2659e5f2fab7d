// Stand-in for React Native's ViewManager: makes the native views of one JavaScript component and
// applies props to them through its @ReactProp setters.
package com.facebook.react.uimanager;

import android.util.Log;
import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ViewManager<T extends View, C> {
    private static final String TAG = "ViewManager";

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        Log.d(TAG, "createView " + getName());
        return createViewInstance(reactContext);
    }

    /** Calls the public setter annotated @ReactProp(name = propName) with (view, value). */
    public void updateProperty(T view, String propName, Object value) {
        Log.d(TAG, "updateProperty " + getName() + " " + propName + " = " + value);
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !prop.name().equals(propName) || method.getParameterTypes().length != 2) {
                continue;
            }
            try {
                // A null value for a primitive setter makes this invoke throw, unlike React
                // Native, which passes the @ReactProp default instead.
                method.invoke(this, view, toParameterType(value, method.getParameterTypes()[1]));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
            return;
        }
        // A prop with no matching setter throws here, unlike React Native, which ignores it.
        throw new IllegalArgumentException("No @ReactProp(name = \"" + propName + "\") in " + getClass().getName());
    }

    /** JavaScript numbers arrive as Double; narrow them for int/float setters. */
    private static Object toParameterType(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }
}
