package com.velsano.cloud.system.server.parser.obj.animation.request;

import app.frame.model.animation.Interpolator2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an Interpolator2 from its protocol name.
 */
public class InterpolatorTypeDeserializer implements JsonDeserializer<Interpolator2> {
    @Override
    public Interpolator2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return Interpolator2.findByName(json.getAsString());
    }
}
