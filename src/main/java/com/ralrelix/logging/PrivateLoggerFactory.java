package com.ralrelix.logging;

/**
 * Hands out {@link PrivateLogger}s that pass every call on to slf4j.
 */
public final class PrivateLoggerFactory {

	private PrivateLoggerFactory() {
	}

	public static PrivateLogger getLogger(Class<?> type) {
		return getLogger(type.getName());
	}

	public static PrivateLogger getLogger(String name) {
		// Builds a new proxy on every call; nothing is cached here.
		return LoggerProxy.create(PrivateLogger.class, name);
	}
}
