/*
 * Lets Gson turn a JSON string holding an action name into an AnimationAction, by passing the
 * string to AnimationAction.findByName, when a Gson instance has it registered for that type.
 */
package com.velsano.cloud.system.server.parser.obj.animation.request;

import app.frame.model.animation.AnimationAction;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an AnimationAction from its protocol name.
 */
public class ActionDeserializer implements JsonDeserializer<AnimationAction> {
    @Override
    public AnimationAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return AnimationAction.findByName(json.getAsString());
    }
}
