package app.frame.model.animation;

public enum Interpolator2 {
    linear("linear"),
    bounce("bounce"),
    elastic("elastic"),
    accelerate("accelerate"),
    invalid("invalid");

    public final String name;

    Interpolator2(String protocolPackageType) {
        this.name = protocolPackageType;
    }

    /**
     * Case-insensitive lookup of a curve name; anything unmatched returns invalid.
     */
    public static Interpolator2 findByName(String name) {
        Interpolator2[] types = Interpolator2.values();
        for (Interpolator2 type : types) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }

        }
        return invalid;
    }
}
