/*
 * Holds a list of type strings; it starts empty and the getter returns the list itself.
 */
package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

public class PPOI {

    private List<String> types = new ArrayList<String>();

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
