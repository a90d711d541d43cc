package com.zalsavo.faar.service.util;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.json.JsonMapper;

/**
 * Reads a server JSON body into a plain data type.
 */
public class JsonValueParser {
    private static final PrivateLogger log = PrivateLoggerFactory.getLogger(JsonValueParser.class);

    private final JsonMapper mapper = new JsonMapper();

    /**
     * @return the value, or null when the text is empty or cannot be read as the type
     */
    public <T> T parse(String json, Class<T> type) {
        // Any failure is logged at debug and returned as null, never thrown, so callers check for
        // null instead of catching.
        try {
            return mapper.readValue(type, json);
        } catch (Exception e) {
            log.debug("Unreadable JSON: {}", json, e);
            return null;
        }
    }
}
