package com.velsano.cloud.system.server.parser.obj;

/**
 * Component kinds of createComponent, keyed by protocol name.
 */
public enum ComponentType {
    image("image"),
    sprite("sprite"),
    color("color"),
    /**
     * "invalid" matches itself, so it cannot be told apart from an unknown name.
     */
    invalid("invalid");

    public final String name;

    ComponentType(String type) {
        this.name = type;
    }

    /**
     * Case-insensitive match; unknown names give invalid instead of null.
     */
    public static ComponentType findByName(String name) {
        for (ComponentType type : ComponentType.values()) {
            // A null name matches nothing and falls through to invalid.
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return invalid;
    }
}
