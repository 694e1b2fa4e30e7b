// Stand-in for REI's ScreenRegistry: providers of the stack under the mouse, asked in order.
package me.shedaniel.rei.api.client.registry.screen;

import dev.architectury.event.CompoundEventResult;
import me.shedaniel.math.Point;
import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.class_437;

public interface ScreenRegistry {
	void registerFocusedStack(FocusedStackProvider provider);

	interface FocusedStackProvider {
		CompoundEventResult<EntryStack<?>> provide(class_437 screen, Point mouse);
	}
}
