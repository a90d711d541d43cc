package com.ralrelix.android.util;

/**
 * A unit of work that reports its outcome: execute() is followed by onSuccess(), or by onFailure() when it throws.
 */
public abstract class Job implements Runnable {

	public abstract String getName();

	public abstract void execute() throws Exception;

	protected abstract void onSuccess();

	protected abstract void onFailure(Throwable t);

	@Override
	public final void run() {
		try {
			execute();
		} catch (Throwable t) {
			onFailure(t);
			return;
		}
		// onSuccess runs outside the try, so its own exceptions propagate instead of leading to
		// onFailure.
		onSuccess();
	}
}
