package app.cloud.sdk.render.component;

import app.component.data.ComponentData;

/**
 * One createComponent item with the object id it was given.
 */
public class ComponentItem {
    /**
     * AnimationView gives ids from 1 up, leaving 0 for the root group.
     */
    public final int id;
    public final ComponentData componentData;

    public ComponentItem(int id, ComponentData componentData) {
        this.id = id;
        this.componentData = componentData;
    }

    public int getId() {
        return id;
    }

    public ComponentData getComponentData() {
        return componentData;
    }
}
