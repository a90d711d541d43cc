/*
 * Makes Profile's protected setters public with unchanged behaviour: setAttributes replaces the
 * map's contents, and setCustomAttributes stores a copy.
 */
package com.dorrizo.usercontext.protocol.profile;

import java.util.Map;

public class SettableProfile extends Profile {

    @Override
    public void setAttributes(Map<String, ProfileAttribute> map) {
        super.setAttributes( map );
    }

    @Override
    public void setCustomAttributes(CustomAttributes customAttributes) {
        super.setCustomAttributes( customAttributes );
    }
}
