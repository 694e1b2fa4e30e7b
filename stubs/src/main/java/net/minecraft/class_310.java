// Stand-in for the Minecraft client (class_310): the player, its world and connection, the current
// screen, the options and the text renderer. The console client (standin.client) drives it; what the
// game would show goes to its output stream.
package net.minecraft;

import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/**
 * Holds the client state that the console drives, and prints each screen change and frame instead
 * of drawing them; unlike Minecraft, a null screen with no world stays empty instead of opening
 * the title screen, and a tick runs only the end-of-tick listeners.
 */
public class class_310 {
	private static class_310 instance;
	public final class_327 field_1772 = new class_327();
	public final class_315 field_1690 = new class_315();
	public final class_746 field_1724 = new class_746();
	public final class_636 field_1761 = new class_636(this);
	public class_437 field_1755;
	public class_638 field_1687;
	private class_642 serverInfo;
	private class_1132 server;
	private class_634 networkHandler;
	private final PrintStream out;
	private final int width;
	private final int height;

	public class_310(PrintStream out, int width, int height) {
		this.out = out;
		this.width = width;
		this.height = height;
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) {
			screen.init(this, width, height);
		}
		print("screen " + (screen == null ? "none" : screen));
	}

	public class_642 method_1558() {
		return serverInfo;
	}

	public boolean method_1542() {
		return server != null;
	}

	public class_1132 method_1576() {
		return server;
	}

	public class_634 method_1562() {
		return networkHandler;
	}

	public void joinServer(String address) {
		serverInfo = new class_642(address);
		server = null;
		networkHandler = new class_634(new class_2535(address));
		enterWorld();
	}

	public void joinSingleplayer(String saveName) {
		serverInfo = null;
		server = new class_1132(Path.of("saves", saveName));
		networkHandler = new class_634(new class_2535("local"));
		enterWorld();
	}

	private void enterWorld() {
		if (field_1687 == null) {
			moveTo(new class_2338(0, 64, 0), "minecraft:overworld");
		}
	}

	public void moveTo(class_2338 pos, String dimension) {
		field_1724.setBlockPos(pos);
		field_1687 = new class_638(new class_5321(class_2960.method_12829(dimension)));
	}

	public void tick() {
		ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
	}

	/** One frame: the screen with its tooltips, then Fabric's after-render listeners. */
	public void render(int mouseX, int mouseY) {
		if (field_1755 == null) {
			print("world view, no screen");
			return;
		}
		class_437 screen = field_1755;
		print("frame " + screen + " mouse " + mouseX + " " + mouseY);
		class_332 context = new class_332(out);
		screen.method_47413(context, mouseX, mouseY, 0.0F);
		ScreenEvents.afterRender(screen).listeners().forEach(listener -> listener.afterRender(screen, context, mouseX, mouseY, 0.0F));
	}

	public void print(String line) {
		out.println(line);
	}
}
