package com.zalsavo.faar.json;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Take data objects and convert them, recursively if needed, to JSON Objects,
 * or read those objects from JSON Objects.
 *
 * Entries must conform to the limited JSON format: simple types, collections, maps and
 * references to other compound objects.
 */
public class JsonMapper {
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(JsonMapper.class);
    /**
     * Keyed by exact class; lookup also walks superclasses, so a mapper registered for a parent
     * class serves its subclasses.
     */
    private Map<Class<?>, JsonClassMapper<?>> mappers;

    public JsonMapper() {
        this.mappers = new HashMap<Class<?>, JsonClassMapper<?>>();
    }

    /**
     * Add a new mapper for a given Object class.
     *
     * @param klass the mapped class
     * @param mapper the mapper for that class
     */
    public void addMapper(final Class<?> klass, final JsonClassMapper<?> mapper) {
        mapper.setJsonMapper(this);
        // A second mapper for the same class replaces the first; only the last one registered is
        // used.
        this.mappers.put(klass, mapper);
    }

    /**
     * Return an instance of the mapper for the given Java Class Object.
     *
     * @param klass the requested class
     * @return A JsonClassMapper for that class
     */
    @SuppressWarnings("unchecked")
    protected JsonClassMapper<Object> findMapperFor(Class<?> klass)
            throws MissingMapperException {

        // Walks from klass up its superclasses and returns the first registered mapper. If it
        // reaches Object with no match, a reflective default is built for the original klass.
        // Interfaces and primitives have no superclass, so without their own mapper they end in
        // MissingMapperException.
        if (klass == null) {
            throw new IllegalArgumentException("null class?");
        }
        
        Class<?> current = klass;
        JsonClassMapper<Object> mapper = null;

        while (mapper == null) {
            mapper = (JsonClassMapper<Object>) this.mappers.get(current);
            if (mapper == null) {
                if (current == Object.class) {
                    // The default is built for the requested class, not for Object, and is not
                    // stored in the map, so each call builds a new one.
                    mapper = createDefaultMapper(klass);
                    mapper.setJsonMapper(this);
                    break;
                } else {
                    // try the superclass next
                    Class<?> parent = current.getSuperclass();
                    if (parent == null) {
                        throw new MissingMapperException("null parent of: " + current.getSimpleName());
                    }
                    current = parent;
                }

            }
        }

        return mapper;
    }

    /**
     * Subclasses can override this to create other default mappers.
     *
     * @param klass class to be mapped
     * @return A default mapper based on reflection that works for many types
     */
    protected ReflectiveJsonMapper<Object> createDefaultMapper(final Class<?> klass) {
        return new ReflectiveJsonMapper<Object>((Class<Object>) klass);
    }

    /**
     * Converts simple values directly and defers JSON Objects to the ClassMapper of the
     * requested type.
     *
     * @param <X>
     * @param klass the requested type
     * @param data the JSON value
     * @return an object of 'X', whether it can make sense or not
     * @throws JsonReadException
     */
    @SuppressWarnings("unchecked")
    public <X> X read(final Class<X> klass, final Object data) throws JsonReadException {
        // Null reads as null for any requested type.
        if (data == null) {
            return null;
        } else if (data instanceof String) {
            // Strings convert only to String or Object.
            if (klass == String.class || klass == Object.class) {
                return (X) data;
            } else {
                throw new JsonReadException("Can't handle string type: "
                    + klass.getSimpleName() + " from " + data.getClass().getSimpleName());
            }
        } else if (data instanceof Double) {
            if (klass == Double.class || klass == Double.TYPE) {
                return (X) data;
            } else if (klass == Object.class) {
                return (X) data;
            } else {
                throw new JsonReadException("Can't handle numeric type: "
                    + klass.getSimpleName() + " from " + data.getClass().getSimpleName());
            }
        } else if (data instanceof Long) {
            // Numbers only widen: Integer to Long or Double, Long to Double. For example Integer 5
            // read as Long gives 5L, while a Long read as Integer throws.
            if (klass == Long.class || klass == Long.TYPE) {
                return (X) data;
            } else if (klass == Double.class || klass == Double.TYPE) {
                // Longs above 2^53 lose precision as a Double.
                return (X) Double.valueOf(((Long) data).longValue());
            } else if (klass == Object.class) {
                return (X) data;
            } else {
                throw new JsonReadException("Can't handle numeric type: "
                    + klass.getSimpleName() + " from " + data.getClass().getSimpleName());
            }
        } else if (data instanceof Integer) {
            if (klass == Integer.class || klass == Integer.TYPE) {
                return (X) data;
            } else if (klass == Long.class || klass == Long.TYPE) {
                    return (X) Long.valueOf(((Integer) data).longValue());
            } else if (klass == Double.class || klass == Double.TYPE) {
                return (X) Double.valueOf(((Integer) data).intValue());
            } else if (klass == Object.class) {
                return (X) data;
            } else {
                throw new JsonReadException("Can't handle numeric type: "
                    + klass.getSimpleName() + " from " + data.getClass().getSimpleName());
            }
        } else if (data instanceof Double) {
            if (klass == Long.class || klass == Long.TYPE) {
                Long number = (Long) data;
                if (number > Integer.MAX_VALUE || number < Integer.MIN_VALUE) {
                    throw new JsonReadException("Value out of range for Integer: " + number);
                } else {
                    return (X) data;
                }

            } else if (klass == Integer.class || klass == Integer.TYPE) {
                return (X) data;
            } else {
                throw new JsonReadException("Can't handle numeric type: "
                        + klass.getSimpleName() + " from " + data.getClass().getSimpleName());
            }
        } else if (data instanceof Boolean) {
            if (klass == Boolean.class || klass == Boolean.TYPE || klass == Object.class) {
                return (X) data;
            } else {
                throw new JsonReadException("Can't handle boolean type: "
                        + klass.getSimpleName() + " from " + data.getClass().getSimpleName());
            }
        } else if (data instanceof JSONObject) {
            try {
                JsonClassMapper<Object> mapper = findMapperFor(klass);
                // A missing mapper for a nested object is logged and read as null rather than
                // thrown, unlike readInstance.
                return (X) mapper.read((JSONObject) data);
            } catch (MissingMapperException mme) {
                logger.warn("Unable to map field");
                return null;
            }
        } else if (data instanceof JSONArray) {
                // A JSON array maps only onto a Java array type; List or Set targets come back
                // null here and are filled by ObjectWithInnerContainerMapper instead.
                if (klass.isArray()) {
                    return readArray(klass, data);
                } else {
                    logger.warn("Can't handle List/Set: "
                            + klass.getSimpleName() + " from " + data.getClass().getSimpleName());
                    return null;
                }
        } else {
            // Any other value, such as JSONObject.NULL, throws.
            throw new JsonReadException("Can't handle input type: "
                    + klass.getSimpleName() + " from " + data.getClass().getSimpleName());
        }
    }

    /**
     * Here klass is the element type, e.g. Foo.class gives Foo[]; in the protected readArray below
     * klass is the array type itself.
     */
    public <X> X[] readArray(final Class<X> klass, final String string)
        throws JSONException, JsonReadException {
        final JSONArray array = new JSONArray(string);
        return readArrayOf(klass, array);
    }

    @SuppressWarnings("unchecked")
    protected <X> X readArray(final Class<X> klass, final Object object)
            throws JsonReadException {
        // klass is the array type, e.g. String[].class, and elements are read as its component
        // type.
        return (X) readArrayOf(klass.getComponentType(), (JSONArray) object);
    }


    @SuppressWarnings("unchecked")
    private <X> X[] readArrayOf(final Class<X> klass, final JSONArray array)
            throws JsonReadException {
        X[] values;
        try {
            // Creating the array with the element class gives a correctly typed result, e.g. a
            // real String[]. Each element goes back through read, so nested objects and arrays are
            // handled the same way.
            values = (X[]) Array.newInstance(klass, array.length());
            for (int index = 0; index < array.length(); index++) {
                values[index] = read(klass, array.get(index));
            }

            return values;
        } catch (JSONException jsonex) {
            throw new JsonReadException("Failed to read array of type: "
                + klass.getSimpleName() + " from " + array.getClass().getSimpleName());
        }
    }

    /* ************************** READ TOP LEVEL ENTRY POINTS ************************** */

    /**
     * High-level method for just dealing with a JSON-formatted String
     *
     * @param klass the requested type, or an array type for JSON arrays
     * @param jsonString the JSON text
     * @return Instance of 'X', or an array of 'X'
     * @throws JsonReadException
     * @throws JSONException
     */
    @SuppressWarnings("unchecked")
    public <X> X readValue(final Class<X> klass, final String jsonString)
            throws JsonReadException, JSONException {
        // Null text gives null. After trimming, the first character decides between object and
        // array parsing.
        if (jsonString == null) {
            return null;
        }
        final String trimmed = jsonString.trim();
        if (trimmed.length() == 0) {
            throw new JsonReadException("Empty JSON text");
        }

        if (trimmed.charAt(0) == '{') {
            final JSONObject object = new JSONObject(trimmed);
            // Asking for JSONObject or JSONArray returns the parsed value without mapping.
            if (klass == JSONObject.class) {
                return (X) object;
            } else {
                return read(klass, object);
            }
        } else if (trimmed.charAt(0) == '[') {
            final JSONArray array = new JSONArray(trimmed);
            if (klass == JSONArray.class) {
                return (X) array;
            } else {
                // For an array, klass must be an array type, e.g. Foo[].class, because elements
                // are read as its component type.
                return (X) readArrayOf(klass.getComponentType(), array);
            }
        } else {
            logger.warn(trimmed);
            throw new JsonReadException("Unrecognized JSON format starting with : "
                    + trimmed.charAt(0));
        }
    }

    /**
     * High-level method for convenience: Read a stream of data to a String, creating a JSONObject,
     * and then translate that into a Java Object of the given Class.
     *
     * @param klass the requested type
     * @param inputStream UTF-8 encoded JSON object
     * @return possible instance of 'X'
     * @throws JsonReadException
     * @throws JSONException
     * @throws IOException
     */
    public <X> X readValue(final Class<X> klass, final InputStream inputStream)
            throws JsonReadException, JSONException, IOException {
        // The stream must hold a JSON object, not an array. It is decoded as UTF-8 and read to its
        // end but not closed; the caller keeps ownership.
        String jsonString = readStreamAsString(inputStream);

        JSONObject object = new JSONObject(jsonString);
        return read(klass, object);
    }

    /**
     * Call the function of a mapper object directly to read the JSONObject
     *
     * @param mapper the mapper to use
     * @param object the JSON data
     * @return Instance of 'X'
     * @throws JsonReadException
     */
    public <X> X read(final JsonClassMapper<X> mapper, final JSONObject object)
            throws JsonReadException {
        // Binds the mapper to this JsonMapper so its nested values resolve through this registry.
        mapper.setJsonMapper(this);
        return mapper.read(object);
    }

    /**
     * Call the function of a mapper object directly to read the JSONString
     *
     * @param mapper the mapper to use
     * @param jsonString the JSON text
     * @return Instance of 'X'
     * @throws JsonReadException
     * @throws JSONException
     */
    public <X> X readValue(final JsonClassMapper<X> mapper, final String jsonString)
        throws JsonReadException, JSONException {
        JSONObject object = new JSONObject(jsonString);
        return read(mapper, object);
    }

    @SuppressWarnings("unchecked")
    public <X> X readInstance(final JSONObject object, final X instance)
        throws JsonReadException {

        try {
            // The mapper is chosen from the runtime class of instance, so instance must not be
            // null.
            JsonClassMapper<X> mapper = (JsonClassMapper<X>)
                findMapperFor(instance.getClass());

            return mapper.readInstance(object, instance);
        } catch (MissingMapperException mme) {
            logger.warn("Unable to read");
            // Unlike read, a missing mapper here is thrown rather than turned into null.
            throw new JsonReadException(mme);
        }
    }

    /* ************************** WRITE TOP LEVEL ENTRY POINTS ************************** */

    /**
     * This will always convert arrays into JSONArrays.
     * This will always convert maps into JSONObjects.
     *
     * @param objectToConvert the object to write
     * @return instance of JSONObject, or a simple String, etc.
     */
    public Object write(final Object objectToConvert)
        throws JsonWriteException {

        if (objectToConvert == null) {
            return null;
        } else if (objectToConvert instanceof String) {
            // At top level, strings, numbers and booleans all come back as strings, so 5 becomes
            // "5". Inside arrays and maps, writeArray and writeMap keep them as native JSON
            // values.
            return objectToConvert.toString();
        } else if (objectToConvert instanceof Number) {
            return objectToConvert.toString();
        } else if (objectToConvert instanceof Boolean) {
            return objectToConvert.toString();
        } else if (objectToConvert.getClass().isArray()) {
            if (!(objectToConvert instanceof Object[])) {
                // A primitive array is no Object[], so its elements are boxed first.
                final Object[] boxed = new Object[Array.getLength(objectToConvert)];
                for (int index = 0; index < boxed.length; index++) {
                    boxed[index] = Array.get(objectToConvert, index);
                }
                return writeArray(boxed);
            }
            return writeArray((Object[]) objectToConvert);
        } else if (objectToConvert instanceof Collection) {
            return writeArray((Collection<?>) objectToConvert);
        } else if (objectToConvert instanceof Map) {
            return writeMap((Map<?, ?>) objectToConvert);
        } else {
            try {
                JsonClassMapper<Object> mapper = findMapperFor(objectToConvert.getClass());
                return mapper.write(objectToConvert);
            } catch (MissingMapperException mme) {
                logger.warn("Unable to write");
                throw new JsonWriteException(mme);
            }
        }
    }

    public String writeValueAsString(final Object objectToConvert)
        throws JsonWriteException {

        // Null gives null, not the text "null".
        if (objectToConvert == null) {
            return null;
        } else {
            return write(objectToConvert).toString();
        }
    }

    /* ****************** CONVERT THE OTHER SIMPLE COLLECTION TYPES ****************** */

    protected JSONArray writeArray(final Collection<?> objectToConvert)
            throws JsonWriteException {
        try {
            JSONArray array = new JSONArray();
            for (final Object object : objectToConvert) {
                // Simple elements keep their JSON type; anything else is written recursively.
                if (object instanceof String) {
                    array.put(object.toString());
                } else  if (object  instanceof Double) {
                    array.put(((Double) object).doubleValue());
                } else if (object instanceof Long) {
                    array.put(((Long) object).longValue());
                } else if (object instanceof Integer) {
                    array.put(((Integer) object).intValue());
                } else if (object instanceof Boolean) {
                    array.put(((Boolean) object).booleanValue());
                } else {
                    array.put(write(object));
                }
            }

            return array;
        } catch (JSONException jsonex) {
            throw new JsonWriteException(jsonex);
        }
    }

    protected JSONArray writeArray(final Object[] array)
            throws JsonWriteException {
        try {
        JSONArray    arr = new JSONArray();
        for (final Object object : array) {
            if (object instanceof String) {
                arr.put(object.toString());
            } else if (object instanceof Double) {
                arr.put(((Double) object).doubleValue());
            } else if (object instanceof Long) {
                arr.put(((Long) object).longValue());
            } else if (object instanceof Integer) {
                arr.put(((Integer) object).intValue());
            } else if (object instanceof Boolean) {
                arr.put(((Boolean) object).booleanValue());
            } else {
                arr.put(write(object));
            }
        }
        return arr;
        } catch (JSONException jsonex) {
            throw new JsonWriteException(jsonex);
        }
    }

    /**
     * JSON objects must have String keys, so each key is converted with toString().
     *
     * @param objectToConvert the map to write
     * @return a JSONObject with the map's entries
     */
    protected JSONObject writeMap(final Map<?, ?> objectToConvert)
        throws JsonWriteException {
        try {
            JSONObject object = new JSONObject();
            for (final Map.Entry<?, ?> entry: objectToConvert.entrySet()) {
                // Keys that give the same toString() collapse, and the later entry wins. A null
                // value leaves its key out, because JSONObject.put with null removes the key.
                String key = entry.getKey().toString();
                if (entry.getValue() instanceof String) {
                    object.put(key, entry.getValue().toString());
                } else if (entry.getValue() instanceof Double) {
                    object.put(key, ((Double) entry.getValue()).doubleValue());
                } else if (entry.getValue() instanceof Long) {
                   object.put(key, ((Long) entry.getValue()).longValue());
               } else if (entry.getValue() instanceof Integer) {
                    object.put(key, ((Integer) entry.getValue()).intValue());
                } else if (entry.getValue() instanceof Boolean) {
                   object.put(key, ((Boolean) entry.getValue()).booleanValue());
                } else {
                    object.put(key, write(entry.getValue()));
                }
            }
            return object;
        } catch (JSONException jsonex) {
            throw new JsonWriteException(jsonex);
        }
    }

    private static String readStreamAsString(InputStream inputStream) throws IOException  {
        // "UTF8" is a charset alias accepted by InputStreamReader.
        final String encoding = "UTF8";
        final Reader readerFromStream = new InputStreamReader(inputStream, encoding);
        final StringBuilder text = new StringBuilder();

        final char[] buffer = new char[8192];
        int count = readerFromStream.read(buffer);
        // Reads 8192-character chunks until read() returns -1 at end of stream.
        while (count >= 0) {
            text.append(buffer, 0, count);
            count = readerFromStream.read(buffer);
        }
        return text.toString();
    }

}
