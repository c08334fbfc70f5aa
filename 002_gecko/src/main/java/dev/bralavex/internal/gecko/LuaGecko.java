/*
 * Registers an empty, client-only NeoForge mod entry point.
 */
package dev.bralavex.internal.gecko;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

@Mod(value = "lua_gecko_better_fps", dist = Dist.CLIENT)
public final class LuaGecko {
}
