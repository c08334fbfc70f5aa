/*
 * Holds one quaternion helper used by the bone rotation wrapper.
 */
package dev.bralavex.internal.gecko;

import org.joml.Quaternionf;

public final class GeckoMath {

    public static Quaternionf rotation(float x, float y, float z) {
        // Produces Rz·Ry·Rx, so the X rotation applies to vectors first.
        return new Quaternionf().rotationZYX(z, y, x);
    }

    private GeckoMath() {
    }
}
