/*
 * Looks up methods, constructors and fields by name through java.lang.reflect and runs or reads
 * them, logging any Throwable through Logger.error. A called method that returns null, or is void,
 * also gives null, so the result alone can't tell a failure from an empty result.
 */
package com.qihoo.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers. Failures are logged and give null, so callers treat a missing class or
 * member like an absent result.
 */
public class ReflectUtils {

    public static Object invokeStaticMethod(ClassLoader loader, String className, String name, Class<?>[] types, Object... args) {
        try {
            // initialize is true, so the class's static initializers run on lookup; getMethod sees
            // only public methods, inherited ones included, and null types means no parameters.
            Method method = Class.forName(className, true, loader).getMethod(name, types == null ? new Class[0] : types);
            return method.invoke(null, args);
        } catch (Throwable e) {
            Logger.error("ReflectUtils", className + "." + name + ": " + e);
            return null;
        }
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(name, types == null ? new Class[0] : types);
            return method.invoke(target, args);
        } catch (Throwable e) {
            Logger.error("ReflectUtils", name + ": " + e);
            return null;
        }
    }

    public static Object newInstance(Class<?> clazz, Class<?>[] types, Object... args) {
        try {
            Constructor<?> constructor = clazz.getConstructor(types);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            Logger.error("ReflectUtils", "newInstance " + clazz + ": " + e);
            return null;
        }
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Walks from the class up through its superclasses, so private inherited fields are found;
        // a subclass field of the same name wins.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object getField(Object target, String name) {
        try {
            // A null target fails here and is logged like a missing field.
            return findField(target.getClass(), name).get(target);
        } catch (Throwable e) {
            Logger.error("ReflectUtils", "getField " + name + ": " + e);
            return null;
        }
    }

    public static void setField(Object target, String name, Object value) {
        try {
            findField(target.getClass(), name).set(target, value);
        } catch (Throwable e) {
            Logger.error("ReflectUtils", "setField " + name + ": " + e);
        }
    }
}
