package com.ralrelix.logging;

/**
 * Hands out {@link PublicLogger}s that pass every call on to slf4j.
 */
public final class PublicLoggerFactory {

	private PublicLoggerFactory() {
	}

	public static PublicLogger getLogger(Class<?> type) {
		return getLogger(type.getName());
	}

	public static PublicLogger getLogger(String name) {
		// Builds a new proxy on every call; nothing is cached here.
		return LoggerProxy.create(PublicLogger.class, name);
	}
}
