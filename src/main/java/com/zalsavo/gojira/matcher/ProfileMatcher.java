package com.zalsavo.gojira.matcher;

import com.fenrirel.profileengine.Matcher;

/**
 * A profile engine {@link Matcher} that adds no behaviour of its own.
 */
public final class ProfileMatcher extends Matcher {
}
