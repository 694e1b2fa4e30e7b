// The stand-in game's front end: it starts the stand-in Minecraft client in a singleplayer world with a
// creative player, runs the mods' "client" entrypoints and hands the "rei_client" plugins to the
// stand-in REI, then reads one input event per line (see README) and prints what the game shows.
package standin.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.config.addon.ConfigAddon;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.impl.ReiRuntime;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_481;
import net.minecraft.class_7923;

/**
 * Builds the client once, then turns each input line into a call on the client, its player, the
 * open screen or the REI runtime. Bad input throws BadInput, which run prints as a line starting
 * with "?" before going on to the next line. handle reads the open screen before it acts, and
 * mouse keeps the last pointer position, so a drag is measured from the previous event.
 */
public final class ConsoleClient {
	private static final int WIDTH = 480;
	private static final int HEIGHT = 270;
	private final PrintStream out;
	private final class_310 client;
	private final ReiRuntime rei;
	private final List<ModMenuApi> modMenuEntrypoints;
	private String world = "singleplayer New World";
	private int mouseX;
	private int mouseY;

	private ConsoleClient(PrintStream out) {
		this.out = out;
		client = new class_310(out, WIDTH, HEIGHT);
		client.joinSingleplayer("New World");
		FabricLoader loader = FabricLoader.getInstance();
		// Only the "client" entrypoints run here, whereas Fabric Loader on a client runs the
		// "main" entrypoints before them.
		loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		rei = new ReiRuntime(loader.getEntrypoints("rei_client", REIClientPlugin.class));
		modMenuEntrypoints = loader.getEntrypoints("modmenu", ModMenuApi.class);
		out.printf("ready %dx%d, creative, %s%n", WIDTH, HEIGHT, world);
	}

	public static void run(InputStream in, PrintStream out) throws IOException {
		ConsoleClient console = new ConsoleClient(out);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			String input = line.strip();
			if (input.isEmpty() || input.startsWith("#")) {
				continue;
			}
			try {
				console.handle(input);
			} catch (BadInput e) {
				out.println("? " + e.getMessage());
			}
		}
	}

	private void handle(String input) {
		String[] words = input.split("\\s+");
		String rest = input.substring(words[0].length()).strip();
		class_437 screen = client.field_1755;
		switch (words[0]) {
			case "open" -> {
				switch (word(words, 1)) {
					case "creative" -> client.method_1507(new class_481(client.field_1724));
					case "config" -> openModMenuConfig();
					default -> throw new BadInput("open creative | open config");
				}
			}
			case "modmenu" -> openModMenuConfig();
			case "close" -> {
				if (screen != null) {
					screen.method_25419();
				}
			}
			case "move" -> moveMouse(number(words, 1), number(words, 2));
			case "click", "drag", "release" -> mouse(words[0], number(words, 1), number(words, 2), words.length > 3 ? (int) number(words, 3) : 0);
			case "scroll" -> {
				moveMouse(number(words, 1), number(words, 2));
				if (screen != null) {
					// Scrolling goes straight to the screen and skips the allowMouseScroll, before
					// and after listeners that Fabric API fires around it.
					screen.method_25401(mouseX, mouseY, 0, number(words, 3));
				}
			}
			case "type" -> {
				if (screen != null) {
					screen.typeText(rest);
				}
			}
			case "render" -> client.render(mouseX, mouseY);
			case "tick" -> {
				for (int i = words.length > 1 ? (int) number(words, 1) : 1; i > 0; i--) {
					client.tick();
				}
			}
			case "pick" -> pick(item(words, 1));
			case "hold" -> client.field_1724.method_31548().setStack(slot(words, 1), item(words, 2).method_7854());
			case "select" -> client.field_1724.method_31548().setSelectedSlot(slot(words, 1));
			case "cursor" -> client.field_1724.field_7512.method_34254(words.length > 1 ? item(words, 1).method_7854() : class_1799.field_8037);
			case "gamemode" -> client.field_1724.setCreative(switch (word(words, 1)) {
				case "creative" -> true;
				case "survival" -> false;
				default -> throw new BadInput("gamemode creative|survival");
			});
			case "world" -> joinWorld(word(words, 1), rest.substring(words[1].length()).strip());
			case "pos" -> client.moveTo(new class_2338((int) number(words, 1), (int) number(words, 2), (int) number(words, 3)),
				words.length > 4 ? words[4] : "minecraft:overworld");
			case "rei" -> rei(word(words, 1), words);
			case "show" -> show();
			default -> throw new BadInput("unknown input: " + words[0]);
		}
	}

	private void moveMouse(double x, double y) {
		mouseX = (int) x;
		mouseY = (int) y;
	}

	/** Fabric's allow listeners see the event first; any that refuses keeps it from the screen. */
	private void mouse(String kind, double x, double y, int button) {
		if (x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT) {
			throw new BadInput("the mouse stays on the " + WIDTH + "x" + HEIGHT + " screen");
		}
		double dragX = x - mouseX;
		double dragY = y - mouseY;
		moveMouse(x, y);
		class_437 screen = client.field_1755;
		if (screen == null) {
			return;
		}
		class_11909 click = new class_11909(x, y, button);
		boolean allowed = switch (kind) {
			case "click" -> ScreenMouseEvents.allowMouseClick(screen).listeners().stream().allMatch(listener -> listener.allowMouseClick(screen, click));
			case "drag" -> ScreenMouseEvents.allowMouseDrag(screen).listeners().stream().allMatch(listener -> listener.allowMouseDrag(screen, click, dragX, dragY));
			default -> ScreenMouseEvents.allowMouseRelease(screen).listeners().stream().allMatch(listener -> listener.allowMouseRelease(screen, click));
		};
		if (allowed && "click".equals(kind)) {
			// Only a click reaches the screen, and no before or after listener runs; Minecraft
			// also hands drags and releases to the screen, and Fabric API fires its before and
			// after events around each.
			screen.mouseClicked(x, y, button);
		}
	}

	/** Middle click on a block of that item in the world: a creative player gets it in hand. */
	private void pick(class_1792 item) {
		if (client.field_1755 != null) {
			out.println("pick needs the world: close the screen first");
			return;
		}
		class_1661 inventory = client.field_1724.method_31548();
		int slot = 0;
		while (slot < 9 && inventory.getStack(slot).method_7909() != item) {
			slot++;
		}
		if (slot < 9) {
			inventory.setSelectedSlot(slot);
		} else if (client.field_1724.method_68878()) {
			inventory.setStack(inventory.method_67532(), item.method_7854());
		}
		client.field_1690.field_1871.press();
		out.println("hand " + inventory.method_7391());
	}

	private void joinWorld(String kind, String name) {
		switch (kind) {
			case "server" -> client.joinServer(name);
			case "singleplayer" -> client.joinSingleplayer(name);
			default -> throw new BadInput("world server ADDRESS | world singleplayer NAME");
		}
		world = kind + " " + name;
		out.println("world " + world);
	}

	private void openModMenuConfig() {
		for (ModMenuApi entrypoint : modMenuEntrypoints) {
			ConfigScreenFactory<?> factory = entrypoint.getModConfigScreenFactory();
			class_437 configScreen = factory == null ? null : factory.create(client.field_1755);
			if (configScreen != null) {
				client.method_1507(configScreen);
				return;
			}
		}
		out.println("modmenu: no config screen");
	}

	private void rei(String question, String[] words) {
		class_437 screen = client.field_1755;
		switch (question) {
			case "focus" -> out.println("rei focus " + (screen == null ? "none"
				: rei.focusedStack(screen, (int) number(words, 2), (int) number(words, 3)).map(entry -> entry.getValue().toString()).orElse("none")));
			case "zones" -> {
				List<Rectangle> zones = screen == null ? List.of() : rei.exclusionZones(screen);
				zones.forEach(zone -> out.println("rei zone " + zone));
				if (zones.isEmpty()) {
					out.println("rei zones none");
				}
			}
			case "config" -> {
				for (ConfigAddon addon : rei.configAddons()) {
					out.println("rei addon \"" + addon.getName().getString() + "\" - " + addon.getDescription().getString());
				}
				if (!rei.configAddons().isEmpty()) {
					client.method_1507(rei.configAddons().getFirst().createScreen(screen));
				}
			}
			default -> throw new BadInput("rei focus X Y | rei zones | rei config");
		}
	}

	private void show() {
		class_1661 inventory = client.field_1724.method_31548();
		for (int i = 0; i < 9; i++) {
			out.println("hotbar " + i + " " + inventory.getStack(i) + (i == inventory.method_67532() ? " selected" : ""));
		}
		out.println("cursor " + client.field_1724.field_7512.method_34255());
		class_2338 pos = client.field_1724.method_24515();
		out.printf("player %s, %s, at %d %d %d %s%n", client.field_1724.method_68878() ? "creative" : "survival", world,
			pos.method_10263(), pos.method_10264(), pos.method_10260(), client.field_1687.method_27983().method_29177());
		if (client.field_1755 == null) {
			out.println("screen none");
		} else {
			client.field_1755.describe(out);
		}
	}

	private static String word(String[] words, int index) {
		if (index >= words.length) {
			throw new BadInput("missing word after " + String.join(" ", words));
		}
		return words[index];
	}

	private static double number(String[] words, int index) {
		try {
			return Double.parseDouble(word(words, index));
		} catch (NumberFormatException e) {
			throw new BadInput("not a number: " + words[index]);
		}
	}

	private static int slot(String[] words, int index) {
		int slot = (int) number(words, index);
		if (!class_1661.method_7380(slot)) {
			throw new BadInput("hotbar slots are 0-8");
		}
		return slot;
	}

	private static class_1792 item(String[] words, int index) {
		class_2960 id = class_2960.method_12829(word(words, index));
		class_1792 item = id == null ? null : class_7923.field_41178.method_63535(id);
		if (item == null || !id.equals(class_7923.field_41178.method_10221(item))) {
			throw new BadInput("unknown item: " + words[index]);
		}
		return item;
	}

	private static final class BadInput extends RuntimeException {
		BadInput(String message) {
			super(message);
		}
	}
}
