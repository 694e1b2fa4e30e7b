// Stand-in for REI's ExclusionZones: areas of a screen class that REI's overlay keeps clear.
package me.shedaniel.rei.api.client.registry.screen;

import java.util.Collection;

import me.shedaniel.math.Rectangle;
import net.minecraft.class_437;

public interface ExclusionZones {
	<T extends class_437> void register(Class<T> screenClass, ExclusionZonesProvider<T> provider);

	interface ExclusionZonesProvider<T> {
		Collection<Rectangle> provide(T screen);
	}
}
