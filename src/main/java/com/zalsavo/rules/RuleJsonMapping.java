/*
 * Builds one shared JSON mapper for rules, in which a Rule holds a list of Action, and each Action
 * holds a list of CategoryImpact. Matchers go through a reflective mapper that writes a "type" tag
 * when saving. On reading, the same tag picks the concrete Matcher class to create. A new Matcher
 * subclass must get the same tag string in both addExtras and parseMatcher, or it cannot be
 * round-tripped.
 */
package com.zalsavo.rules;

import com.fenrirel.profileengine.Action;
import com.fenrirel.profileengine.CategoryImpact;
import com.fenrirel.profileengine.Matcher;
import com.fenrirel.profileengine.Rule;
import com.fenrirel.profileengine.matchers.AndMatcher;
import com.fenrirel.profileengine.matchers.InstalledAppMatcher;
import com.fenrirel.profileengine.matchers.OrMatcher;
import com.fenrirel.profileengine.matchers.RegExValueThresholdMatcher;
import com.fenrirel.profileengine.matchers.ValueThresholdMatcher;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.JsonReadException;
import com.zalsavo.faar.json.JsonWriteException;
import com.zalsavo.faar.json.ObjectWithInnerContainerMapper;
import com.zalsavo.faar.json.ReflectiveJsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class RuleJsonMapping {
    /**
     * Built lazily on the first call; calls are synchronized so none sees a half-built mapper.
     */
    private static JsonMapper mapper;

    /**
     * Every call after the first returns the same instance, so the three registrations below
     * happen only once.
     */
    public static synchronized JsonMapper getMapper() {
        if (mapper == null) {
            mapper = new JsonMapper();
            mapper.addMapper(Matcher.class, new MatcherMapper());
            // The Rule list lives under the "actions" key and the Action list under
            // "modifications", giving the nesting rule → action → category impact.
            mapper.addMapper(Rule.class, new ObjectWithInnerContainerMapper<Rule>(Rule.class, "actions", Action.class));
            mapper.addMapper(Action.class, new ObjectWithInnerContainerMapper<Action>(Action.class,
                "modifications", CategoryImpact.class));
        }
        return mapper;
    }

    private static final class MatcherMapper extends ReflectiveJsonMapper {
        public MatcherMapper() {
            super(Matcher.class);
        }

        @Override
        protected final void addExtras(Object object, JSONObject dest) throws JsonWriteException {
            try {
                if (object instanceof AndMatcher) {
                    dest.put("type", "AndMatcher");
                } else if (object instanceof OrMatcher) {
                    dest.put("type", "OrMatcher");
                } else if (object instanceof RegExValueThresholdMatcher) {
                    dest.put("type", "RegExValueThresholdMatcher");
                } else if (object instanceof ValueThresholdMatcher) {
                    dest.put("type", "ValueThresholdMatcher");
                } else if (object instanceof InstalledAppMatcher) {
                    dest.put("type", "InstalledAppMatcher");
                } else {
                    throw new IllegalArgumentException("Unrecognized Matcher type: " + object.getClass().getName());
                }
            } catch (JSONException e) {
                throw new JsonWriteException(e);
            }
        }

        /**
         * Reads only the tag and returns a new instance with no fields set. A missing "type" key
         * makes getString throw JSONException, which surfaces as JsonReadException, as does an
         * unknown tag.
         */
        private static Matcher parseMatcher(JSONObject src) throws JsonReadException {
            try {
                String type = src.getString("type");
                if ("AndMatcher".equals(type)) {
                    return new AndMatcher();
                } else if ("OrMatcher".equals(type)) {
                    return new OrMatcher();
                } else if ("RegExValueThresholdMatcher".equals(type)) {
                    return new RegExValueThresholdMatcher();
                } else if ("ValueThresholdMatcher".equals(type)) {
                    return new ValueThresholdMatcher();
                } else if ("InstalledAppMatcher".equals(type)) {
                    return new InstalledAppMatcher();
                } else {
                    throw new JsonReadException("Unrecognized Matcher type: " + type);
                }
            } catch (JSONException e) {
                throw new JsonReadException(e);
            }
        }

        @Override
        protected final Object createInstanceFor(JSONObject src) throws JsonReadException {
            return parseMatcher(src);
        }
    }
}
