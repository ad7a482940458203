/*
 * Maps animation action names to constants. The lookup scans every constant and compares its name
 * field case-insensitively, so "TRANSLATEX" gives translateX. Unknown or null names fall back to
 * invalid, so callers test for that constant instead of catching an exception.
 */
package app.frame.model.animation;

public enum AnimationAction {
    fade("fade"),
    scale("scale"),
    bounds("bounds"),
    sprite("sprite"),
    translateX("translateX"),
    translateY("translateY"),
    horizontal("horizontal"),
    vertical("vertical"),
    up("up"),
    invalid("invalid");

    public final String name;

    AnimationAction(String name) {
        this.name = name;
    }

    public static AnimationAction findByName(String name) {
        AnimationAction[] types = AnimationAction.values();
        for (AnimationAction type : types) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }

        }
        return AnimationAction.invalid;
    }
}
