/*
 * One category key with a double likelihood, which reads 0.0 until set; no range is checked here.
 */
package com.zalsavo.faar.protocol.profile;

public class AttributeCategory {

    private String key;
    private double likelihood;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getLikelihood() {
        return likelihood;
    }

    public void setLikelihood(double likelihood) {
        this.likelihood = likelihood;
    }
}
