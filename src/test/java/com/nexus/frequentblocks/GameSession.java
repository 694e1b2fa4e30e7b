package com.nexus.frequentblocks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import standin.launch.Launch;

/**
 * Starts the game through the stand-in loader, as a player would, in a config folder of the test's
 * own: feeds it input lines and returns what it printed.
 */
final class GameSession {
	/** Opens the settings screen, goes to the Data page and exports the active profile. */
	private static final String[] EXPORT = {"open config", "click 110 125", "click 110 100"};
	private final Path configDir;

	GameSession(Path configDir) {
		this.configDir = configDir;
	}

	String play(String... input) {
		System.setProperty("fabric.configDir", configDir.toString());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Launch.run(new ByteArrayInputStream(String.join("\n", input).getBytes(StandardCharsets.UTF_8)), new PrintStream(output, true, StandardCharsets.UTF_8));
		return output.toString(StandardCharsets.UTF_8);
	}

	/** Plays, then exports the profile before the game ends (picks are saved every 10 only). */
	String playAndExport(String... input) {
		return play(Stream.concat(Arrays.stream(input), Arrays.stream(EXPORT)).toArray(String[]::new));
	}

	Path file(String name) {
		return configDir.resolve("frequent-block-picker").resolve(name);
	}

	void writeSettings(String json) throws IOException {
		Files.createDirectories(file("settings.json").getParent());
		Files.writeString(file("settings.json"), json);
	}

	JsonObject settings() throws IOException {
		return JsonParser.parseString(Files.readString(file("settings.json"))).getAsJsonObject();
	}

	JsonObject exported(String profile) throws IOException {
		return JsonParser.parseString(Files.readString(file("exports/" + profile + ".json"))).getAsJsonObject();
	}

	/** The ids of the items drawn last at that y, from minX rightwards, left to right: one row of slots. */
	static List<String> row(String output, int y, int minX) {
		List<String> items = new ArrayList<>();
		int lastX = Integer.MAX_VALUE;
		for (String line : lines(output, "item ")) {
			String[] words = line.split(" ");
			int x = Integer.parseInt(words[2]);
			if (Integer.parseInt(words[3]) == y && x >= minX) {
				// A new frame draws the row again from the left.
				if (x <= lastX) {
					items.clear();
				}
				items.add(words[1]);
				lastX = x;
			}
		}
		return items;
	}

	/** The output of each render, from its "frame" line on. */
	static List<String> frames(String output) {
		return sections(output, "frame ");
	}

	/** The output of each "show", from its first hotbar line on. */
	static List<String> shows(String output) {
		return sections(output, "hotbar 0 ");
	}

	private static List<String> sections(String output, String start) {
		return Arrays.stream(output.split("(?m)^" + start)).skip(1).toList();
	}

	static List<String> lines(String output, String prefix) {
		return output.lines().filter(line -> line.startsWith(prefix)).toList();
	}
}
