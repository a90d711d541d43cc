package com.fenrirel.profileengine.matchers;

import com.fenrirel.profileengine.Matcher;

/**
 * Combines two child matchers; nothing in this class evaluates them, and either side stays null
 * until its setter is called.
 */
public class AndMatcher extends Matcher {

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
