/*
 * Builds Gson instances that read several app model types through custom deserializers registered
 * on a GsonBuilder. Both factory methods register the same five adapters. createGsonWithMessages
 * adds a sixth, so ApexMessage objects are also parsed by WebMessageDeserializer. Each call makes
 * a new builder, new deserializer objects and a new Gson, so the returned instances share nothing.
 */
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
     * Use this variant where JSON must become ApexMessage; createGson has no adapter for that
     * type, so Gson would fall back to its default reflective handling.
     */
    public static Gson createGsonWithMessages() {
        //create customized gson
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(ProtocolType.class, new ProtocolTypeDeserializer());

        // ElementType is read by SourceTypeDeserializer, even though the type name and the
        // deserializer name differ.
        gsonBuilder.registerTypeAdapter(ElementType.class, new SourceTypeDeserializer());
        
        gsonBuilder.registerTypeAdapter(AnimationAction.class, new ActionDeserializer());

        gsonBuilder.registerTypeAdapter(ApexMessage.class, new WebMessageDeserializer());

        gsonBuilder.registerTypeAdapter(InterpolatorType.class, new InterpolatorTypeDeserializer());

        gsonBuilder.registerTypeAdapter(ComponentType.class, new ComponentTypeDeserializer());

        // Neither builder calls excludeFieldsWithoutExposeAnnotation, so @Expose marks on model
        // fields do not limit which fields these Gson instances read or write.
        return gsonBuilder.create();
    }

    public static Gson createGson() {
        //create customized gson
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ProtocolType.class, new ProtocolTypeDeserializer());

        gsonBuilder.registerTypeAdapter(ElementType.class, new SourceTypeDeserializer());
        
        gsonBuilder.registerTypeAdapter(AnimationAction.class, new ActionDeserializer());

        gsonBuilder.registerTypeAdapter(InterpolatorType.class, new InterpolatorTypeDeserializer());

        gsonBuilder.registerTypeAdapter(ComponentType.class, new ComponentTypeDeserializer());

        return gsonBuilder.create();
    }
}
