/*
 * Wraps GeckoLib's RenderUtil.rotateMatrixAroundBone so that, when the ExtraSettings flag is on,
 * the rotation of a bone of exactly class GeoBone goes onto the PoseStack as one quaternion built
 * by GeckoMath. If every angle is zero, nothing is applied. The original method runs instead when
 * the flag is off, for GeoBone subclasses, and for non-finite angles.
 */
package dev.bralavex.internal.gecko.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.bralavex.internal.gecko.GeckoMath;
import dev.norrotix.ExtraSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

import software.bernie.geckolib.cache.object.GeoBone;

@Pseudo
@Mixin(targets = "software.bernie.geckolib.util.RenderUtil", remap = false)
public abstract class GeckoBoneRotationMixin {

    @WrapMethod(method = "rotateMatrixAroundBone", remap = false)
    private static void lua$rotate(PoseStack stack, GeoBone bone, Operation<Void> original) {
        // Subclasses of GeoBone always go through the original implementation.
        if (!ExtraSettings.geckoBetterRendering || bone.getClass() != GeoBone.class) {
            original.call(stack, bone);
            return;
        }
        final float z = bone.getRotZ();
        final float y = bone.getRotY();
        final float x = bone.getRotX();
        // NaN or infinite angles go to the original method, so their handling stays as it was.
        if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z)) {
            original.call(stack, bone);
            return;
        }
        // A zero rotation is the identity, so skipping mulPose saves the matrix multiply.
        if (x != 0f || y != 0f || z != 0f) {
            stack.mulPose(GeckoMath.rotation(x, y, z));
        }
    }
}
