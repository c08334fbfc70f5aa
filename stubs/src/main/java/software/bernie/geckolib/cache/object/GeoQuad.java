package software.bernie.geckolib.cache.object;

/** Stand-in for GeckoLib's GeoQuad. */
public record GeoQuad(GeoVertex[] vertices) {
}
