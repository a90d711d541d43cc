package com.zalsavo.faar.jobs;

import com.zalsavo.faar.service.ServiceCallback;

/**
 * A utility class for blocking for the result of an asynchronous call. Used by jobs that need to
 * perform asynchronous work but expect for that work to be fully completed before the job terminates.
 *
 * @param <T> the type of result
 */
public final class BlockingCallback<T> implements ServiceCallback<T> {

	private T result;
	private Exception failure;
	private boolean done;

	@Override
	public final synchronized void success(T obj) {
		result = obj;
		done = true;
		notifyAll();
	}

	@Override
	public final synchronized void failure(int code, String message) {
		failure = new Exception("Failed - status code: " + code + "   error message: " + message);
		done = true;
		notifyAll();
	}

	/**
	 * Blocks with no timeout until success or failure has been called. The loop re-checks done
	 * after every wake-up. A failure is rethrown as an Exception.
	 */
	public final synchronized T awaitResult() throws Exception {
		while (!done) {
			wait();
		}
		if (failure != null) {
			throw failure;
		} else {
			return result;
		}
	}
}
