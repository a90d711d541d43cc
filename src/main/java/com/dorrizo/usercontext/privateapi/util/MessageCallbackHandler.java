/*
 * Adapts a Callback so that results reported from any thread reach the wrapped callback on this
 * Handler's looper thread, by posting them as Messages.
 */
package com.dorrizo.usercontext.privateapi.util;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.Callback;

public class MessageCallbackHandler<T> extends Handler implements Callback<T> {

	private final com.dorrizo.usercontext.Callback<T> callback;

	public MessageCallbackHandler(com.dorrizo.usercontext.Callback<T> callback) {
		this.callback = callback;
	}

	@Override
	public void success(T response) {
		this.sendMessage(createMessage(response, 1));
	}

	@Override
	public void failure(int errorCode, String logMessage) {
		Message m = createMessage(logMessage, 0);
		// A failure posts what 0, with the error code in arg1 and the log text in obj. A success
		// posts what 1, with the response in obj. Any other what value is ignored.
		m.arg1 = errorCode;
		this.sendMessage(m);
	}

	private static Message createMessage(Object response, int code) {
		Message message = Message.obtain();
		message.what = code;
		message.obj = response;
		return message;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			callback.failure(msg.arg1, (String) msg.obj);
			break;
		case 1:
			callback.success((T) msg.obj);
			break;
		}

	}

}
