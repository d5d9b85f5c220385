/*
 * Gson adapter for Date that only reads. deserialize accepts a string in yyyy-MM-dd HH:mm:ss form
 * or a number of epoch milliseconds, while serialize always throws.
 */
package com.alibaba.yunpan.fileopen;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
    
    private Date parseDate(String s) {
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe. It uses the
            // default locale and time zone, and a parse failure is rethrown as JsonParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(s);
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }

    public JsonElement serializeDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
        throw new RuntimeException("Unsupported");
    }

    public Date deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if(json.isJsonPrimitive()) {
            if(((JsonPrimitive)json).isString()) {
                return parseDate(json.getAsString());
            } else {
                return new Date(json.getAsLong());
            }
        } 
        // Non-primitive elements rely on Gson's getAsString, which succeeds for a single-element
        // array and throws for objects.
        return parseDate(json.getAsString());
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return deserializeDate(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeDate(src, typeOfSrc, context);
    }

}
