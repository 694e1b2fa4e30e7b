// Stand-in for Fabric's Knot class loader: child-first, it defines the game's and the mods' classes
// itself from the bytes its parent holds, passed through the Mixin transformer.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingClassLoader extends ClassLoader {
	/** The JDK and the libraries that stay shared between runs (SQLite's native library loads once). */
	private static final String[] PARENT_FIRST = {"java.", "com.google.", "org.sqlite."};

	private final IMixinTransformer transformer;

	TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
		super("standin-knot", parent);
		this.transformer = transformer;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : PARENT_FIRST) {
			if (name.startsWith(prefix)) {
				return super.loadClass(name, resolve);
			}
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes = readClass(getParent(), name);
				if (bytes == null) {
					throw new ClassNotFoundException(name);
				}
				bytes = transformer.transformClassBytes(name, name, bytes);
				loaded = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) {
				resolveClass(loaded);
			}
			return loaded;
		}
	}

	boolean isLoaded(String name) {
		return findLoadedClass(name) != null;
	}

	/** The untransformed bytes of a class, read as a resource (works with a manifest-only class path too). */
	static byte[] readClass(ClassLoader from, String name) throws ClassNotFoundException {
		try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
