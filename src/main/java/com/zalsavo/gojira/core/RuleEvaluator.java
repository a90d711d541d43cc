/*
 * Pulls rules one at a time from a RuleSource, tests each rule's matcher against device data from
 * a ProfileRequest, and folds every action into a new KeywordProfile. evaluate drives the loop.
 * matches picks a test by matcher type: whether an installed app resolves an intent, a regex count
 * or sum over apps or browser history, or a total of phone interactions. The request is asked for
 * its data again for every rule that needs it.
 */
package com.zalsavo.gojira.core;

import android.content.Intent;
import android.net.Uri;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.profile.Profile;
import com.fenrirel.profileengine.Action;
import com.fenrirel.profileengine.CategoryImpact;
import com.fenrirel.profileengine.InvalidRuleException;
import com.fenrirel.profileengine.Matcher;
import com.fenrirel.profileengine.Rule;
import com.fenrirel.profileengine.matchers.InstalledAppMatcher;
import com.fenrirel.profileengine.matchers.RegExValueThresholdMatcher;
import com.fenrirel.profileengine.matchers.ValueThresholdMatcher;
import com.qualcomm.denali.cxsinterface.AndroidBrowserHistoryQueryInterface;
import com.qualcomm.denali.cxsinterface.AndroidBrowserHistoryQueryResult.AndroidBrowserHistoryQueryResultRecord;
import com.qualcomm.denali.cxsinterface.ApplicationsQueryResult.AppsQueryResultRecord;
import com.qualcomm.denali.cxsinterface.ContactsQueryResult;
import com.qualcomm.denali.cxsinterface.PhoneNumbersQueryInterface;
import com.zalsavo.gojira.core.service.request.ProfileRequest;
import com.zalsavo.gojira.profile.ChargingState;
import com.zalsavo.gojira.profile2.KeywordProfile;
import com.zalsavo.rules.RuleSource;

import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AllResults;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyCallType;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyMessageType;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyPOI;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyTimeWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds a profile from the rules: a matching rule applies its actions' category impacts, a rule
 * that does not match only adds its categories. An invalid rule is logged and skipped.
 */
public final class RuleEvaluator {
    /**
     * Warnings carry only the exception message, not the stack trace.
     */
    private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(RuleEvaluator.class);

    private final ProfileRequest request;
    private final RuleSource rules;

    public RuleEvaluator(final ProfileRequest requestIn, final RuleSource rulesIn, final ChargingState chargingStateIn) {
        request = requestIn;
        rules = rulesIn;
    }

    /**
     * Any IOException raised while the rule source is read ends the evaluation and propagates to
     * the caller.
     */
    public Profile evaluate() throws IOException {
        final KeywordProfile profile = new KeywordProfile();
        // The time is stamped before any rule is read.
        profile.setCreationTime(System.currentTimeMillis());
        while (rules.hasMore()) {
            final Rule rule;
            try {
                rule = rules.next();
            } catch (final InvalidRuleException e) {
                publicLogger.warn(e.getMessage());
                // Only the bad rule is dropped, and the loop goes on with the next one.
                continue;
            }
            // Computed once per rule, so every action of the rule sees the same outcome.
            final boolean matched = matches(rule.getMatcher());
            for (final Action action : rule.getActions()) {
                // A dependent action's categories lower the weight of the attribute's other categories.
                List<String> exclude = null;
                // Independent actions leave exclude as null, so no other categories are lowered.
                if (!action.isIndependent()) {
                    exclude = new ArrayList<String>();
                    // The list holds every category key this action modifies, including the one
                    // being applied.
                    for (final CategoryImpact ci : action.getModifications()) {
                        exclude.add(ci.getCategoryKey());
                    }
                }
                for (final CategoryImpact ci : action.getModifications()) {
                    if (matched) {
                        profile.applyCategoryImpact(action.getAttributeKey(), ci, exclude);
                    } else {
                        profile.applyImpact(action.getAttributeKey(), ci);
                    }
                }
            }
        }
        return profile;
    }

    /**
     * A matcher of any other type never matches, so its rule's actions only add their categories.
     * The regex test is checked before the plain threshold test, so a matcher that is both takes
     * the regex path.
     */
    private boolean matches(final Matcher matcher) {
        if (matcher instanceof InstalledAppMatcher) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((InstalledAppMatcher) matcher).getUrl()));
            // The rule matches when at least one activity can handle a VIEW intent for the
            // matcher's URL.
            return !request.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } else if (matcher instanceof RegExValueThresholdMatcher) {
            final RegExValueThresholdMatcher m = (RegExValueThresholdMatcher) matcher;
            // The threshold is inclusive: a value of 3 against a threshold of 3 matches.
            return valueOf(m) >= m.getThreshold();
        } else if (matcher instanceof ValueThresholdMatcher) {
            final ValueThresholdMatcher m = (ValueThresholdMatcher) matcher;
            return phoneValueOf(m.getValueName()) >= m.getThreshold();
        }
        return false;
    }

    /** The matching records' count, or the sum of the named value over them. */
    private double valueOf(final RegExValueThresholdMatcher m) {
        // find() matches anywhere in the text, so the regex "mail" matches "com.example.mail.app".
        final Pattern pattern = Pattern.compile(m.getRegEx(), m.caseInsensitive() ? Pattern.CASE_INSENSITIVE : 0);
        final String name = m.getValueName();
        double value = 0;
        // Any category other than MATCH_APP is matched against the browser history.
        if (m.getCategory() == Matcher.MatchCategory.MATCH_APP) {
            for (final AppsQueryResultRecord app : request.getApps()) {
                // Records without a process name are skipped.
                if (app.processName != null && pattern.matcher(app.processName).find()) {
                    if (RegExValueThresholdMatcher.APP_VALUE_NAME_STARTS.equals(name)) {
                        value += app.numLaunches;
                    } else if (RegExValueThresholdMatcher.APP_VALUE_NAME_TIME.equals(name)) {
                        value += app.numSecondsUsed;
                    } else if (app.isCurrentlyInstalled
                            || RegExValueThresholdMatcher.APP_VALUE_NAME_COUNT.equals(name)) {
                        // For any other value name, an app counts 1 if it is installed, or always
                        // when the name is the count name. For example, three matching installed
                        // apps give 3.
                        value++;
                    }
                }
            }
            return value;
        }
        final AndroidBrowserHistoryQueryInterface history = request.getBrowserHistory();
        if (history == null) {
            // Without history the value is 0, so only a threshold of 0 or less matches.
            return 0;
        }
        final AndroidBrowserHistoryQueryResultRecord[] urls =
                history.GetTopURLsByTimesVisited(AnyPOI, AnyTimeWindow, AllResults).results;
        for (final AndroidBrowserHistoryQueryResultRecord url : urls) {
            // MATCH_URL_HOST tests only the host; a URL that has no host is then skipped by the
            // null check below.
            final String text = m.getCategory() == Matcher.MatchCategory.MATCH_URL_HOST
                    ? Uri.parse(url.url).getHost() : url.url;
            if (text != null && pattern.matcher(text).find()) {
                // For example, two matching URLs visited 5 and 2 times give 2 with the count name,
                // and 7 otherwise.
                value += RegExValueThresholdMatcher.URL_VALUE_NAME_COUNT.equals(name) ? 1 : url.nTimesVisited;
            }
        }
        return value;
    }

    /** The calls or messages with all phone numbers. */
    private double phoneValueOf(final String name) {
        final PhoneNumbersQueryInterface phone = request.getPhoneNumbers();
        if (phone == null) {
            // Without the contacts plugin the value is 0.
            return 0;
        }
        // Only the call-rate name selects calls; any other name totals messages.
        final ContactsQueryResult result = ValueThresholdMatcher.PHONE_CALL_RATE_VALUE_NAME.equals(name)
                ? phone.GetTopPhoneNumbersByNumberOfCalls(AnyCallType, AnyPOI, AnyTimeWindow, AllResults)
                : phone.GetTopPhoneNumbersByNumberOfMessages(AnyMessageType, AnyPOI, AnyTimeWindow, AllResults);
        double value = 0;
        for (final ContactsQueryResult.ContactsQueryResultRecord record : result.results) {
            value += record.nNumInteractions;
        }
        return value;
    }
}
