/*
 * Lets Gson turn a JSON string holding a source name into an ElementType, by passing the string to
 * ElementType.findByName, when a Gson instance has it registered for that type.
 */
package com.velsano.cloud.system.server.parser.obj.animation.request;

import app.frame.model.action.ElementType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an ElementType from its protocol name.
 */
public class SourceTypeDeserializer implements JsonDeserializer<ElementType> {
    @Override
    public ElementType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return ElementType.findByName(json.getAsString());
    }
}
