package com.dorrizo.usercontext.internal.listeners;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.privateapi.util.Notifier;
import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * Notifies content listeners of events
 */
public class ContentNotifier extends Notifier<ContentListener> {
	/**
	 * Each listener is registered with a Handler wrapper, so delivery is queued instead of running
	 * on the notifying thread.
	 */
	@SuppressWarnings("NonConstantLogger")
	private static PublicLogger logger = PublicLoggerFactory.getLogger(ContentNotifier.class);

	@Override
	public final synchronized void addListener(ContentListener listener) {
		this.addListener(listener, new ContentListenerHandler(listener));
	}

	/**
	 * Method for notifying that new content was available.
	 *
	 * @param event
	 *            an event representing new content that was available
	 */
	public final void notifyContent(ContentEvent event) {
		// One listener throwing is only logged, so every remaining listener still receives the
		// event.
		for (ContentListener listener : this.getListeners()) {
			try {
				listener.contentEvent(event);
			}
			catch (Exception e) {
				logger.error("Listener failed", e);
			}
		}
	}

}
