package com.zalsavo.faar.json;

public class LowerCaseWithUnderscoresPropertyNameMapper {

    /**
     * Converts java property names to ruby property names: <br>
     *  firstName -> first_name <br>
     *  apiLevel -> api_level
     *
     * @param propertyName - property name in java
     * @return property name in ruby
     */
    public static String mapJavaToRubyPropertyName(String propertyName) {
        if (propertyName != null) {
            StringBuilder rubyPropertyName = new StringBuilder();
            for (char c : propertyName.toCharArray()) {
                // Every uppercase character becomes an underscore plus its lowercase form, so a
                // leading capital gives a leading underscore. For example "URLName" becomes
                // "_u_r_l_name".
                if (Character.isUpperCase(c)) {
                    rubyPropertyName.append('_');
                    rubyPropertyName.append(Character.toLowerCase(c));
                } else {
                    rubyPropertyName.append(c);
                }
            }
            return rubyPropertyName.toString();
        }
        // Null is returned unchanged.
        return propertyName;
    }

    /**
     * Converts ruby property names to java property names: <br>
     *  first_name -> firstName <br>
     *  api_level -> apiLevel
     *
     * @param propertyName - property name in ruby
     * @return property name in java
     */
    public static String mapRubyToJavaPropertyName(String propertyName) {
        if (propertyName != null) {
            boolean wasPrevUnderscore = false;
            StringBuilder javaPropertyName = new StringBuilder();
            for (char c : propertyName.toCharArray()) {
                // Underscores are dropped and the next character is upper-cased, so "a__b" gives
                // "aB", "_x" gives "X", and a trailing underscore is lost.
                if (c == '_') {
                    wasPrevUnderscore = true;
                } else {
                    if (wasPrevUnderscore) {
                        javaPropertyName.append(Character.toUpperCase(c));
                        wasPrevUnderscore = false;
                    } else {
                        javaPropertyName.append(c);
                    }
                }
            }
            return javaPropertyName.toString();
        }
        return propertyName;
    }
}
