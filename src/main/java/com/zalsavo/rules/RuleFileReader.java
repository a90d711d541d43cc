package com.zalsavo.rules;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.profileengine.Action;
import com.fenrirel.profileengine.CategoryImpact;
import com.fenrirel.profileengine.InvalidRuleException;
import com.fenrirel.profileengine.Matcher;
import com.fenrirel.profileengine.Rule;
import com.fenrirel.profileengine.matchers.InstalledAppMatcher;
import com.fenrirel.profileengine.matchers.RegExValueThresholdMatcher;
import com.fenrirel.profileengine.matchers.ValueThresholdMatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

/**
 * Provides access to rules file. RuleFileReader class provides access with similar semantics
 * to access at a SQL database through a JDBC ResultSet: the class manages opening of the specified
 * resource and transition from one rule to another.
 * Rule consists of matcher and action fields.
 * 
 */

public class RuleFileReader implements RuleSource {
    
    private static final PrivateLogger privateLogger = PrivateLoggerFactory
            .getLogger(RuleFileReader.class
                    .getSimpleName());
    private static final PublicLogger publicLogger = PublicLoggerFactory
            .getLogger(RuleFileReader.class.getSimpleName());

    /**
     * Text reader for rule file
     */
    private LineNumberReader reader;

    /**
     * Line number of the next line read by the file reader
     */
    private int nextLineNumber;

    /**
     * Next line read by the file reader
     */
    private String nextLine;

    /**
     * Last IO exception from file reader
     */
    private IOException readError;
    
    /**
     * Constructor
     */
    public RuleFileReader() {
        // The parser object is created and dropped at once; parsing goes through the static
        // RuleParser.parse.
        new RuleParser();
    }

    /**
     * Destructor
     */
    @Override
    public void finalize() throws Throwable {
        // The reader is closed at end of file in advance(), but a reader abandoned earlier stays
        // open until finalization.
        if (reader != null) {
            reader.close();
        }
        super.finalize();
    }

    /**
     * Open rule file
     *
     * @param inStream rules data stream
     */
    public final void open(final InputStream inStream) {
        // Uses the platform default charset, so rule files are decoded with whatever encoding the
        // device defaults to.
        reader = new LineNumberReader(new InputStreamReader(inStream));
        // Reads ahead one rule line so hasMore() can answer without reading.
        advance();
    }

    /**
     * Validate a list of actions from a rule
     *
     * @param lineNumber the line number
     * @param rule       all the text of the rule
     * @param actions    A list of actions being verified
     * @throws InvalidRuleException Indicating an invalid rule
     */
    private static void validateActions(final int lineNumber, final String rule, final List<Action> actions)
            throws InvalidRuleException
    {
        // Each rule needs at least one action; each action needs an attribute key; each
        // modification needs a category key and a probability above zero.
        if (actions.isEmpty()) {
            throw createError(lineNumber, rule, "BAD RULE missing modifications section");
        } else {
            // Iterate through the declared modifications
            for (Action action : actions) {
                if (action.getAttributeKey() == null) { // No attribute
                    throw createError(lineNumber, rule, "Missing attribute key");
                } else {
                    // Iterate through the possible modifications
                    for (CategoryImpact ci : action.getModifications()) {
                        if (ci.getCategoryKey() == null) { // No category
                            throw createError(lineNumber, rule, "Missing category key");
                        }
                        // There is a category, is it valid?
                        if (ci.getProbability() <= 0.0) {
                            throw createError(lineNumber, rule, "Wrong Probability: " + ci.getProbability());
                        }
                    }
                }
            }
        }
    }

    /**
     * Validate a threshold value from a rule matcher
     *
     * @param lineNumber the line number
     * @param rule The text rule
     * @param matcher The regular expression matcher
     * @throws InvalidRuleException indicating invalid rule
     */
    private static void validateThreshold(final int lineNumber, final String rule,
            final RegExValueThresholdMatcher matcher) throws InvalidRuleException
    {
        // A threshold below 1 is rejected, so 0.5 fails and 1.0 passes; a null threshold throws on
        // unboxing instead.
        if (matcher.getThreshold() < 1) {
            throw createError(lineNumber, rule, "Invalid threshold value: " + matcher.getThreshold());
        }
    }

    /**
     * Every message has the form "Rule error at line 3: (rule text)  message".
     */
    private static InvalidRuleException createError(final int lineNumber, final String rule, final String message) {
        return new InvalidRuleException(String.format("Rule error at line %d: (%s)  %s", lineNumber, rule, message));
    }

    /**
     * Parse and validate a rule read from rule file
     *
     * @param lineNumber Line number to be validate
     * @param rule The Rule text
     * @return the parsed rule
     * @throws InvalidRuleException indicating an invalid rule
     */
    private static Rule parseRule(final int lineNumber, final String rule) throws InvalidRuleException {
        // Each line holds one whole JSON rule; only the matcher's top-level type is checked, not
        // AndMatcher or OrMatcher children.
        try {
            // Parse the json rule
            Rule parsed = RuleParser.parse(rule);
            final Matcher matcher = parsed.getMatcher();
            final List<Action> actions = parsed.getActions();
    
            // Valid syntax and semantics of the rule.
            // Only basic semantics are checked.
            if (matcher instanceof RegExValueThresholdMatcher) {
                final RegExValueThresholdMatcher rvMatch = (RegExValueThresholdMatcher) matcher;
                final Matcher.MatchCategory category = rvMatch.getCategory();
                if (privateLogger.isTraceEnabled()) {
                    privateLogger.trace("RegExValueThresholdMatcher, Category: " + category);
                }
    
                // A null category throws a NullPointerException here rather than an
                // InvalidRuleException.
                switch (category) {
                case MATCH_URL_HOST:
                case MATCH_URL: {
                    // A null value name throws NullPointerException, not a rule error.
                    if (!rvMatch.getValueName().equals(RegExValueThresholdMatcher.URL_VALUE_NAME_TIMESVISIT)
                            && !rvMatch.getValueName().equals(RegExValueThresholdMatcher.URL_VALUE_NAME_COUNT)) {
                        throw createError(lineNumber, rule, "Invalid value name " + rvMatch.getValueName()
                                + " for URL rule of type " + rvMatch.getCategory());
                    } else if (rvMatch.getRegEx() == null) {
                        throw createError(lineNumber, rule, "Missing regular expression for URL rule "
                                + rvMatch.getCategory());
                    }
    
                    // Reached only when the value name is valid and a regular expression is
                    // present.
                    validateThreshold(lineNumber, rule, rvMatch);
                    break;
                }
                case MATCH_APP: {
                    if (rvMatch.getValueName().equals(RegExValueThresholdMatcher.APP_VALUE_NAME_STARTS)
                            || rvMatch.getValueName().equals(RegExValueThresholdMatcher.APP_VALUE_NAME_TIME)
                            || rvMatch.getValueName().equals(RegExValueThresholdMatcher.APP_VALUE_NAME_COUNT)
                            || rvMatch.getValueName().equals(RegExValueThresholdMatcher.APP_VALUE_NAME_INSTALLS)) {
                        validateThreshold(lineNumber, rule, rvMatch);
                    } else {
                        throw createError(lineNumber, rule, "Invalid value name: " + rvMatch.getValueName());
                    }
                    break;
                }
                default:
                    throw createError(lineNumber, rule, "Invalid match category: " + rvMatch.getCategory());
                }
            } else if (matcher instanceof ValueThresholdMatcher) {
                final ValueThresholdMatcher vtMatch = (ValueThresholdMatcher) matcher;
                final Matcher.MatchCategory category = vtMatch.getCategory();
                if (privateLogger.isTraceEnabled()) {
                    privateLogger.trace("ValueThresholdMatcher");
                }
                switch (category) {
                case MATCH_PHONE:
                    if (privateLogger.isTraceEnabled()) {
                        privateLogger.trace("Match Category: " + vtMatch.getCategory());
                    }
                    if (vtMatch.getValueName().equals(ValueThresholdMatcher.PHONE_SMS_RATE_VALUE_NAME)) {
                        if (privateLogger.isTraceEnabled()) {
                            privateLogger.trace("Value name: " + vtMatch.getValueName());
                        }
                    } else if (vtMatch.getValueName().equals(ValueThresholdMatcher.PHONE_CALL_RATE_VALUE_NAME)) {
                        if (privateLogger.isTraceEnabled()) {
                            privateLogger.trace("Value name: " + vtMatch.getValueName());
                        }
                    } else {
                        throw createError(lineNumber, rule, "Invalid Value name: " + vtMatch.getValueName());
                    }
                    // Same rule as validateThreshold: 1 or more is needed.
                    if (vtMatch.getThreshold() < 1) {
                        throw createError(lineNumber, rule, "Wrong Threshold value: " + vtMatch.getThreshold());
                    } else if (privateLogger.isTraceEnabled()) {
                        privateLogger.trace("Threshold value: " + vtMatch.getThreshold());
                    }
                    break;
                default:
                    throw createError(lineNumber, rule, "Wrong Match Category: " + vtMatch.getCategory());
                }
            } else if (matcher instanceof InstalledAppMatcher) {
                final InstalledAppMatcher iaMatch = (InstalledAppMatcher) matcher;
                if ((iaMatch.getUrl() == null) || iaMatch.getUrl().trim().length() == 0) {
                    throw createError(lineNumber, rule, "InstalledAppMatcher - url is empty: "
                            + iaMatch.getUrl());
                } else if (!iaMatch.getUrl().contains("://")) {
                    throw createError(lineNumber, rule, "InstalledAppMatcher - url does not contain \"://\": "
                            + iaMatch.getUrl());
                }
            } else { // unrecognized rule type
                throw createError(lineNumber, rule, "Unrecognized rule type: "
                        + matcher.getClass().getSimpleName());
            }
    
            // If all is okay with the matcher, check the actions
            validateActions(lineNumber, rule, actions);
            return parsed;
        } catch (IOException e) {
            throw new InvalidRuleException(String.format("Rule error at line %d: (%s)  %s",
                lineNumber, rule, e.getMessage()), e);
        }
    }
    
    /**
     * Advance one line into the rule file
     */
    private void advance() {
        // Get the next line from the file
        if (reader == null) {
            throw new RuntimeException("Reading past end of rules file");
        }
        try {
            // getLineNumber is read before readLine and is zero-based, so one is added; skipped
            // lines count too. For example, after two comment lines the first rule is line 3.
            do {
                nextLineNumber = reader.getLineNumber() + 1;
                nextLine = reader.readLine();
                // A null line marks end of file; hasMore() then returns false unless a read error
                // was stored.
                if (nextLine == null) {
                    reader.close();
                    break; // at EOF
                }
            } while (nextLine.startsWith("#") || (nextLine.trim().length() <= 0)); // Skip comments and blanks
        } catch (IOException e) {
            // remember the error, it is reported by next()
            publicLogger.warn("Advance line failed - nextLineNumber: {}",
                nextLineNumber, e);
            // The error is stored, not thrown, so hasMore() stays true and the next call to next()
            // reports it.
            readError = e;
        }
    }
    
    /**
     * Check to see if there are more rules in the file
     *
     * @return True if there are more rules, or read error (since those will only be seen in next())
     */
    @Override
    public final boolean hasMore() {
        // A stored read error counts as "more", so callers loop into next() and get the
        // IOException.
        return !(nextLine == null && readError == null);
    }
    
    /**
     * Get the next rule from the file
     *
     * @return The next parsed rule
     * @throws InvalidRuleException
     * @throws IOException
     */
    @Override
    public final Rule next() throws IOException, InvalidRuleException {
        // Once set, readError is never cleared, so every later call throws again.
        if (readError != null) { 
            throw new IOException("Rule file read failed near line " + nextLineNumber); 
        }
        // Line number and text are saved before advance() overwrites them.
        final int thisLineNumber = nextLineNumber;
        final String rule = nextLine;
        // Reading ahead happens before parsing, so an invalid rule still moves the reader forward
        // and the caller can go on to the next rule.
        advance(); // step ahead in preparation for next reading call
        return parseRule(thisLineNumber, rule);
    }

    /**
     * Bypass reading the current rule.
     *
     * NOTE: This is equivalent to calling next(), but not using the
     * returned value.
     *
     * @throws InvalidRuleException
     * @throws IOException
     */
    public final void skipRule() throws IOException, InvalidRuleException {
        // Parse errors still surface here, because the skipped rule is parsed too.
        next();
    }
}
