package software.bernie.geckolib.cache.object;

/** Stand-in for GeckoLib's GeoBone: its rotation, in radians. */
public class GeoBone {
	private float rotX;
	private float rotY;
	private float rotZ;

	public float getRotX() {
		return rotX;
	}

	public float getRotY() {
		return rotY;
	}

	public float getRotZ() {
		return rotZ;
	}

	public void updateRotation(float x, float y, float z) {
		rotX = x;
		rotY = y;
		rotZ = z;
	}
}
