package com.tendcloud.tenddata.game;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// hook on the activity manager below API 14: forwards every call to the original
public class ActivityManagerHook implements InvocationHandler {

	// the original activity manager
	Object original;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(original, args);
		} catch (InvocationTargetException e) {
			// Rethrows the target's own exception, so callers of the proxy see it rather than an
			// InvocationTargetException.
			throw e.getCause();
		}
	}
}
