/*
 * Maps element type names to constants. findByName compares case-insensitively, so "FILLRECT"
 * gives FillRect, while an unknown or null name gives Invalid instead of throwing.
 */
package app.frame.model.action;

public enum ElementType {
    URL("url"),
    Binary("binary"),
    FillRect("fillRect"),
    Invalid("invalid");

    public final String name;

    ElementType(String type) {
        this.name = type;
    }

    public static ElementType findByName(String name) {
        ElementType[] types = ElementType.values();
        for (ElementType type : types) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return ElementType.Invalid;
    }
}
