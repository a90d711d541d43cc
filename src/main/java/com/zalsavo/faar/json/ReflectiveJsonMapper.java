/*
 * Converts JSON objects to and from Java beans by reflection. Reading walks each key of a
 * JSONObject, turns it into a setter name, finds a one-argument void method of that name in the
 * instance's class hierarchy, and converts the value by its JSON runtime type. Writing calls every
 * no-argument getX or isX method, stores scalars and enum names directly, and hands collections,
 * arrays, maps and other objects back to the shared JsonMapper. setJsonMapper must be called
 * before any nested value is read or written, and before read when createInstanceFor yields a
 * subclass.
 */
package com.zalsavo.faar.json;

import com.ralrelix.logging.PrivateLoggerFactory;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectiveJsonMapper<T> implements JsonClassMapper<T> {

    static {
        PrivateLoggerFactory.getLogger(ReflectiveJsonMapper.class);
    }

    /**
     * Target type: the default createInstanceFor instantiates it, and read compares the created
     * instance's runtime class against it.
     */
    protected Class<T> klazz;
    /**
     * Null until setJsonMapper is called; it is used for every value that is not a plain scalar,
     * string or enum.
     */
    protected JsonMapper jsonMapper;

    public ReflectiveJsonMapper(Class<T> klazz) {
        this.klazz = klazz;
    }

    public void setJsonMapper(JsonMapper jsonMapper) {
        this.jsonMapper = jsonMapper;
    }

    /**
     * With the default createInstanceFor the instance is exactly klazz, so it is filled here. An
     * overriding factory may return a subclass, and that instance is then handed to
     * jsonMapper.readInstance so the mapper for its runtime type fills it.
     */
    public T read(JSONObject src) throws JsonReadException {
        T inst = createInstanceFor(src);
        if (inst.getClass() != klazz) {
            return jsonMapper.readInstance(src, inst);
        } else {
            return readInstance(src, inst);
        }
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor, and any failure, including an
     * exception thrown by the constructor, is wrapped. src is unused here but lets overrides pick
     * a type from the data.
     */
    protected T createInstanceFor(JSONObject src) throws JsonReadException {
        try {
            return klazz.newInstance();
        } catch (Exception ex) {
            throw new JsonReadException(ex);
        }
    }

    /**
     * Keys that are ignored, whose value is JSON null, or that have no matching setter are skipped
     * silently, so those properties keep their constructed values. For example, key "firstName"
     * looks for a method "setFirstName" that takes one parameter and returns void.
     */
    public T readInstance(JSONObject src, T instance) throws JsonReadException {
        try {
            for (Iterator<?> keys = src.keys(); keys.hasNext(); ) {
                String key = (String)keys.next();
                if (!shouldIgnoreField(key) && !src.isNull(key)) {
                    String setterName = "set" + convertFromJsonPropertyName(key);
                    Object srcValue = src.get(key);
                    // getAllMethods lists the most-derived class's methods first, so its setter is
                    // found before an inherited one. The labelled break stops after the first
                    // match, so an overloaded setter is invoked only once, though which overload
                    // comes first follows getDeclaredMethods order, which the JDK leaves
                    // unspecified.
                    methodsLoop: for (Method meth : getAllMethods(instance.getClass())) {
                        if (meth.getParameterTypes().length == 1 && meth.getReturnType().equals(Void.TYPE) && setterName.equals(meth.getName())) {
                            // Allows private and protected setters to be invoked.
                            meth.setAccessible(true);
                            // Dispatch follows the value org.json produced; anything not a String,
                            // Boolean, Integer, Long or Double, such as a JSONObject or JSONArray,
                            // goes to readObjectField.
                            if (srcValue instanceof String) {
                                readStringField(srcValue, meth, instance);
                            } else if (srcValue instanceof Boolean) {
                                readBooleanField(srcValue, meth, instance);
                            } else if (srcValue instanceof Integer) {
                                readIntegerField(srcValue, meth, instance);
                            } else if (srcValue instanceof Long) {
                                readLongField(srcValue, meth, instance);
                            } else if (srcValue instanceof Double) {
                                readDoubleField(srcValue, meth, instance);
                            } else {
                                readObjectField(key, srcValue, meth, instance);
                            }
                            break methodsLoop;
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // Only org.json errors are wrapped here; JsonReadException from the field readers
            // passes through unchanged.
            throw new JsonReadException(ex);
        }
        return instance;
    }

    /**
     * Hook for subclasses, false by default. On read it receives the raw JSON key, and on write
     * the already converted property name.
     */
    protected boolean shouldIgnoreField(String key) {
        return false;
    }

    /**
     * A string goes straight to a parameter that can hold a String, including Object or
     * CharSequence. It is matched by name for an enum, or parsed for numeric parameters. For
     * example "42" into an int setter becomes Integer 42 and goes through readIntegerField, while
     * "4.5" into the same setter fails to parse.
     */
    protected void readStringField(Object srcValue, Method meth, T instance) throws JsonReadException {
        String srcValStr = (String)srcValue;
        Class<?> destType = meth.getParameterTypes()[0];
        try {
            if (destType.isAssignableFrom(String.class)) {
                meth.invoke(instance, srcValStr);
            } else if (destType.isEnum()) {
                readEnumField(srcValStr, destType, meth, instance);
            } else {
                try {
                    if (destType == Integer.class || destType == Integer.TYPE) {
                        readIntegerField(Integer.valueOf(srcValStr), meth, instance);
                    } else if (destType == Long.class || destType == Long.TYPE) {
                        readLongField(Long.valueOf(srcValStr), meth, instance);
                    } else if (destType == Double.class || destType == Double.TYPE) {
                        readDoubleField(Double.valueOf(srcValStr), meth, instance);
                    } else {
                        throw createTypeMismatchException(destType, srcValue);
                    }
                } catch (Exception e) {
                    throw createTypeMismatchException(destType, srcValue);
                }
            }
        } catch (Exception ex) {
            throw new JsonReadException(ex);
        }
    }

    /**
     * Matches case-sensitively against getEnumName, which is name() rather than toString(), and
     * invokes the setter with the first match. A string with no matching constant raises an error
     * naming the value and the enum type.
     */
    protected void readEnumField(String srcValStr, Class<?> enumType, Method meth, T instance) throws InvocationTargetException, IllegalAccessException, JsonReadException {
        boolean badEnum = true;
        for (Object enumConst : enumType.getEnumConstants()) {
            if (srcValStr.equals(getEnumName(enumConst))) {
                meth.invoke(instance, enumConst);
                badEnum = false;
                break;
            }
        }
        if (badEnum) {
            throw new JsonReadException("Can't find enum constant: " + srcValStr + " for enum type: " + enumType.getSimpleName());
        }
    }

    /**
     * Booleans only go to boolean or Boolean parameters; unlike numbers they are not turned into
     * strings, so true into a String setter fails.
     */
    protected void readBooleanField(Object srcValue, Method meth, T instance) throws JsonReadException {
        Boolean srcValueBool = (Boolean)srcValue;
        Class<?> destType = meth.getParameterTypes()[0];
        try {
            if (destType == Boolean.class || destType == Boolean.TYPE) {
                meth.invoke(instance, srcValueBool);
            } else {
                throw createTypeMismatchException(destType, srcValue);
            }
        } catch (Exception ex) {
            throw new JsonReadException(ex);
        }
    }

    /**
     * Widens an int to long or double, or gives its decimal text, e.g. 7 into a double setter
     * becomes 7.0 and into a String setter becomes "7". It is also reached from readStringField
     * after parsing.
     */
    protected void readIntegerField(Object srcValue, Method meth, T instance) throws JsonReadException {
        Integer srcValueInt = (Integer)srcValue;
        Class<?> destType = meth.getParameterTypes()[0];
        try {
            if (destType == Integer.class || destType == Integer.TYPE) {
                meth.invoke(instance, srcValueInt);
            } else if (destType == Long.class || destType == Long.TYPE) {
                meth.invoke(instance, srcValueInt.longValue());
            } else if (destType == Double.class || destType == Double.TYPE) {
                meth.invoke(instance, srcValueInt.doubleValue());
            } else if (destType.isAssignableFrom(String.class)) {
                meth.invoke(instance, srcValueInt.toString());
            } else {
                throw createTypeMismatchException(destType, srcValue);
            }
        } catch (Exception ex) {
            throw new JsonReadException(ex);
        }
    }

    /**
     * A long is never narrowed, so 5000000000 sent to an int setter raises a mismatch. It may
     * still go to a double parameter or become its decimal text.
     */
    protected void readLongField(Object srcValue, Method meth, T instance) throws JsonReadException {
        Long srcValueLong = (Long)srcValue;
        Class<?> destType = meth.getParameterTypes()[0];
        try {
            if (destType == Long.class || destType == Long.TYPE) {
                meth.invoke(instance, srcValueLong);
            } else if (destType == Double.class || destType == Double.TYPE) {
                meth.invoke(instance, srcValueLong.doubleValue());
            } else if (destType.isAssignableFrom(String.class)) {
                meth.invoke(instance, srcValueLong.toString());
            } else {
                throw createTypeMismatchException(destType, srcValue);
            }
        } catch (Exception ex) {
            throw new JsonReadException(ex);
        }
    }

    /**
     * A double only fits double or Double, or becomes text through Double.toString, e.g. 1.5
     * becomes "1.5". It is never narrowed to int or long.
     */
    protected void readDoubleField(Object srcValue, Method meth, T instance) throws JsonReadException {
        Double srcValueDouble = (Double)srcValue;
        Class<?> destType = meth.getParameterTypes()[0];
        try {
            if (destType == Double.class || destType == Double.TYPE) {
                meth.invoke(instance, srcValueDouble);
            } else if (destType.isAssignableFrom(String.class)) {
                meth.invoke(instance, srcValueDouble.toString());
            } else {
                throw createTypeMismatchException(destType, srcValue);
            }
        } catch (Exception ex) {
            throw new JsonReadException(ex);
        }
    }

    /**
     * Uses simple class names, e.g. a boolean sent to an int setter gives "Value of type: Boolean
     * cannot be set to: int".
     */
    private static JsonReadException createTypeMismatchException(Class<?> destType, Object srcValue) {
        return new JsonReadException("Value of type: " + srcValue.getClass().getSimpleName() + " cannot be set to: " + destType.getSimpleName());
    }

    /**
     * getParameterTypes returns the erased class, so a List<Foo> setter asks jsonMapper for
     * List.class and the element type is not passed on. Any failure is rewrapped with the JSON key
     * and the instance's runtime class name.
     */
    protected void readObjectField(String key, Object srcValue, Method meth, T instance) throws JSONException, JsonReadException {
        try {
            Class<?> destType = meth.getParameterTypes()[0];
            Object translatedVal = jsonMapper.read(destType, srcValue);
            meth.invoke(instance, translatedVal);
        } catch (Exception ex) {
            throw new JsonReadException("Can't handle field: " + key + " in type: " + instance.getClass().getSimpleName(), ex);
        }
    }

    /**
     * Converts each element with the given class through jsonMapper, keeping array order.
     */
    protected <X> List<X> readListOf(Class<X> klazz, JSONArray srcArray) throws JSONException, JsonReadException {
        List<X> result = new ArrayList<X>();
        for (int index = 0; index < srcArray.length(); ++index) {
            result.add(jsonMapper.read(klazz, srcArray.get(index)));
        }
        return result;
    }

    /**
     * Elements that compare equal collapse into one entry, and the array order is not kept in the
     * resulting HashSet.
     */
    protected <X> Set<X> readSetOf(Class<X> klazz, JSONArray srcArray) throws JSONException, JsonReadException {
        Set<X> result = new HashSet<X>();
        for (int index = 0; index < srcArray.length(); ++index) {
            result.add(jsonMapper.read(klazz, srcArray.get(index)));
        }
        return result;
    }

    /**
     * Primitive component types are refused before Array.newInstance because the result is typed
     * as an object array. The result is sized to the JSON array's length up front.
     */
    protected <X> X[] readArrayOf(Class<X> klazz, JSONArray srcArray) throws JsonReadException, JSONException {
        if (klazz.isPrimitive()) {
            throw new JsonReadException("Can't handle arrays of primitives yet");
        }

        X[] result = (X[])Array.newInstance(klazz, srcArray.length());
        for (int index = 0; index < srcArray.length(); ++index) {
            result[index] = jsonMapper.read(klazz, srcArray.get(index));
        }
        return result;
    }

    /**
     * Each value is converted through jsonMapper under its original JSON key, and no key is
     * filtered through shouldIgnoreField.
     */
    protected <X> Map<String, X> readMapOf(Class<X> klazz, JSONObject srcObject) throws JSONException, JsonReadException {
        Map<String, X> result = new HashMap<String, X>();
        for (Iterator<?> keys = srcObject.keys(); keys.hasNext(); ) {
            String key = (String)keys.next();
            result.put(key, jsonMapper.read(klazz, srcObject.get(key)));
        }
        return result;
    }

    /**
     * Upper-cases only the first character, e.g. "name" becomes "Name". An empty key makes charAt
     * throw StringIndexOutOfBoundsException, which readInstance does not catch.
     */
    protected String convertFromJsonPropertyName(String key) {
        return Character.toUpperCase(key.charAt(0)) + key.substring(1);
    }

    /**
     * Hook for subclasses, run before any getter is read, so a getter that maps to the same key
     * replaces the value put here.
     */
    protected void addExtras(Object obj, JSONObject dest) throws JsonWriteException {

    }

    /**
     * Builds and returns a JSONObject, typed as Object.
     */
    public Object write(Object src) throws JsonWriteException {
        try {
            JSONObject dest = new JSONObject();
            addExtras(src, dest);
            for (Method meth : getAllMethods(src.getClass())) {
                // Covers every declared no-argument method in the hierarchy, including private and
                // static ones.
                if (meth.getParameterTypes().length == 0 && !meth.getName().equals("getClass")) {
                    String destKey = null;
                    String methodName = meth.getName();
                    // "getName" gives "Name" and then "name", and "isActive" gives "active". Names
                    // such as "get", "getter" or "isolate" are skipped because the character after
                    // the prefix must be upper case. The return type is not checked against the
                    // prefix.
                    if (methodName.length() > 3 && methodName.startsWith("get") && Character.isUpperCase(methodName.charAt(3))) {
                        destKey = meth.getName().substring(3);
                    } else if (methodName.length() > 2 && methodName.startsWith("is") && Character.isUpperCase(methodName.charAt(2))) {
                        destKey = meth.getName().substring(2);
                    }
                    destKey = destKey != null ? convertToJsonPropertyName(destKey) : null;

                    // If getFoo and isFoo both exist they map to the same key "foo", and the one
                    // invoked later overwrites the earlier value.
                    if (destKey != null && !shouldIgnoreField(destKey)) {
                        meth.setAccessible(true);
                        Class<?> returnType = meth.getReturnType();
                        if (returnType == String.class) {
                            // org.json drops the key when put is given null, so a null String or
                            // boxed getter leaves the key absent.
                            dest.put(destKey, meth.invoke(src));
                        } else if (returnType.isEnum()) {
                            Object val = meth.invoke(src);
                            if (val != null) {
                                dest.put(destKey, getEnumName(val));
                            }
                        } else if (returnType == Integer.class || returnType == Integer.TYPE) {
                            dest.put(destKey, meth.invoke(src));
                        } else if (returnType == Long.class || returnType == Long.TYPE) {
                            dest.put(destKey, meth.invoke(src));
                        } else if (returnType == Double.class || returnType == Double.TYPE) {
                            dest.put(destKey, meth.invoke(src));
                        } else if (returnType == Boolean.class || returnType == Boolean.TYPE) {
                            dest.put(destKey, meth.invoke(src));
                        } else {
                            // Null values and empty collections, arrays and maps are omitted
                            // rather than written as empty JSON. On reading such output back,
                            // those setters are never called.
                            Object val = meth.invoke(src);
                            if (val != null) {
                                if (val instanceof Collection) {
                                    Collection<?> srcList = (Collection<?>)val;
                                    if (srcList.size() > 0) {
                                        dest.put(destKey, jsonMapper.writeArray(srcList));
                                    }
                                } else if (val.getClass().isArray()) {
                                    Class<?> arrayComponentType = val.getClass().getComponentType();
                                    // A primitive array cannot be cast to Object[], so it is
                                    // rejected before the cast.
                                    if (arrayComponentType.isPrimitive()) {
                                        throw new JsonWriteException("Can't handle arrays of primitives yet");
                                    }
                                    Object[] srcArray = (Object[])val;
                                    if (srcArray.length > 0) {
                                        dest.put(destKey, jsonMapper.writeArray(srcArray));
                                    }
                                } else if (val instanceof Map) {
                                    Map<?,?> srcMap = (Map<?,?>)val;
                                    if (srcMap.size() > 0) {
                                        dest.put(destKey, jsonMapper.writeMap(srcMap));
                                    }
                                } else {
                                    // Any other object becomes a nested JSON object produced by
                                    // jsonMapper.
                                    writeComplexType(val, destKey, dest);
                                }
                            }
                        }
                    }
                }
            }
            return dest;
        } catch (InvocationTargetException ex) {
            // Only these three are wrapped; JsonWriteException from nested writes and runtime
            // exceptions propagate as they are.
            throw new JsonWriteException(ex);
        } catch (IllegalAccessException ex) {
            throw new JsonWriteException(ex);
        } catch (JSONException ex) {
            throw new JsonWriteException(ex);
        }
    }

    /**
     * Collects declared methods class by class from klazz up to, but not including, Object,
     * subclass first, so an overridden method appears once per declaring class. A primitive type,
     * or Object itself, yields an empty list.
     */
    public List<Method> getAllMethods(Class<?> klazz) {
        if (Object.class.isAssignableFrom(klazz)) {
            List<Method> allMethods = new ArrayList<Method>();
            while (klazz != Object.class) {
                for (Method meth : klazz.getDeclaredMethods()) {
                    allMethods.add(meth);
                }
                klazz = klazz.getSuperclass();
            }
            return allMethods;
        } else {
            return new ArrayList<Method>();
        }
    }

    protected String convertToJsonPropertyName(String srcKey) {
        // Lower-cases only the first character, e.g. "Name" becomes "name" and "URL" becomes
        // "uRL".
        return Character.toLowerCase(srcKey.charAt(0)) + srcKey.substring(1);
    }

    /**
     * Uses the public name() method found by reflection, so a constant RED gives "RED" even if
     * toString is overridden. If no public name() returning String exists, toString() is used
     * instead, and null returns null.
     */
    protected String getEnumName(Object val) throws IllegalArgumentException, InvocationTargetException {
        if (val != null) {
            try {
                Method nameMethod = val.getClass().getMethod("name");
                if (nameMethod != null) {
                    if (nameMethod.getReturnType() == String.class) {
                        return (String)nameMethod.invoke(val);
                    }
                }
            } catch (NoSuchMethodException ex) {
                // not an enum?
            } catch (IllegalAccessException ex) {
                // not an enum?
            }
            return val.toString();
        } else {
            return null;
        }
    }

    /**
     * Hook for writing nested objects. A null value puts nothing, otherwise jsonMapper's result is
     * stored under destKey.
     */
    protected void writeComplexType(Object val, String destKey, JSONObject dest) throws JSONException, JsonWriteException {
        if (val == null) {
            return;
        }
        dest.put(destKey, jsonMapper.write(val));
    }


}
