/*
 * Lets Gson turn a JSON string such as "Sprite" into a ComponentType through findByName, which
 * ignores case and maps any unknown name to invalid rather than null.
 */
package com.velsano.cloud.system.server.parser.obj;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a ComponentType from its protocol name.
 */
public class ComponentTypeDeserializer implements JsonDeserializer<ComponentType> {
    @Override
    public ComponentType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return ComponentType.findByName(json.getAsString());
    }
}
