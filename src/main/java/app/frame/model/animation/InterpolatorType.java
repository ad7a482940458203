/*
 * Maps interpolator curve names to constants by scanning all values. The comparison ignores case,
 * so "Bounce" gives bounce.
 */
package app.frame.model.animation;

public enum InterpolatorType {
    linear("linear"),
    bounce("bounce"),
    elastic("elastic"),
    accelerate("accelerate"),
    invalid("invalid");

    public final String name;

    InterpolatorType(String name) {
        this.name = name;
    }

    public static InterpolatorType findByName(String name) {
        InterpolatorType[] types = InterpolatorType.values();
        for (InterpolatorType type : types) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }

        }
        // Reached for any name that matches no constant, including null, because
        // equalsIgnoreCase(null) is false.
        return invalid;
    }
}
