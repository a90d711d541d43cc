package com.zalsavo.rules;

import com.fenrirel.profileengine.InvalidRuleException;
import com.fenrirel.profileengine.Rule;

import java.io.IOException;

/**
 * This interface provides connection between two levels: rule interpreter and rule source.
 * Rule interpreter is responsible for parsing and executing of rules, and rule source provides
 * access to rules. Rules source role can be a file, for example.
 */
public interface RuleSource {
    /**
     * Check if there are more rule in source
     * @return true if there are more rule, false otherwise
     */
    boolean hasMore();
    
    /**
     * Get next rule from source
     * @return next rule
     * @throws IOException
     * @throws InvalidRuleException
     */
    Rule next() throws IOException, InvalidRuleException;
}
