/*
 * Wraps Java reflection for loading classes by name, reading and writing fields, and calling
 * constructors and methods. Each member is looked up with a getDeclared* call, made accessible,
 * then used. Failures are logged and turned into a null return or a no-op instead of an exception,
 * so callers must treat null as a possible failure. The private helpers turn argument lists into
 * type arrays and build '#'-joined string keys for members.
 */
package com.torrono.tv.lib.plugin.utils;

import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils
{
    private static final String TAG = "ReflectionUtils";

    public static Class<?> getClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            Logger.e(TAG, "class not found:" + className);
            e.printStackTrace();
        }

        return null;
    }


    /**
     * remoteObject is the instance to read from, or null for a static field. If the field is not
     * declared on remoteClass, only the direct superclass is tried, not the whole chain as in
     * setField; any other failure yields null.
     */
    public static Object getField(Class<?> remoteClass, String fieldName, Object remoteObject)
    {
        Field remoteField = null;

        try
        {
            remoteField = remoteClass.getDeclaredField(fieldName);
            if (!remoteField.isAccessible())
            {
                remoteField.setAccessible(true);
            }
            return remoteField.get(remoteObject);
        }
        catch (NoSuchFieldException e)
        {
            if (remoteClass.getSuperclass() != null)
            {
                try
                {
                    if (remoteField == null)
                    {
                        remoteField = remoteClass.getSuperclass().getDeclaredField(fieldName);
                        if (!remoteField.isAccessible())
                        {
                            remoteField.setAccessible(true);
                        }
                    }
                    return remoteField.get(remoteObject);
                }
                catch (IllegalAccessException e1)
                {
                    e1.printStackTrace();
                }
                catch (NoSuchFieldException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        catch (IllegalAccessException e)
        {
            Logger.e(TAG, "illegally get filed:" + fieldName);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * On NoSuchFieldException this recurses up the superclass chain until the field is found or
     * Object's null superclass is reached, logging "no such field" at each level that misses.
     */
    public static void setField(Class<?> remoteClass, String fieldName, Object remoteObject, Object obj)
    {
        try
        {
            Field remoteField = remoteClass.getDeclaredField(fieldName);
            if (!remoteField.isAccessible())
            {
                remoteField.setAccessible(true);
            }

            remoteField.set(remoteObject, obj);
        }
        catch (IllegalAccessException e)
        {
            Logger.e(TAG, "illegally set filed:" + fieldName);
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            Logger.e(TAG, "no such field:" + fieldName);
            e.printStackTrace();
            if (remoteClass.getSuperclass() != null)
            {
                setField(remoteClass.getSuperclass(), fieldName, remoteObject, obj);
            }
        }
    }

    public static Object invokeNewInstance(Class<?> remoteClass, Class<?>[] argsClass, Object[] args)
    {
        try
        {
            // getDeclaredConstructor needs the exact parameter types, e.g. new Class[]{File.class}
            // for a File constructor; int.class and Integer.class are treated as different types.
            Constructor<?> constructor = remoteClass.getDeclaredConstructor(argsClass);
            if (!constructor.isAccessible())
            {
                constructor.setAccessible(true);
            }

            return constructor.newInstance(args);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
            Logger.e(TAG, "no such constructor:" + remoteClass);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            Logger.e(TAG, "illegally access constructor:" + remoteClass);
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
            Logger.e(TAG, "instantiate constructor error:" + remoteClass);
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
            Logger.e(TAG, "invoke target error:" + remoteClass);
        }

        return null;
    }

    /**
     * getDeclaredMethod sees only methods declared on remoteClass, not inherited ones, and a null
     * argsClass means no parameters, which UserHandleUtils relies on. Primitive results come back
     * boxed, and null is returned both on failure and for a void or null-returning method.
     */
    public static Object invokeMethod(Class<?> remoteClass, String methodName, Object remoteObject, Class<?>[] argsClass, Object[] args)
    {
        try
        {
            Method method = remoteClass.getDeclaredMethod(methodName, argsClass);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method.invoke(remoteObject, args);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(TAG, "no such method:" + methodName);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(TAG, "illegally access method:" + methodName);
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.e(TAG, "invoke method error:" + methodName);
        }

        return null;
    }

    /**
     * Maps each argument to its runtime class, with null entries staying null; e.g. ("a", null)
     * gives [String.class, null], and an Integer argument gives Integer.class, not int.class.
     */
    private static Class<?>[] object2Class(Object... args)
    {
        if (args == null || args.length == 0)
        {
            return new Class[0];
        }

        Class<?>[] clss = new Class[args.length];

        for (int i=0; i<args.length; ++i)
        {
            clss[i] = (args[i] == null ? null : args[i].getClass());
        }

        return clss;
    }

    /**
     * Joins the class name, member name and each type with '#', e.g. String.class, "valueOf",
     * int.class gives "java.lang.String#valueOf#int".
     */
    private static String getKey(Class<?> clazz, String name, Class<?> ... erasures)
    {
        final StringBuilder builder = new StringBuilder(clazz.getName());
        builder.append("#");
        builder.append(name);

        if (erasures != null && erasures.length > 0)
        {
            for (final Class<?> t : erasures)
            {
                builder.append("#").append(t.getName());
            }
        }

        return builder.toString();
    }

    /**
     * Same format without a member name: File.class with String.class gives
     * "java.io.File#java.lang.String".
     */
    private static String getKey(Class<?> clazz, Class<?> ... erasures)
    {
        final StringBuilder builder = new StringBuilder(clazz.getName());

        if (erasures != null && erasures.length > 0)
        {
            for (final Class<?> t : erasures)
            {
                builder.append("#").append(t.getName());
            }
        }

        return builder.toString();
    }

}
