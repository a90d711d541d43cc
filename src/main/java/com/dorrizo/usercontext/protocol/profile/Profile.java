/*
 * Holds a user profile: a creation time, a map of ProfileAttribute objects keyed by each
 * attribute's key, and an optional CustomAttributes copy. Attributes enter one at a time through
 * addAttribute, or all at once through the protected setAttributes, which replaces the map's
 * contents. Custom attributes enter only through the protected setCustomAttributes, which
 * SettableProfile makes public. getCustomAttributes reports an empty set as null. equals and
 * hashCode cover all three fields, and toString caps the printed attributes at ten.
 */
package com.dorrizo.usercontext.protocol.profile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Profile {

    /**
     * getAttributes returns this same map, not a copy, so edits made by callers change the profile
     * and its hash code.
     */
    private final Map<String, ProfileAttribute> attributes = new HashMap<String, ProfileAttribute>();

    private CustomAttributes    customAttributes;
    private long                creationTime;

    /**
     * Creation time of the profile.
     * 
     */
    public long getCreationTime() {
        return creationTime;
    }

    /**
     * Sets the value of the creationTime property.
     * 
     */
    public void setCreationTime(long value) {
        this.creationTime = value;
    }

    /**
     * Returns the profile attributes, keyed by attribute key.
     * 
     */
    public Map<String, ProfileAttribute> getAttributes() {
        return this.attributes;
    }

    protected void setAttributes(Map<String, ProfileAttribute> map) {
        // Clearing first means keys absent from the new map do not survive; a null map leaves the
        // profile with no attributes.
        attributes.clear();
        if(map != null) {
            attributes.putAll( map );
        }
    }

    public void addAttribute(ProfileAttribute attribute) {
        // An attribute with a null key is dropped, and one whose key is already present replaces
        // the earlier entry.
        if(attribute != null && attribute.getKey() != null) {
            attributes.put( attribute.getKey(), attribute );
        }
    }

    /**
     * Returns the custom name value pairs, or null if there are none.
     * 
     * @return
     *     possible object is
     *     {@link CustomAttributes }
     *     
     */
    public CustomAttributes getCustomAttributes() {
        // An unset CustomAttributes and a held but empty one both come back as null.
        if(customAttributes != null && customAttributes.size() != 0) {
            return customAttributes;
        }
        return null;
    }

    protected void setCustomAttributes(CustomAttributes customAttributes) {
        // Stores a new CustomAttributes filled by the copying constructor, so later puts or
        // removes on the caller's object do not reach this profile. A null argument still yields a
        // non-null, empty instance.
        this.customAttributes = new CustomAttributes( customAttributes );
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        // Folds the 64-bit time into an int by XORing its high and low halves, as Long.hashCode
        // does.
        result = prime * result + (int) (creationTime ^ (creationTime >>> 32));
        result = prime * result + ((customAttributes == null) ? 0 : customAttributes.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        if(getClass() != obj.getClass()) {
            return false;
        }
        Profile other = (Profile) obj;
        if(creationTime != other.creationTime) {
            return false;
        }
        if(attributes == null) {
            if(other.attributes != null) {
                return false;
            }
        }
        else if(!attributes.equals( other.attributes )) {
            return false;
        }
        // Compares the stored field, not getCustomAttributes, so an unset value differs from an
        // empty one set through setCustomAttributes, even though the getter returns null for both.
        if(customAttributes == null) {
            if(other.customAttributes != null) {
                return false;
            }
        }
        else if(!customAttributes.equals( other.customAttributes )) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the first ten attribute entries are printed, while custom attributes are printed in
        // full.
        return String.format( "Profile [creation=%d,attributes=%s,customAttributes=%s]", creationTime, formatCollection( attributes
                .entrySet(), 10 ), formatCustomAttributes( customAttributes ) );
    }

    /**
     * Formats at most maxItems elements of the collection.
     */
    private static String formatCollection(Collection<?> collection, int maxItems) {
        if(collection == null)
            return "null";
        StringBuilder sb = new StringBuilder();
        sb.append( "[" );
        int i = 0;
        // Stops at maxItems items or at the end; with 3 entries and maxItems 10 all three print,
        // and nothing marks a cut.
        for(Iterator<?> iter = collection.iterator(); iter.hasNext() && i < maxItems; ++i) {
            if(i > 0)
                sb.append( ", " );
            sb.append( iter.next() );
        }
        sb.append( "]" );
        return sb.toString();
    }

    private static String formatCustomAttributes(CustomAttributes customAttributes) {
        if(customAttributes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        boolean found = false;
        sb.append( "[" );
        Set<String> keys = customAttributes.keys();
        for(String key : keys) {
            found = true;
            // getStringAttribute throws IllegalStateException for a non-String value, so such an
            // entry makes toString fail.
            sb.append( key ).append( ":" ).append( customAttributes.getStringAttribute( key ) ).append( "," );
        }
        if(found) {
            // Removes the trailing comma, so keys a and b give [a:x,b:y]; with no keys the result
            // is [].
            sb.setLength( sb.length() - 1 );
        }
        sb.append( "]" );
        return sb.toString();
    }

}
