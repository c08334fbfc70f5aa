package net.neoforged.fml.common;

import java.lang.annotation.*;

import net.neoforged.api.distmarker.Dist;

/** Stand-in for NeoForge's @Mod: a mod's entry class. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
	String value();

	Dist[] dist();
}
