package com.ralrelix.logging;

import org.slf4j.Logger;

/**
 * Public log output of the library; it carries the slf4j logger's calls.
 */
public interface PublicLogger extends Logger {
}
