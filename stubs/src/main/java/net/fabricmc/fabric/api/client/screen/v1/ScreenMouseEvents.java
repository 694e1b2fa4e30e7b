// Stand-in for Fabric API's ScreenMouseEvents: per-screen listeners that may withhold a mouse press,
// drag or release from the screen by returning false.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.ScreenEventHolder;
import net.minecraft.class_11909;
import net.minecraft.class_437;

/**
 * Fabric API's ScreenMouseEvents also has before and after click and release events and scroll
 * events, which this stub lacks.
 */
public final class ScreenMouseEvents {
	private ScreenMouseEvents() {
	}

	public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
		return ScreenEventHolder.of(screen).allowMouseClick;
	}

	public static Event<AllowMouseDrag> allowMouseDrag(class_437 screen) {
		return ScreenEventHolder.of(screen).allowMouseDrag;
	}

	public static Event<AllowMouseRelease> allowMouseRelease(class_437 screen) {
		return ScreenEventHolder.of(screen).allowMouseRelease;
	}

	public interface AllowMouseClick {
		boolean allowMouseClick(class_437 screen, class_11909 click);
	}

	public interface AllowMouseDrag {
		boolean allowMouseDrag(class_437 screen, class_11909 click, double horizontalAmount, double verticalAmount);
	}

	public interface AllowMouseRelease {
		boolean allowMouseRelease(class_437 screen, class_11909 click);
	}
}
