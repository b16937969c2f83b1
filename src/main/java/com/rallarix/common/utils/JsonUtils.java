/*
 * Checks and parses JSON object text with Gson's JsonParser.
 */
package com.rallarix.common.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson helpers for the models.
 */
public class JsonUtils {

    /**
     * True only when the text parses as a JSON object.
     */
    public static boolean isJsonObject(String text) {
        // Also false for the text null, which StringUtils treats as empty.
        if (StringUtils.isEmptyOrNull(text)) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static JsonObject parseJsonObject(String text) {
        // Unlike isJsonObject, this throws for malformed text, an array or a primitive.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
