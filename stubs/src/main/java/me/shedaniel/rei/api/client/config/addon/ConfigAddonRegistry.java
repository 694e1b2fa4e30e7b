// Stand-in for REI's ConfigAddonRegistry.
package me.shedaniel.rei.api.client.config.addon;

public interface ConfigAddonRegistry {
	void register(ConfigAddon addon);
}
