package com.fenrirel.profileengine.matchers;

import com.fenrirel.profileengine.Matcher;

/**
 * Holds two child matchers for an "or"; both sides stay null until set, and this class does no
 * evaluation.
 */
public class OrMatcher extends Matcher {

    private Matcher left;
    private Matcher right;

    /**
     * Get left-side Matcher
     *
     * @return left-side Matcher
     */
    public Matcher getLeft() {
        return left;
    }

    /**
     * Set left-side Matcher
     */
    public void setLeft(Matcher left) {
        this.left = left;
    }

    /**
     * Get right-side Matcher
     *
     * @return right-side Matcher
     */
    public Matcher getRight() {
        return right;
    }

    /**
     * Set right-side Matcher
     */
    public void setRight(Matcher right) {
        this.right = right;
    }
}
