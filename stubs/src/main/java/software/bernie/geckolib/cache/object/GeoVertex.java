package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

/** Stand-in for GeckoLib's GeoVertex. */
public record GeoVertex(Vector3f position, float texU, float texV) {
}
