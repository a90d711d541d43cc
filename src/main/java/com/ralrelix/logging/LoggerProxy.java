package com.ralrelix.logging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes a logger of the facade's types that passes every call on to the slf4j logger of the given name.
 */
final class LoggerProxy {

	private LoggerProxy() {
	}

	static <T extends Logger> T create(Class<T> type, String name) {
		final Logger logger = LoggerFactory.getLogger(name);
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				try {
					// Each call goes to the slf4j logger by reflection, since the facade
					// interfaces add no methods of their own.
					return method.invoke(logger, args);
				} catch (InvocationTargetException e) {
					// Unwrapped, so callers see the logger's own exception rather than the
					// reflection wrapper.
					throw e.getCause();
				}
			}
		};
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
