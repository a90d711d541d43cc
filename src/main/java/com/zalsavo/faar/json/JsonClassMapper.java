package com.zalsavo.faar.json;

import org.json.JSONObject;

/**
 * Interface for classes which can specialize reading of a single object type. Implementations
 * can be written to handle types which can't be solved by the reflective implementation.
 */
public interface JsonClassMapper<T> {

    /**
     * Called by JsonMapper when the mapper is registered or used directly, so nested values are
     * read and written through the same JsonMapper and its registered mappers.
     */
    void setJsonMapper(JsonMapper mapper);

    /**
     * Create an instance of the object from the JSON OBject.
     *
     * @param entry the JSON data to be read in
     * @return instance of 'T'
     */
    T read(final JSONObject entry) throws JsonReadException;

    /**
     * Fill in a previously constructed object with the JSON Object.
     *
     * @param entry the JSON data to be read in
     * @param object to contain the data
     * @return instance of 'T'
     */
    T readInstance(final JSONObject entry, final T object) throws JsonReadException;

    /**
     * Write out an instance of the object to a JSON Object or
     * JSON Array value.
     *
     * @param object to be converted
     * @return a JSONOBject or a JSONArray
     * @throws JsonWriteException
     */
    Object write(final Object object) throws JsonWriteException;
}
