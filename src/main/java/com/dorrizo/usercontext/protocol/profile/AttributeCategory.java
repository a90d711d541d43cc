package com.dorrizo.usercontext.protocol.profile;

public class AttributeCategory {

    /**
     * The key of this category.
     */
    private String      key;

    /**
     * The likelihood that the user is in this category.
     */
    private double      likelihood;

    public AttributeCategory() {
    }

    /**
     * Gets the key of this category.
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
     * Gets the likelihood that the user is in this category.
     * 
     */
    public double getLikelihood() {
        return likelihood;
    }

    /**
     * Sets the value of the likelihood property.
     * 
     */
    public void setLikelihood(double value) {
        this.likelihood = value;
    }

    /**
     * Must stay consistent with equals. Both compare the likelihood by its bit pattern, so 0.0 and
     * -0.0 differ while NaN equals NaN.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        long temp;
        temp = Double.doubleToLongBits( likelihood );
        // Folds the 64 bits into an int by XOR-ing the high half into the low half.
        result = prime * result + (int) (temp ^ (temp >>> 32));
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
        AttributeCategory other = (AttributeCategory) obj;
        if(key == null) {
            if(other.key != null) {
                return false;
            }
        }
        else if(!key.equals( other.key )) {
            return false;
        }
        // Compares bit patterns rather than using ==, matching hashCode.
        if(Double.doubleToLongBits( likelihood ) != Double.doubleToLongBits( other.likelihood )) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format( "AttributeCategory [key=%s, likelihood=%s]", key, likelihood );
    }

}
