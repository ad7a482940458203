/*
 * Holds process-wide debug switches as three public static flags, with helpers that read them and
 * the system animation settings. getColorForSource maps an image source to a color, and the two
 * memory-cache sources change color depending on drawDebugEnabled. getAnimatorScale reads the
 * global animator duration scale. setAnimatorDurationScale finds ValueAnimator's setDurationScale
 * by reflection, keeps the method in a static field, and calls it only when the requested scale
 * differs from the current setting.
 */
package app.cache;

import app.frame.model.ImageDataSource;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import app.util.ApexLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Static methods for controlling application display.
 */
public class ComponentConfig {
    /**
     * Integer division gives 1000 / 24 = 41 ms per frame, not 41.67.
     */
    public static final long FRAME_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1) / 24;
    public static boolean loggingEnabled = false;
    public static boolean cacheLoggingEnabled = false;
    public static boolean drawDebugEnabled = false;

    /**
     * Returns true as soon as any one of the three static flags is set.
     */
    public static boolean isAnyEnabled() {
        return loggingEnabled || cacheLoggingEnabled || drawDebugEnabled;
    }

    /**
     * Indicates whether debug mode is on; it is always off.
     */
    public static boolean isDebugEnabled() {
        return false;
    }

    /**
     * Enables or disables all configurable property.
     */
    public static void setAllEnabled(boolean isEnable) {
        loggingEnabled = isEnable;
        cacheLoggingEnabled = isEnable;
        drawDebugEnabled = isEnable;
    }

    /**
     * Disables all configurable property.
     */
    public static void disableAll() {
        loggingEnabled = false;
        cacheLoggingEnabled = false;
        drawDebugEnabled = false;
    }

    /**
     * A null source returns 0, which is Color.TRANSPARENT. LOCAL gives dark gray and REMOTE gives
     * yellow. Both memory-cache sources give blue only while drawDebugEnabled is set and yellow
     * otherwise. Any other constant gives 0.
     */
    public static int getColorForSource(ImageDataSource imageDataSource) {
        int color = 0;
        if (imageDataSource != null) {
            switch (imageDataSource) {
                case LOCAL:
                    color = Color.DKGRAY;
                    break;
                case REMOTE:
                    color = Color.YELLOW;
                    break;
                case MEMORY_CACHE:
                    if (drawDebugEnabled) color = Color.BLUE;
                    else color = Color.YELLOW;
                    break;
                case MEMORY_CACHE_FIRST:
                    if (drawDebugEnabled) color = Color.BLUE;
                    else color = Color.YELLOW;
                    break;
                default:
                    color = 0;
                    break;
            }
        }
        return color;
    }

    /**
     * Starts from gray, so a null source returns gray. LOCAL, REMOTE and MEMORY_CACHE also give
     * gray, while any other constant, such as MEMORY_CACHE_FIRST, falls to the default and returns
     * 0.
     */
    public static int getTextColorForSource(ImageDataSource imageDataSource) {
        int color = Color.GRAY;
        if (imageDataSource != null) {
            switch (imageDataSource) {
                case LOCAL:
                    color = Color.GRAY;
                    break;
                case REMOTE:
                    color = Color.GRAY;
                    break;
                case MEMORY_CACHE:
                    color = Color.GRAY;
                    break;
                default:
                    color = 0;
                    break;
            }
        }
        return color;
    }

    /**
     * Returns 1.0 below API 17, where Settings.Global is absent. It also returns 1.0 when the
     * setting is missing, because getFloat without a default then throws SettingNotFoundException;
     * that case is logged only when warnEnabled is set.
     */
    public static float getAnimatorScale(@NonNull Context context) {
        float animationScale = 1.0f;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                animationScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE);

            }

        } catch (Settings.SettingNotFoundException e) {
            if (ApexLogger.warnEnabled) Log.e("ComponentConfig", "Could not read Animator Duration Scale setting", e);
        }
        return animationScale;
    }

    /**
     * Shared across calls and stays null until a lookup finds the method. If no match is found it
     * stays null, so the scan runs again on the next call.
     */
    public static Method durationScaleMethod = null;
    /**
     * Sets the animator duration scale.
     *
     * @param context       Application context.
     * @param newAnimScale  The value to set the duration scale to.
     */
    public static void setAnimatorDurationScale(Context context, float newAnimScale) throws InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        // The read uses a default of 0, and below API 17 the value stays 0. In those cases any
        // non-zero new scale counts as a change.
        float prevAnimScale = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            prevAnimScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0);
        }

        // An unchanged scale skips both the reflective lookup and the call.
        if (prevAnimScale != newAnimScale) {
            Object[] durationScaleMethodArg = new Object[]{newAnimScale};

            // Set the duration scale.
            if (durationScaleMethod == null) {
                String valueAnimatorName_durationScale = "setDurationScale";
                // Throws ClassNotFoundException to the caller if the class cannot be loaded.
                Class<?> valueAnimatorClasz = Class.forName("android.animation.ValueAnimator");
                Method[] allMethods = valueAnimatorClasz.getMethods();
                // Takes the first public method with the matching name and does not check its
                // parameter types.
                for (Method thisClaszMethod : allMethods) {
                    String allName = thisClaszMethod.getName();

                    if (valueAnimatorName_durationScale.equals(allName)) {
                        durationScaleMethod = thisClaszMethod;
                        break;
                    }
                }
            }
            if (durationScaleMethod != null) {
                // The target is null, which reflection accepts only for a static method. Failures
                // come out as InvocationTargetException or IllegalAccessException to the caller.
                durationScaleMethod.invoke(null, durationScaleMethodArg);
            }
        }
    }
}
