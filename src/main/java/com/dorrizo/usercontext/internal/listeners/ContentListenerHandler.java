/*
 * Forwards content events to the wrapped listener through Android Handler messages, delivering
 * them on the Looper thread that created this handler.
 */
package com.dorrizo.usercontext.internal.listeners;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.protocol.ContentEvent;

final class ContentListenerHandler extends Handler implements ContentListener {
	private final ContentListener listener;

	public ContentListenerHandler(final ContentListener listener) {
		this.listener = listener;
	}

	@Override
	public final void contentEvent(ContentEvent event) {
		Message message = Message.obtain();
		// The tag 1 marks content events; handleMessage ignores any message with another tag.
		message.what = 1;
		message.obj = event;
		this.sendMessage(message);
	}

	@Override
	public final void handleMessage(final Message message) {
		if (message.what == 1) {
			ContentEvent event = (ContentEvent) message.obj;
			listener.contentEvent(event);
		}
	}
}
