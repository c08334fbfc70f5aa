package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.*;

import software.bernie.geckolib.cache.object.*;

/** Stand-in for GeckoLib's GeoRenderer. */
public interface GeoRenderer {
	default void createVerticesOfQuad(GeoQuad quad, Matrix4f pose, Vector3f normal, VertexConsumer buffer,
			int light, int overlay, int color) {
		for (GeoVertex vertex : quad.vertices()) {
			Vector4f point = pose.transform(new Vector4f(vertex.position(), 1));
			buffer.addVertex(point.x, point.y, point.z, color, vertex.texU(), vertex.texV(), overlay, light,
					normal.x, normal.y, normal.z);
		}
	}
}
