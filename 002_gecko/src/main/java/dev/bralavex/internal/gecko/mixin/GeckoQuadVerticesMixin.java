/*
 * Wraps GeckoLib's GeoRenderer.createVerticesOfQuad. With the ExtraSettings flag on, it writes
 * each quad vertex straight to the VertexConsumer: the position is transformed by the matrix, and
 * the supplied normal, color, UV, overlay and light are passed along unchanged. With the flag off,
 * the original method runs.
 */
package dev.bralavex.internal.gecko.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.norrotix.ExtraSettings;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

@Pseudo
@Mixin(targets = "software.bernie.geckolib.renderer.GeoRenderer", remap = false)
public interface GeckoQuadVerticesMixin {

    @WrapMethod(method = "createVerticesOfQuad", remap = false)
    default void lua$vertices(GeoQuad quad, Matrix4f matrix, Vector3f normal,
                              VertexConsumer buffer, int light, int overlay, int color,
                              Operation<Void> original) {
        if (!ExtraSettings.geckoBetterRendering) {
            original.call(quad, matrix, normal, buffer, light, overlay, color);
            return;
        }

        // One reusable vector for transforming every vertex of the quad.
        final Vector4f scratch = new Vector4f();
        for (GeoVertex vertex : quad.vertices()) {
            Vector3f p = vertex.position();
            // A w of 1 makes the matrix's translation apply; for example, position (1,0,0) under a
            // translation by (0,2,0) becomes (1,2,0).
            matrix.transform(scratch.set(p.x(), p.y(), p.z(), 1.0F));
            // The normal is written exactly as passed in; this loop does not transform it.
            buffer.addVertex(
                    scratch.x(), scratch.y(), scratch.z(),
                    color,
                    vertex.texU(), vertex.texV(),
                    overlay, light,
                    normal.x(), normal.y(), normal.z()
            );
        }
    }
}
