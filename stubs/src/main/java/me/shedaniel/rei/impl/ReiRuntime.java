// Stand-in for REI's runtime: takes the "rei_client" plugins' registrations and answers the overlay's
// questions: the focused stack under the mouse, a screen's exclusion zones, the config addons.
package me.shedaniel.rei.impl;

import dev.architectury.event.CompoundEventResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.config.addon.ConfigAddon;
import me.shedaniel.rei.api.client.config.addon.ConfigAddonRegistry;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;
import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.class_437;

public final class ReiRuntime implements ConfigAddonRegistry, ScreenRegistry, ExclusionZones {
	private final List<ConfigAddon> addons = new ArrayList<>();
	private final List<FocusedStackProvider> focusedStackProviders = new ArrayList<>();
	private final List<Zone<?>> zones = new ArrayList<>();

	public ReiRuntime(List<REIClientPlugin> plugins) {
		for (REIClientPlugin plugin : plugins) {
			plugin.registerConfigAddons(this);
			plugin.registerScreens(this);
			plugin.registerExclusionZones(this);
		}
	}

	@Override
	public void register(ConfigAddon addon) {
		addons.add(addon);
	}

	@Override
	public void registerFocusedStack(FocusedStackProvider provider) {
		focusedStackProviders.add(provider);
	}

	@Override
	public <T extends class_437> void register(Class<T> screenClass, ExclusionZonesProvider<T> provider) {
		zones.add(new Zone<>(screenClass, provider));
	}

	/** The first provider that interrupts decides; one that passes lets the next answer. */
	public Optional<EntryStack<?>> focusedStack(class_437 screen, int mouseX, int mouseY) {
		for (FocusedStackProvider provider : focusedStackProviders) {
			CompoundEventResult<EntryStack<?>> result = provider.provide(screen, new Point(mouseX, mouseY));
			if (result.interruptsFurtherEvaluation()) {
				return Optional.ofNullable(result.object());
			}
		}
		return Optional.empty();
	}

	public List<Rectangle> exclusionZones(class_437 screen) {
		List<Rectangle> rectangles = new ArrayList<>();
		for (Zone<?> zone : zones) {
			zone.collect(screen, rectangles);
		}
		return rectangles;
	}

	public List<ConfigAddon> configAddons() {
		return addons;
	}

	private record Zone<T extends class_437>(Class<T> screenClass, ExclusionZonesProvider<T> provider) {
		void collect(class_437 screen, List<Rectangle> into) {
			if (screenClass.isInstance(screen)) {
				into.addAll(provider.provide(screenClass.cast(screen)));
			}
		}
	}
}
