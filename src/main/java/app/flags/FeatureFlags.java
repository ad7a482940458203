/*
 * Holds one flag, ENABLED, which is true once parsed at class load.
 */
package app.flags;

public final class FeatureFlags {
	public static final boolean ENABLED = Boolean.parseBoolean("true");
}
