// Stand-in for Fabric's launcher: reads each fabric.mod.json on the class path, weaves the mixin
// configs they name with the real Mixin library, then starts the stand-in game, which calls the
// client entrypoints. Not Fabric's code.
package net.fabricmc.loader.impl.launch.knot;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class KnotClient {
    private KnotClient() {
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader parent = KnotClient.class.getClassLoader();
        KnotClassLoader loader = new KnotClassLoader(parent);
        MixinServiceKnot.classLoader = loader;

        MixinBootstrap.init();
        for (JsonObject mod : readModJsons(parent)) {
            if (!mod.has("mixins")) continue;
            for (JsonElement e : mod.getAsJsonArray("mixins")) {
                // The environment field of an object entry is ignored, so every config is added;
                // Fabric Loader skips configs meant for the other side.
                Mixins.addConfiguration(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Mixin keeps phase changes to its launchers: gotoPhase is package-private.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.transformer = MixinServiceKnot.transformerFactory.createTransformer();

        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Every fabric.mod.json the loader can see, parsed. */
    public static List<JsonObject> readModJsons(ClassLoader loader) {
        List<JsonObject> mods = new ArrayList<>();
        try {
            // Only fabric.mod.json files on the class path are read; Fabric Loader also loads mod
            // jars from the mods folder.
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }
}
