package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrequentBlockConfigTest {
	@TempDir
	Path configDir;

	@BeforeEach
	void useStandInConfigDir() {
		System.setProperty("fabric.configDir", configDir.toString());
	}

	@Test
	void startWritesDefaultsAndRewritesOutOfRangeValues() throws IOException {
		FrequentBlockConfig.load();
		JsonObject defaults = saved();
		assertEquals("default", defaults.get("activeProfile").getAsString());
		assertEquals("top_right", defaults.get("anchor").getAsString());
		assertEquals(5, defaults.get("columns").getAsInt());
		assertEquals(6, defaults.get("rows").getAsInt());
		assertEquals("single", defaults.get("panelLayout").getAsString());
		assertEquals("en", defaults.get("language").getAsString());

		Files.writeString(settings(), "{\"columns\": 40, \"rows\": -3, \"language\": \"jp\", \"autoProfileRadius\": 5}");
		FrequentBlockConfig config = FrequentBlockConfig.load();
		assertEquals(12, config.columns());
		assertEquals(FrequentBlockConfig.UiLanguage.JA, config.language());
		JsonObject rewritten = saved();
		assertEquals(12, rewritten.get("columns").getAsInt());
		assertEquals(1, rewritten.get("rows").getAsInt());
		assertEquals("ja", rewritten.get("language").getAsString());
		assertEquals(16, rewritten.get("autoProfileRadius").getAsInt());
		assertEquals("top_right", rewritten.get("anchor").getAsString());
	}

	private Path settings() {
		return configDir.resolve("frequent-block-picker").resolve("settings.json");
	}

	private JsonObject saved() throws IOException {
		return JsonParser.parseString(Files.readString(settings())).getAsJsonObject();
	}
}
