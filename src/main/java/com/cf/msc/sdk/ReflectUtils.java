/*
 * Reaches framework members by class name through reflection, lifting access checks first. Any
 * failure, from a missing class to an exception thrown inside the invoked method, is printed and
 * turned into null.
 */
package com.cf.msc.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

	public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object[] params) {
		try {
			Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
			method.setAccessible(true);
			return method.invoke(null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object getInstanceField(String className, Object object, String fieldName) {
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
