// Stand-in for Fabric API's ScreenEvents: AFTER_INIT for every screen, afterRender per screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.ScreenEventHolder;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Unlike Fabric API's ScreenEvents, this stub has no BEFORE_INIT, beforeRender or remove events.
 */
public final class ScreenEvents {
	public static final Event<AfterInit> AFTER_INIT = new Event<>();

	private ScreenEvents() {
	}

	public static Event<AfterRender> afterRender(class_437 screen) {
		return ScreenEventHolder.of(screen).afterRender;
	}

	public interface AfterInit {
		void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
	}

	public interface AfterRender {
		void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
	}
}
