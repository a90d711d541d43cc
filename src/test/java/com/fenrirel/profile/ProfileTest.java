/*
 * Checks that handing a Profile its own attribute collection back through setAttributes keeps the
 * attribute, found by key as the same object.
 */
package com.fenrirel.profile;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ProfileTest {

    @Test
    public void theProfilesOwnAttributesSetBackStay() {
        Profile profile = new Profile();
        ProfileAttribute age = new ProfileAttribute();
        age.setKey("age");
        profile.addAttribute(age);
        profile.setAttributes(profile.getAttributes());
        assertSame(age, profile.getAttribute("age"));
    }
}
