// Stand-in for Fabric Loader: the game directory, and the mods read from each fabric.mod.json on
// the class path. Not Fabric's code.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.impl.launch.knot.KnotClient;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private Path gameDir = Path.of("run");
    private List<Mod> mods;

    private FabricLoaderImpl() {
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        // Only mods with a fabric.mod.json are found here; Fabric Loader also lists built-in mods
        // such as minecraft and java.
        return mods().stream().filter(m -> m.getId().equals(id)).findFirst().map(m -> m);
    }

    public List<Mod> mods() {
        if (mods == null) {
            mods = new ArrayList<>();
            for (JsonObject json : KnotClient.readModJsons(getClass().getClassLoader())) {
                List<String> client = new ArrayList<>();
                JsonObject entrypoints = json.getAsJsonObject("entrypoints");
                if (entrypoints != null && entrypoints.has("client")) {
                    // Each entry must be a plain class name here; Fabric Loader also accepts
                    // objects naming an adapter, which getAsString rejects.
                    for (JsonElement e : entrypoints.getAsJsonArray("client")) client.add(e.getAsString());
                }
                mods.add(new Mod(json.get("id").getAsString(), json.get("version").getAsString(), client));
            }
        }
        return mods;
    }

    /** As the game does once its client exists: onInitializeClient of each client entrypoint. */
    public void invokeClientEntrypoints() throws ReflectiveOperationException {
        for (Mod mod : mods()) {
            for (String name : mod.clientEntrypoints()) {
                Class<?> c = Class.forName(name, true, getClass().getClassLoader());
                ((ClientModInitializer) c.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    public record Mod(String getId, String getFriendlyString, List<String> clientEntrypoints)
            implements ModContainer, ModMetadata, Version {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public Version getVersion() {
            return this;
        }
    }
}
