/*
 * Extends the reflective mapper so that fields registered by name, whose values are containers
 * (List, Set, array or Map), have their elements read as a given element type, and so that other
 * registered names are reported as ignored. The two collections are filled through the
 * constructors or the add methods before reading starts. During reading, readObjectField checks
 * each field against innerFieldTypes. A field that matches neither a registered name nor a handled
 * container shape is passed back to the parent.
 */
package com.zalsavo.faar.json;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectWithInnerContainerMapper<T> extends ReflectiveJsonMapper<T> {

    /**
     * Field name to element class of that field's container. Putting the same name again replaces
     * the earlier type.
     */
    private Map<String, Class<?>> innerFieldTypes;
    /**
     * Names returned as true by shouldIgnoreField; adding a name twice has no further effect.
     */
    private Set<String> ignoredFields;

    /**
     * Constructor. One field.
     */
    public ObjectWithInnerContainerMapper(final Class<T> klass,
                                          final String containerName,
                                          final Class<?> containerType) {
        // All three constructors create both collections, so addInnerField and addIgnoredField can
        // be called on any instance.
        super(klass);
        this.innerFieldTypes = new HashMap<String, Class<?>>();
        this.ignoredFields = new HashSet<String>();
        addInnerField(containerName, containerType);
    }

    /**
     * Constructor. Ignore a field.
     */
    public ObjectWithInnerContainerMapper(final Class<T> klass,
                                          final String ignoredField) {
        super(klass);
        this.innerFieldTypes = new HashMap<String, Class<?>>();
        this.ignoredFields = new HashSet<String>();
        addIgnoredField(ignoredField);
    }

    /**
     * Constructor without inner or ignored fields.
     */
    public ObjectWithInnerContainerMapper(final Class<T> klass) {
        super(klass);
        this.innerFieldTypes = new HashMap<String, Class<?>>();
        this.ignoredFields = new HashSet<String>();
    }

    /**
     * Add an inner field to the set.
     * @param name the field name
     * @param fieldType the type of the container's elements
     */
    public void addInnerField(String name, Class<?> fieldType) {
        this.innerFieldTypes.put(name, fieldType);
    }

    /**
     * Add a new ignored field
     * @param name the field name
     */
    public void addIgnoredField(String name) {
        this.ignoredFields.add(name);
    }

    /**
     * Handle ignoring fields.
     */
    @Override
    public boolean shouldIgnoreField(String name) {
        return this.ignoredFields.contains(name);
    }

    /**
     * Reads registered inner container fields; all other fields are mapped by the parent.
     *
     * @param name the field name
     * @param value the JSON value
     * @param method the setter
     * @param instance the object being filled
     * @throws JSONException
     * @throws JsonReadException
     */
    @Override
    @SuppressWarnings("unchecked")
    protected  void readObjectField(String name, Object value, Method method, T instance)
            throws JSONException, JsonReadException {
        // A field with no registered element type skips every branch below and goes straight to
        // the parent.
        Class<?> innerType = this.innerFieldTypes.get(name);
        if (innerType != null) {
            // The setter's first parameter type picks the reader. For example, "locations"
            // registered with Location.class, a JSON array and a List setter lead to
            // readListOf(Location.class, array).
            if (value instanceof JSONArray) {
                if (List.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    try {
                        List<?> elements = readListOf(innerType, (JSONArray) value);
                        method.invoke(instance, elements);
                        return;
                    } catch (Exception e) {
                        throw new JsonReadException(e);
                    }
                } else if (Set.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    try {
                        Set<?> elements = readSetOf(innerType, (JSONArray) value);
                        method.invoke(instance, elements);
                        return;
                    } catch (Exception e) {
                        throw new JsonReadException(e);
                    }
                } else if (method.getParameterTypes()[0].isArray()) {
                    try {
                        Object elements = readArrayOf(innerType, (JSONArray) value);
                        // The array is wrapped in an Object[] so invoke passes it as the single
                        // setter argument rather than spreading its elements as varargs.
                        method.invoke(instance, new Object[]{ elements });
                        return;
                    } catch (Exception e) {
                        throw new JsonReadException(e);
                    }
                }

            } else if (value instanceof JSONObject) {
                // A JSON object is only handled this way for a Map setter; its values are read as
                // the registered type.
                if (Map.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    try {
                        Map<?, ?> elements = readMapOf(innerType, (JSONObject) value);
                        method.invoke(instance, elements);
                        return;
                    } catch (Exception e) {
                        throw new JsonReadException(e);
                    }
                }
            }
        }

        // Also reached for a registered field whose JSON shape or setter type matches none of the
        // cases above, such as a JSON array for a Map setter.
        super.readObjectField(name, value, method, instance);
    }
}
