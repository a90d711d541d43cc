package com.ralrelix.android.task;

import com.ralrelix.android.util.PrefStore;
import com.ralrelix.android.util.Placeholder;

/**
 * This is a wrapper that makes it simple to define a one shot task based on a BaseTask interface. It's just shorthand
 * for a common use case.
 */
public abstract class OneShotTask extends BaseTask {

  public OneShotTask(PrefStore prefs, Placeholder holder) {
    super(prefs, holder);
  }

  @Override
  protected final long getMinDelay() {
    // There is no minimum wait. Once triggered, the task may run at once.
    return 0;
  }

  @Override
  protected final long computeDelay() {
    // effectively never; runs only when triggered
    return 4611686018427387903L;
  }

}
