package com.zalsavo.faar.service.profile;

import com.fenrirel.profile.CustomAttributes;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.gojira.profile.KeyValueUpdateService;

/**
 * The user's interest profile: read it, set its custom attributes, and generate it anew.
 */
public interface ProfileData {

    /**
     * @return the current profile, or null when none has been generated yet
     */
    Profile getProfile();

    void setCustomAttributes(CustomAttributes customAttributes);

    CustomAttributes getCustomAttributes();

    /**
     * Throws whatever updating the profile throws; callers must handle it.
     */
    void generateProfile() throws Exception;

    /**
     * Whether generateProfile will build a profile at all.
     */
    boolean isProfiling();

    void startProfiling();

    void stopProfiling();

    void setKeyValueUpdateService(KeyValueUpdateService keyValueUpdateService);
}
