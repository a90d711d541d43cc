/*
 * Uses every FeaturePlugin default and adds only the key, name and description it passes up.
 */
package com.dorrizo.usercontext.plugin;

import android.content.Context;

/**
 * Interests: the profiling permission (INTEREST_PERMISSION).
 */
public final class InterestsPlugin extends FeaturePlugin {

    public InterestsPlugin(Context context) {
        super(context, "INTEREST_PERMISSION", "Interests", "Learn my interests to choose the content I get");
    }
}
