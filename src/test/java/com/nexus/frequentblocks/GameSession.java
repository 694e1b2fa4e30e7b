package com.nexus.frequentblocks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.launch.Launch;

/**
 * Starts the game through the stand-in loader, as a player would, in a config folder of the test's
 * own: feeds it input lines and returns what it printed.
 */
final class GameSession {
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

	Path file(String name) {
		return configDir.resolve("frequent-block-picker").resolve(name);
	}

	void writeSettings(String json) throws IOException {
		Files.createDirectories(file("settings.json").getParent());
		Files.writeString(file("settings.json"), json);
	}

	static List<String> lines(String output, String prefix) {
		return output.lines().filter(line -> line.startsWith(prefix)).toList();
	}
}
