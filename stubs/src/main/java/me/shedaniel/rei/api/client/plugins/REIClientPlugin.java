// Stand-in for REI's REIClientPlugin: the "rei_client" entrypoint, called with REI's registries.
package me.shedaniel.rei.api.client.plugins;

import me.shedaniel.rei.api.client.config.addon.ConfigAddonRegistry;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;

public interface REIClientPlugin {
	default void registerConfigAddons(ConfigAddonRegistry registry) {
	}

	default void registerScreens(ScreenRegistry registry) {
	}

	default void registerExclusionZones(ExclusionZones zones) {
	}
}
