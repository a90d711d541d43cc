/*
 * Checks how KeywordProfile combines category impacts on an attribute. Impacts with no dependent
 * list merge independently. A dependent impact sets its own category and scales every other
 * category in the attribute by one minus its probability.
 */
package com.zalsavo.gojira.profile2;

import static org.junit.Assert.assertEquals;

import com.fenrirel.profileengine.CategoryImpact;

import java.util.Arrays;

import org.junit.Test;

public class KeywordProfileTest {

    private static double likelihood(KeywordProfile profile, String attribute, String category) {
        return profile.getAttribute(attribute).getCategory(category).getLikelihood();
    }

    @Test
    public void independentImpactsCombineAndDependentOnesDiscountTheOtherCategories() {
        KeywordProfile profile = new KeywordProfile();
        profile.applyCategoryImpact("interests", new CategoryImpact("news", 0.5), null);
        profile.applyCategoryImpact("interests", new CategoryImpact("news", 0.2), null);
        profile.applyImpact("interests", new CategoryImpact("music", 0.9));
        // The two independent impacts merge as 1 − (1 − 0.5)(1 − 0.2) = 1 − 0.4 = 0.6.
        assertEquals(0.6, likelihood(profile, "interests", "news"), 1e-9);
        // applyImpact leaves the music category at 0.0, unlike applyCategoryImpact.
        assertEquals(0.0, likelihood(profile, "interests", "music"), 1e-9);

        profile.applyCategoryImpact("gender", new CategoryImpact("male", 0.5), null);
        profile.applyCategoryImpact("gender", new CategoryImpact("female", 0.8), Arrays.asList("female"));
        profile.applyCategoryImpact("gender", new CategoryImpact("other", 0.5), Arrays.asList("other"));
        // Male starts at 0.5, is scaled by 1 − 0.8 = 0.2 by the female impact, then by 1 − 0.5 =
        // 0.5 by the other impact, giving 0.05; female is 0.8 × 0.5 = 0.4.
        assertEquals(0.5 * 0.2 * 0.5, likelihood(profile, "gender", "male"), 1e-9);
        assertEquals(0.8 * 0.5, likelihood(profile, "gender", "female"), 1e-9);
        // A category made after a dependent impact starts with that impact's discount.
        assertEquals(0.5 * 0.2, likelihood(profile, "gender", "other"), 1e-9);
    }
}
