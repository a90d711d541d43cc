package com.zalsavo.faar.service.location;

/**
 * Something that can be asked to refresh itself
 */
public interface Refreshable {
	/**
	 * Called with no arguments and no result, so any refresh work happens inside the implementer.
	 */
	void refresh();
}
