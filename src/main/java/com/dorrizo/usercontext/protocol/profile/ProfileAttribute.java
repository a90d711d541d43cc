/*
 * Pairs an attribute key with an ordered list of AttributeCategory entries. The list is created
 * once and only grows, through setAttributeCategories or addCategory. equals and hashCode compare
 * the key and the list in order, and toString shows at most ten categories.
 */
package com.dorrizo.usercontext.protocol.profile;

import java.util.ArrayList;
import java.util.List;

public class ProfileAttribute {

    /**
     * The key that describes this attribute.
     */
    private String                    key;
    /**
     * getAttributeCategories returns this list itself, so callers who change it change this
     * attribute and its hash code.
     */
    private final List<AttributeCategory> attributeCategories = new ArrayList<AttributeCategory>();

    public ProfileAttribute() {
    }

    /**
     * The key that describes this attribute.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the attributeCategories property.
     * 
     */
    public List<AttributeCategory> getAttributeCategories() {
        return this.attributeCategories;
    }

    public void setAttributeCategories(List<AttributeCategory> categories) {
        // Appends rather than replaces: calling it twice with [a] leaves [a, a]. A null list makes
        // addAll throw NullPointerException.
        this.attributeCategories.addAll( categories );
    }

    public void addCategory(AttributeCategory category) {
        this.attributeCategories.add( category );
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A list's hash depends on element order, so the same categories in another order give a
        // different hash, and equals returns false.
        result = prime * result + ((attributeCategories == null) ? 0 : attributeCategories.hashCode());
        result = prime * result + ((key == null) ? 0 : key.hashCode());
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
        ProfileAttribute other = (ProfileAttribute) obj;
        if(attributeCategories == null) {
            if(other.attributeCategories != null) {
                return false;
            }
        }
        else if(!attributeCategories.equals( other.attributeCategories )) {
            return false;
        }
        if(key == null) {
            if(other.key != null) {
                return false;
            }
        }
        else if(!key.equals( other.key )) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // subList gives a view capped at ten items without copying; a list of three shows all
        // three.
        return String.format( "ProfileAttribute [key=%s, attributeCategories=%s]", key, attributeCategories != null ? attributeCategories
                .subList( 0, Math.min( attributeCategories.size(), 10 ) ) : null );
    }

}
