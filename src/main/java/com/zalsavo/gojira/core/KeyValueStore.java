package com.zalsavo.gojira.core;

import com.fenrirel.profileengine.InvalidRuleException;

import java.io.IOException;
import java.io.InputStream;

/**
 * String values by key, and the rules the profile is built from.
 */
public interface KeyValueStore {

    /**
     * In ProfileKeyValueStore, an absent key reads as null.
     */
    String getValue(String key);

    void putValue(String key, String value);

    void remove(String key);

    /** The rules text, one JSON rule per line. */
    InputStream getRulesStream();

    /** Replaces the rules with those of the given file, once all of them are valid. */
    void loadRulesFile(String path) throws InvalidRuleException, IOException;

    /** Adds the rules of the given file after the rules, once all of them are valid. */
    void loadExternalRulesFile(String path) throws InvalidRuleException, IOException;
}
