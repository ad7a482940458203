package app.gson;

import app.frame.model.action.ElementType;
import app.frame.model.animation.AnimationAction;
import app.frame.model.animation.InterpolatorType;

import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.system.server.parser.obj.ComponentType;
import com.velsano.cloud.system.server.parser.obj.ComponentTypeDeserializer;
import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.velsano.cloud.system.server.parser.obj.ProtocolTypeDeserializer;
import com.velsano.cloud.system.server.parser.obj.WebMessageDeserializer;
import com.velsano.cloud.system.server.parser.obj.animation.request.ActionDeserializer;
import com.velsano.cloud.system.server.parser.obj.animation.request.InterpolatorTypeDeserializer;
import com.velsano.cloud.system.server.parser.obj.animation.request.SourceTypeDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    /**
     * Same adapters as createGson, plus the ApexMessage deserializer. Use this one only when
     * parsing top-level messages.
     */
    public static Gson createGsonWithMessages() {
        //create customized gson
        GsonBuilder gsonBuilder = new GsonBuilder();

        ProtocolTypeDeserializer deserializer = new ProtocolTypeDeserializer();
        // Each registration binds one type to its deserializer. Registering the same type again
        // replaces the earlier adapter.
        gsonBuilder.registerTypeAdapter(ProtocolType.class, deserializer);

        SourceTypeDeserializer deserializer1 = new SourceTypeDeserializer();
        gsonBuilder.registerTypeAdapter(ElementType.class, deserializer1);
        
        ActionDeserializer deserializer2 = new ActionDeserializer();
        gsonBuilder.registerTypeAdapter(AnimationAction.class, deserializer2);

        WebMessageDeserializer msgDeserializer = new WebMessageDeserializer();
        gsonBuilder.registerTypeAdapter(ApexMessage.class, msgDeserializer);

        InterpolatorTypeDeserializer deserializer3 = new InterpolatorTypeDeserializer();
        gsonBuilder.registerTypeAdapter(InterpolatorType.class, deserializer3);

        ComponentTypeDeserializer componentTypeDeserializer = new ComponentTypeDeserializer();
        gsonBuilder.registerTypeAdapter(ComponentType.class, componentTypeDeserializer);

        Gson gson = gsonBuilder.create();
        return gson;
    }

    /**
     * Has no ApexMessage adapter, so ApexMessage is handled by Gson's default reflection here.
     */
    public static Gson createGson() {
        //create customized gson
        GsonBuilder gsonBuilder = new GsonBuilder();
        ProtocolTypeDeserializer deserializer = new ProtocolTypeDeserializer();
        gsonBuilder.registerTypeAdapter(ProtocolType.class, deserializer);

        SourceTypeDeserializer deserializer1 = new SourceTypeDeserializer();
        gsonBuilder.registerTypeAdapter(ElementType.class, deserializer1);
        
        ActionDeserializer deserializer2 = new ActionDeserializer();
        gsonBuilder.registerTypeAdapter(AnimationAction.class, deserializer2);

        InterpolatorTypeDeserializer deserializer3 = new InterpolatorTypeDeserializer();
        gsonBuilder.registerTypeAdapter(InterpolatorType.class, deserializer3);

        ComponentTypeDeserializer componentTypeDeserializer = new ComponentTypeDeserializer();
        gsonBuilder.registerTypeAdapter(ComponentType.class, componentTypeDeserializer);

        // The resulting Gson is not shared; each call builds a new instance.
        Gson gson = gsonBuilder.create();
        return gson;
    }
}
