package com.zalsavo.faar.service;

import android.os.Handler;
import android.os.Message;

/**
 * Use as a base class for a callback whose results are delivered through this handler's thread.
 * <p/>
 * Derived instances should implement the {@link #successResponse(Object)} and {@link #failureResponse(int, String)} callback
 * methods to process the callback on the appropriate thread.
 */
public abstract class ServiceCallbackHandler<T> extends Handler implements ServiceCallback<T> {

    /**
     * Values of Message.what. handleMessage dispatches on them and silently drops any other value.
     */
    private static final int SUCCESS = 1;

    private static final int ERROR = 0;

    public abstract void successResponse(T response);

    public abstract void failureResponse(int code, String message);

    @Override
    public void success(T response) {
        // May be called on any thread; successResponse later runs on this handler's looper thread.
        sendMessage(createMessage(response, SUCCESS));
    }

    @Override
    public void failure(int errorCode, String message) {
        Message msg = createMessage(message, ERROR);
        // The error code travels in arg1 and the message text in obj.
        msg.arg1 = errorCode;

        sendMessage(msg);
    }

    private static Message createMessage(Object data, int messageType) {
        Message msg = Message.obtain();
        msg.what = messageType;
        msg.obj = data;

        return msg;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS:
                successResponse((T) msg.obj);
                break;

            case ERROR:
                failureResponse(msg.arg1, (String) msg.obj);
                break;

            default:

        }
    }
}
