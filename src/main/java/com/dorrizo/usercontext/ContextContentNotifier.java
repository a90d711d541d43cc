package com.dorrizo.usercontext;

/**
 * Adds and removes content listeners.
 */
public interface ContextContentNotifier {

    /**
     * The listener's contentEvent is called for each delivery; removeContentListener undoes this.
     */
    void addContentListener(ContentListener listener);

    void removeContentListener(ContentListener listener);
}
