// Stand-in for React Native's host (its runtime can't run on a JVM): dispatches a JS call to a module's
// @ReactMethod, turning JS objects (JSON) into ReadableMaps; JS functions arrive as Callbacks.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class JavaMethodWrapper {
    public static Object invoke(NativeModule module, String methodName, Object... jsArgs) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)
                    || method.getParameterCount() != jsArgs.length) {
                continue;
            }
            Object[] args = new Object[jsArgs.length];
            for (int i = 0; i < jsArgs.length; i++) {
                args[i] = jsArgs[i] instanceof JSONObject ? toMap((JSONObject) jsArgs[i]) : jsArgs[i];
            }
            try {
                return method.invoke(module, args);
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
        throw new NoSuchMethodException(module.getName() + "." + methodName + " with " + jsArgs.length + " arguments");
    }

    private static ReadableMap toMap(JSONObject json) {
        WritableMap map = Arguments.createMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // Nested objects and arrays fall through to putString as their JSON text, unlike React
            // Native, which passes them on as nested maps and arrays.
            if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value == JSONObject.NULL) map.putNull(key);
            else map.putString(key, String.valueOf(value));
        }
        return map;
    }
}
