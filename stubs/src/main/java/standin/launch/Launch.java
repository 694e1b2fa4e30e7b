// Stand-in for the host's start as Fabric Loader does it: sets up Mixin with the mixins configs named
// by every fabric.mod.json on the class path, then runs the stand-in client in a fresh transforming
// class loader (the stand-in for Fabric's Knot).
package standin.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launch {
	private static StandinMixinService service;

	private Launch() {
	}

	public static void main(String[] args) {
		run(System.in, System.out);
	}

	/** Runs the stand-in client once, with the mod's classes (and the game's) loaded anew. */
	public static synchronized void run(InputStream in, PrintStream out) {
		if (service == null) {
			service = start();
		}
		TransformingClassLoader loader = new TransformingClassLoader(Launch.class.getClassLoader(), service.transformer());
		service.use(loader);
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try {
			Class<?> client = loader.loadClass("standin.client.ConsoleClient");
			client.getMethod("run", InputStream.class, PrintStream.class).invoke(null, in, out);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException runtime) {
				throw runtime;
			}
			if (cause instanceof Error error) {
				throw error;
			}
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot start the stand-in client", e);
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	private static StandinMixinService start() {
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT);
		for (String config : mixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		StandinMixinService started = (StandinMixinService) MixinService.getService();
		started.gotoPhase(Phase.DEFAULT);
		return started;
	}

	/** The mixins configs named in every fabric.mod.json: plain names, or objects with a "config". */
	private static List<String> mixinConfigs() {
		List<String> configs = new ArrayList<>();
		try {
			for (URL url : Collections.list(Launch.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					JsonArray mixins = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("mixins");
					if (mixins == null) {
						continue;
					}
					for (JsonElement entry : mixins) {
						configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return configs;
	}
}
