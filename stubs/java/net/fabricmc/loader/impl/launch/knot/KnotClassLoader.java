// Stand-in for Fabric's Knot class loader: defines the game's, Fabric's and the mods' classes
// itself, each passed through Mixin's transformer; the JDK and the libraries stay with the parent.
// Not Fabric's code.
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class KnotClassLoader extends ClassLoader {
    private static final String[] PARENT_PACKAGES = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "com.google.", "org.lwjgl.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
            "net.fabricmc.loader.impl.launch."};

    IMixinTransformer transformer;

    KnotClassLoader(ClassLoader parent) {
        super("knot", parent);
    }

    static { registerAsParallelCapable(); }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = isParentPackage(name) ? null : readClass(name);
                if (bytes == null) return getParent().loadClass(name);
                bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    private static boolean isParentPackage(String name) {
        for (String p : PARENT_PACKAGES) {
            if (name.startsWith(p)) return true;
        }
        return false;
    }

    /** The class file's bytes as the parent's class path holds them, or null. */
    byte[] readClass(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
