package com.dorrizo.usercontext.protocol.profile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Store of string name-value pairs. The map stays null while there are no entries, and every
 * method treats null as empty.
 */
public class CustomAttributes {

    private Map<String, Object> attributes;

    public CustomAttributes() {
    }
    
    /**
     * Copy constructor. The entries go into a new map, so later adds or removes on either instance
     * don't affect the other; the values themselves are shared. A null or empty source leaves the
     * map null.
     */
    public CustomAttributes(CustomAttributes toDeepClone) {
        if(toDeepClone == null || toDeepClone.attributes == null || toDeepClone.attributes.size() == 0) {
            attributes = null;
        }
        else {
            attributes = new HashMap<String, Object>();
            attributes.putAll( toDeepClone.attributes );
        }
    }

    /**
     * 
     * Store an attribute value with the associated key. If a value is already associated with the given key,
     * the new value will override the stored value.
     * 
     * @param key associated to the attribute.
     * @param value
     *     value currently only supports String objects.
     *     
     */
    public void addStringAttribute(String key, String value) {
        if ( attributes == null ) {
            attributes = new HashMap<String, Object>();
        }
        attributes.put( key, value );
    }

    /**
     * 
     * Retrieves the value associated with the specified attribute key.
     * 
     * @param key of which to retrieve the value.
     * @return
     *     possible object is String.
     *     
     */
    public String getStringAttribute(String key) {
        if ( attributes == null ) {
            return null;
        }

        Object stored = attributes.get( key );
        if ( stored == null ) {
            return null;
        }

        if ( stored instanceof String ) {
            return (String) stored;
        } else {
            // Only addStringAttribute fills the map, so a stored value of any other type is
            // treated as an illegal state.
            throw new IllegalStateException("Unsupported attribute type");
        }
    }

    /**
     * Removes the specified attribute from this CustomAttributes instance.
     * @param key of the attribute and value to remove.
     */
    public void removeAttribute(String key) {
        if(attributes != null) {
            attributes.remove( key );
            // Drops the emptied map so that equals and hashCode treat this instance the same as a
            // new one.
            if(attributes.size() == 0) {
                attributes = null;
            }
        }
    }

    /**
     * Returns the keys of the stored attributes.
     * 
     * @return
     *     possible object is Set
     *     
     */
    public Set<String> keys() {
        if ( attributes == null ) {
            // With no attributes this returns a new empty set. Otherwise it returns the map's live
            // key view, so removing a key from it removes that attribute.
            return new HashSet<String>();
        }
        return attributes.keySet();
    }
    
    public int size() {
        if(attributes == null) {
            return 0;
        } else {
            return attributes.size();
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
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
        CustomAttributes other = (CustomAttributes) obj;
        // An empty map, as left by removing keys through keys(), counts as null.
        if(size() == 0) {
            if(other.size() != 0) {
                return false;
            }
        }
        else if(!attributes.equals( other.attributes )) {
            return false;
        }
        return true;
    }
}
