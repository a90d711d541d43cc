/*
 * Checks that RuleFileReader parses one JSON rule per line, skips comment and blank lines, and
 * reports each bad line as an InvalidRuleException that names its line number while the following
 * lines still load. It also checks that the rules file shipped on the classpath loads fully
 * without errors.
 */
package com.zalsavo.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrirel.profileengine.InvalidRuleException;
import com.fenrirel.profileengine.Rule;
import com.fenrirel.profileengine.matchers.RegExValueThresholdMatcher;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuleFileReaderTest {

    /**
     * The two %s slots take the rule name and the matcher threshold, and the threshold is inserted
     * as a bare JSON number.
     */
    private static final String APP_RULE = "{\"name\":\"%s\",\"matcher\":{\"type\":\"RegExValueThresholdMatcher\","
            + "\"category\":\"MATCH_APP\",\"regEx\":\"news\",\"valueName\":\"installs\",\"threshold\":%s},"
            + "\"actions\":[{\"attributeKey\":\"interests\",\"modifications\":[{\"categoryKey\":\"news\",\"probability\":0.6}]}]}";

    /**
     * Each InvalidRuleException is caught inside the loop, so one bad rule is recorded in errors
     * and reading goes on until hasMore is false.
     */
    private static List<Rule> readAll(RuleFileReader reader, List<String> errors) throws Exception {
        List<Rule> rules = new ArrayList<Rule>();
        while (reader.hasMore()) {
            try {
                rules.add(reader.next());
            } catch (InvalidRuleException e) {
                errors.add(e.getMessage());
            }
        }
        return rules;
    }

    @Test
    public void invalidLinesAreReportedWithTheirLineNumberAndTheRestLoad() throws Exception {
        String text = "# rules\n" + String.format(APP_RULE, "first", "1") + "\n\n"
                + String.format(APP_RULE, "low", "0.5") + "\n{not json\n" + String.format(APP_RULE, "last", "2") + "\n";
        RuleFileReader reader = new RuleFileReader();
        reader.open(new ByteArrayInputStream(text.getBytes()));
        List<String> errors = new ArrayList<String>();
        List<Rule> rules = readAll(reader, errors);

        assertEquals(2, rules.size());
        assertEquals("first", rules.get(0).getName());
        assertEquals("last", rules.get(1).getName());
        // The threshold written as 2 is read back as the double 2.0.
        assertEquals(2.0, ((RegExValueThresholdMatcher) rules.get(1).getMatcher()).getThreshold(), 0);
        assertEquals(2, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("Rule error at line 4:") && errors.get(0).contains("Invalid threshold"));
        assertTrue(errors.get(1), errors.get(1).startsWith("Rule error at line 5:"));
    }

    @Test
    public void shippedRulesAllLoad() throws Exception {
        RuleFileReader reader = new RuleFileReader();
        reader.open(getClass().getResourceAsStream("/com/zalsavo/gojira/store/rules.txt"));
        List<String> errors = new ArrayList<String>();
        // The test fails if no rule loads or if any rule errors, and the failure message lists the
        // collected error messages.
        if (readAll(reader, errors).isEmpty() || !errors.isEmpty()) {
            fail(errors.toString());
        }
    }
}
