/*
 * Holds one profile attribute's categories as a list of AttributeCategory, each with a likelihood;
 * the list starts empty and the getter returns it directly.
 */
package com.zalsavo.faar.protocol.profile;

import java.util.ArrayList;
import java.util.List;

public class ProfileAttribute {

    private List<AttributeCategory> attributeCategories = new ArrayList<AttributeCategory>();

    public List<AttributeCategory> getAttributeCategories() {
        return attributeCategories;
    }

    public void setAttributeCategories(List<AttributeCategory> attributeCategories) {
        this.attributeCategories = attributeCategories;
    }
}
