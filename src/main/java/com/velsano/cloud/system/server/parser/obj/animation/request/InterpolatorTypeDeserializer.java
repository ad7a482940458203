/*
 * Lets Gson turn a JSON string holding an interpolator name into an InterpolatorType, by passing
 * the string to InterpolatorType.findByName, when a Gson instance has it registered for that type.
 */
package com.velsano.cloud.system.server.parser.obj.animation.request;

import app.frame.model.animation.InterpolatorType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an InterpolatorType from its protocol name.
 */
public class InterpolatorTypeDeserializer implements JsonDeserializer<InterpolatorType> {
    @Override
    public InterpolatorType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return InterpolatorType.findByName(json.getAsString());
    }
}
