/*
 * Reads CacheEntry objects reflectively, except for the "value" field: its JSON is decoded through
 * the parent's jsonMapper as the valueType given to the constructor, and the result is passed to
 * that field's setter. Every other field falls back to the parent's handling.
 */
package com.zalsavo.faar.json;

import com.zalsavo.faar.service.cache.privateapi.CacheEntry;

import java.lang.reflect.Method;

import org.json.JSONException;

public class CacheEntryMapper<V> extends ReflectiveJsonMapper<CacheEntry> {
    
    private Class<V> valueType;

    public CacheEntryMapper(Class<V> valueType) {
        super(CacheEntry.class);
        this.valueType = valueType;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void readObjectField(String name, Object entry, Method method, CacheEntry object)
        throws JSONException, JsonReadException {

        if (name.equals("value")) {
            try {
                Object value = this.jsonMapper.read(this.valueType, entry);
                method.invoke(object, value);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new JsonReadException(ex);
            }
        } else {
            super.readObjectField(name, entry, method, object);
        }
    }
}
