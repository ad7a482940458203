/*
 * Gson deserializer that turns one incoming JSON object into an ApexMessage. It reads protocolType
 * and requestId and looks the type up in ProtocolType. An unknown type keeps its raw data string,
 * while a known type has the whole object parsed into its mapped request class. deserialize only
 * delegates to parseMessage.
 */
package com.velsano.cloud.system.server.parser.obj;

import app.frame.model.BaseRequest;
import app.frame.model.RequestMessage;
import app.gson.GsonFactory;

import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.impl.ApexMessageImpl;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class WebMessageDeserializer implements JsonDeserializer<ApexMessage> {

    public WebMessageDeserializer() {
    }

    public ApexMessage parseMessage(JsonElement json) throws JsonParseException {
        ProtocolType protocolType;
        String stringRequest = json.toString();
        // Both fields must be present. get returns null for a missing key, so the getAs call that
        // follows throws, and a json that is not an object already fails at getAsJsonObject.
        String method = json.getAsJsonObject().get("protocolType").getAsString();
        int requestId = json.getAsJsonObject().get("requestId").getAsInt();
        // Example: "iscreen.SCROLL" matches iscScroll, because case is ignored, while
        // "IScreen.zoom" matches nothing and yields other.
        protocolType = ProtocolType.findByName(method);
        ApexMessage apexMessage = null;
        if(protocolType == ProtocolType.other){
            // Unknown protocol types carry their raw "data" JSON through unchanged, or null without it.
            JsonElement dataElement = json.getAsJsonObject().get("data");
            String data = dataElement != null ? dataElement.toString() : null;
            apexMessage = new ApexMessageImpl(requestId, method,  data);
        } else {
            // The whole message is parsed, not only its data, so the request class sees
            // protocolType and requestId as well. requestId itself is used here only on the other
            // branch.
            BaseRequest baseRequest = (BaseRequest) GsonFactory.createGson().fromJson(stringRequest, protocolType.getRequestClass());
            apexMessage = new RequestMessage(baseRequest);
        }
        return apexMessage;
    }

    @Override
    public ApexMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return this.parseMessage(json);
    }
}
