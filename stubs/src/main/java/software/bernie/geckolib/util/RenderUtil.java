package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

import software.bernie.geckolib.cache.object.GeoBone;

/** Stand-in for GeckoLib's RenderUtil: one mulPose per non-zero angle, Z, then Y, then X. */
public final class RenderUtil {
	public static void rotateMatrixAroundBone(PoseStack stack, GeoBone bone) {
		if (bone.getRotZ() != 0) {
			stack.mulPose(new Quaternionf().rotationZ(bone.getRotZ()));
		}
		if (bone.getRotY() != 0) {
			stack.mulPose(new Quaternionf().rotationY(bone.getRotY()));
		}
		if (bone.getRotX() != 0) {
			stack.mulPose(new Quaternionf().rotationX(bone.getRotX()));
		}
	}
}
