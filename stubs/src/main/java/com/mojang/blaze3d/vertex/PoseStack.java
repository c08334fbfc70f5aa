package com.mojang.blaze3d.vertex;

import org.joml.*;

/** Stand-in for Minecraft's PoseStack: one pose, which mulPose multiplies. */
public class PoseStack {
	private final Matrix4f pose = new Matrix4f();

	public void mulPose(Quaternionf rotation) {
		pose.rotate(rotation);
	}

	public Matrix4f pose() {
		return pose;
	}
}
