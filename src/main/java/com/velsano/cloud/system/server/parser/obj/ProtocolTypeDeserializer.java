/*
 * Lets Gson turn a JSON string holding a protocol name into a ProtocolType, by passing the string
 * to ProtocolType.findByName, when a Gson instance has it registered.
 */
package com.velsano.cloud.system.server.parser.obj;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a ProtocolType from its protocol name.
 */
public class ProtocolTypeDeserializer implements JsonDeserializer<ProtocolType> {
    @Override
    public ProtocolType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return ProtocolType.findByName(json.getAsString());
    }
}
