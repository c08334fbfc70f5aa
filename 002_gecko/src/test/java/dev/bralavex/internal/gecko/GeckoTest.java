/*
 * Checks that both mods load and that the gecko mod rotates a bone with one mulPose instead of
 * three and emits quad vertices from its own code. Each check is repeated with
 * ExtraSettings.geckoBetterRendering off.
 */
package dev.bralavex.internal.gecko;

import static org.junit.jupiter.api.Assertions.*;
import static standin.Client.rotate;

import dev.bralavex.internal.fastevent.FastEventModule;
import dev.norrotix.ExtraSettings;

import java.util.List;

import org.joml.Matrix4f;
import org.junit.jupiter.api.*;

import software.bernie.geckolib.cache.object.GeoBone;

import standin.Client;
import standin.Client.CountingStack;

public class GeckoTest {
	@AfterEach
	void switchOn() {
		ExtraSettings.geckoBetterRendering = true;
	}

	@Test
	void clientLoadsBothMods() throws Exception {
		Client.main(new String[0]);
		assertInstanceOf(FastEventModule.class, Client.MODS.get("lua_fast_event"));
		assertInstanceOf(LuaGecko.class, Client.MODS.get("lua_gecko_better_fps"));
	}

	@Test
	void boneRotatesByOneQuaternionWhereItCan() {
		CountingStack fast = rotate(new GeoBone(), 0.5f, 0.25f, -1f);
		assertEquals(new Matrix4f(), rotate(new GeoBone(), 0, 0, 0).pose());
		// A NaN angle and a GeoBone subclass each fall back to three calls, one per non-zero
		// angle.
		assertEquals(3, rotate(new GeoBone(), Float.NaN, 0.25f, -1f).calls);
		assertEquals(3, rotate(new GeoBone() { }, 0.5f, 0.25f, -1f).calls);
		ExtraSettings.geckoBetterRendering = false;
		CountingStack original = rotate(new GeoBone(), 0.5f, 0.25f, -1f);
		assertEquals(List.of(1, 3), List.of(fast.calls, original.calls));
		// The single-quaternion pose must match the three-rotation pose to within float rounding.
		assertTrue(fast.pose().equals(original.pose(), 1e-6f));
	}

	@Test
	void quadVerticesAreTransformedAsPoints() {
		// Position (1, 2, 3) scaled by 2 and moved by (10, 20, 30) gives (12, 24, 36), followed by
		// color 7, UV, overlay 10, light 15 and the normal.
		String vertex = "[12.0, 24.0, 36.0, 7, 0.25, 0.5, 10, 15, 0.0, 1.0, 0.0]";
		assertEquals(List.of(vertex + " by the mixin"), Client.emitQuad());
		ExtraSettings.geckoBetterRendering = false;
		assertEquals(List.of(vertex), Client.emitQuad());
	}
}
