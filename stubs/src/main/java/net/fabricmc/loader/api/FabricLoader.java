// Stand-in for Fabric Loader's FabricLoader: the config folder (system property fabric.configDir,
// default run/config), the mods described by every fabric.mod.json on the class path, the game's and
// the loader's own containers, and the entrypoint instances of each mod.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoader() {
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return Path.of(System.getProperty("fabric.configDir", "run/config")).toAbsolutePath();
	}

	public Optional<ModContainer> getModContainer(String id) {
		return switch (id) {
			case "minecraft" -> Optional.of(container("1.21.10"));
			case "fabricloader" -> Optional.of(container("0.17.2"));
			default -> Optional.empty();
		};
	}

	/** Creates each mod's entrypoint classes for the key, as the game asks for them. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject all = mod.getAsJsonObject("entrypoints");
			if (all == null || !all.has(key)) {
				continue;
			}
			for (JsonElement entry : all.getAsJsonArray(key)) {
				String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
				try {
					Class<?> entrypointClass = Class.forName(className, true, FabricLoader.class.getClassLoader());
					entrypoints.add(type.cast(entrypointClass.getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create entrypoint " + className, e);
				}
			}
		}
		return entrypoints;
	}

	private static ModContainer container(String version) {
		return new ModContainer(new ModMetadata(new Version(version)));
	}
}
