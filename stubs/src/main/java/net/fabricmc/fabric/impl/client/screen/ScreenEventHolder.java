// Stand-in for Fabric API's per-screen event storage: each screen's events, dropped when it inits
// again so that listeners registered on init do not pile up.
package net.fabricmc.fabric.impl.client.screen;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenEventHolder {
	private static final Map<class_437, ScreenEventHolder> HOLDERS = new WeakHashMap<>();
	public final Event<ScreenEvents.AfterRender> afterRender = new Event<>();
	public final Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = new Event<>();
	public final Event<ScreenMouseEvents.AllowMouseDrag> allowMouseDrag = new Event<>();
	public final Event<ScreenMouseEvents.AllowMouseRelease> allowMouseRelease = new Event<>();

	public static ScreenEventHolder of(class_437 screen) {
		return HOLDERS.computeIfAbsent(screen, ignored -> new ScreenEventHolder());
	}

	public static void reset(class_437 screen) {
		HOLDERS.remove(screen);
	}
}
