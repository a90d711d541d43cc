package com.ralrelix.logging;

import org.slf4j.Logger;

/**
 * Private log output of the library; it carries the slf4j logger's calls.
 */
public interface PrivateLogger extends Logger {
}
