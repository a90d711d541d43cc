/*
 * Holds one process-wide BackwardCompatibleProcessorFactory in a static field; get returns null
 * until set is called or the public field is assigned.
 */
package com.dorrizo.usercontext.privateapi;

public class BackwardsCompatibleProcessorFactoryHidingPlace {

    public static BackwardCompatibleProcessorFactory backwardCompatibleProcessorFactory;

    public static void set(BackwardCompatibleProcessorFactory factory) {
        backwardCompatibleProcessorFactory = factory;
    }

    public static BackwardCompatibleProcessorFactory get() {
        return backwardCompatibleProcessorFactory;
    }
}
