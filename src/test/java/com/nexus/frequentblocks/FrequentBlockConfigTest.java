/*
 * Drives FrequentBlockConfig.load against a settings.json under a temporary fabric.configDir. It
 * covers the defaults written on first start, clamping and rewriting of out-of-range numbers,
 * per-side sizes that inherit the shared ones, the legacy dualPanelEnabled flag against
 * panelLayout, enum fallback per setting, and replacement of a malformed file. The saved helper
 * rereads the file, which shows that load also persists the values it settled on.
 */
package com.nexus.frequentblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		// Set before each test so load resolves into this test's temporary folder; the property is
		// process-wide, not per test.
		System.setProperty("fabric.configDir", configDir.toString());
	}

	@Test
	void startWritesDefaultsAndRewritesOutOfRangeValues() throws IOException {
		// No file exists yet, so this load creates it with defaults.
		FrequentBlockConfig.load();
		JsonObject defaults = saved();
		assertEquals("default", defaults.get("activeProfile").getAsString());
		assertEquals("top_right", defaults.get("anchor").getAsString());
		assertEquals(5, defaults.get("columns").getAsInt());
		assertEquals(6, defaults.get("rows").getAsInt());
		assertEquals("single", defaults.get("panelLayout").getAsString());
		assertEquals("en", defaults.get("language").getAsString());

		// 40 columns clamp to 12, -3 rows to 1, jp becomes JA, and a radius of 5 becomes 16; keys
		// absent here, such as anchor, are filled with defaults when the file is rewritten.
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

	@Test
	void perSideSizesOfZeroOrLessInheritTheSharedOnes() throws IOException {
		// leftColumns 0 and leftRows -1 take the shared values. rows 20 is first clamped to 12, so
		// both row sides read 12, while rightColumns 3 is kept.
		FrequentBlockConfig config = loadFrom("{\"columns\": 7, \"leftColumns\": 0, \"rightColumns\": 3, \"rows\": 20, \"leftRows\": -1}");
		assertEquals(7, config.leftColumns());
		assertEquals(3, config.rightColumns());
		assertEquals(12, config.leftRows());
		assertEquals(12, config.rightRows());
	}

	@Test
	void theLegacyDualPanelFlagDecidesOnlyWithoutAKnownLayout() throws IOException {
		// With no panelLayout, or with an unknown one such as wide, dualPanelEnabled true yields
		// TWO_COLUMN.
		assertEquals(FrequentBlockConfig.PanelLayout.TWO_COLUMN, loadFrom("{\"dualPanelEnabled\": true}").panelLayout());
		assertEquals(FrequentBlockConfig.PanelLayout.TWO_COLUMN, loadFrom("{\"dualPanelEnabled\": true, \"panelLayout\": \"wide\"}").panelLayout());
		// A known layout wins whatever its case, and the flag reported back follows it:
		// INDEPENDENT reports false, while single keeps true.
		FrequentBlockConfig independent = loadFrom("{\"dualPanelEnabled\": true, \"panelLayout\": \"INDEPENDENT\"}");
		assertEquals(FrequentBlockConfig.PanelLayout.INDEPENDENT, independent.panelLayout());
		assertFalse(independent.dualPanelEnabled());
		assertTrue(loadFrom("{\"dualPanelEnabled\": true, \"panelLayout\": \"single\"}").dualPanelEnabled());
	}

	@Test
	void unknownEnumNamesFallBackPerSetting() throws IOException {
		// Bottom_Left still matches, so names are compared without case. Unknown names fall back
		// per setting: LIGHT, OFF, LEFT for recent and RIGHT for frequent, so the two placements
		// have different fallbacks.
		FrequentBlockConfig config = loadFrom("{\"anchor\": \"Bottom_Left\", \"theme\": \"neon\", \"debugLogMode\": \"loud\","
			+ " \"recentPlacement\": \"up\", \"frequentPlacement\": \"up\", \"suggestedPlacement\": \"HIDDEN\"}");
		assertEquals(FrequentBlockConfig.Anchor.BOTTOM_LEFT, config.anchor());
		assertEquals(FrequentBlockConfig.UiTheme.LIGHT, config.theme());
		assertEquals(FrequentBlockConfig.DebugLogMode.OFF, config.debugLogMode());
		assertEquals(FrequentBlockConfig.SectionPlacement.LEFT, config.recentPlacement());
		assertEquals(FrequentBlockConfig.SectionPlacement.RIGHT, config.frequentPlacement());
		assertEquals(FrequentBlockConfig.SectionPlacement.HIDDEN, config.suggestedPlacement());
		// An unknown anchor falls back to TOP_RIGHT, the same as the default.
		assertEquals(FrequentBlockConfig.Anchor.TOP_RIGHT, loadFrom("{\"anchor\": \"middle\"}").anchor());
	}

	@Test
	void anUnreadableFileIsReplacedByTheDefaults() throws IOException {
		// Truncated JSON: the 9 that was readable is discarded, and the whole file is replaced by
		// defaults with 5 columns.
		FrequentBlockConfig config = loadFrom("{\"columns\": 9, \"rows\": ");
		assertEquals(5, config.columns());
		assertEquals(5, saved().get("columns").getAsInt());
	}

	private FrequentBlockConfig loadFrom(String json) throws IOException {
		// The folder may not exist yet, because load has not run earlier in this test.
		Files.createDirectories(settings().getParent());
		Files.writeString(settings(), json);
		return FrequentBlockConfig.load();
	}

	private Path settings() {
		return configDir.resolve("frequent-block-picker").resolve("settings.json");
	}

	private JsonObject saved() throws IOException {
		return JsonParser.parseString(Files.readString(settings())).getAsJsonObject();
	}
}
