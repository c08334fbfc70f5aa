package dev.bralavex.internal.fastevent;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

/**
 * Client-only {@code @Mod} entry class. Carries no event subscribers of its own.
 */
@Mod(value = "lua_fast_event", dist = Dist.CLIENT)
public final class FastEventModule {
}
