package com.zalsavo.rules;

import com.fenrirel.profileengine.Rule;

import java.io.IOException;

/**
 * Parses the JSON text of one rule through {@link RuleJsonMapping}.
 */
public class RuleParser {

    public static Rule parse(final String rule) throws IOException {
        try {
            // Any failure of the mapper, checked or not, reaches callers as an IOException with
            // the cause kept.
            return RuleJsonMapping.getMapper().readValue(Rule.class, rule);
        } catch (final Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
