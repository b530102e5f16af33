// Stand-in for Minecraft's MinecraftServer: a save folder and a level name. Not the game's code.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_5218;
import net.minecraft.class_5219;

public abstract class MinecraftServer {
    private final Path saveDir;
    private final String levelName;

    protected MinecraftServer(Path saveDir, String levelName) {
        this.saveDir = saveDir;
        this.levelName = levelName;
    }

    /** As in the game, the root's path is the save folder with "." appended. */
    public Path method_27050(class_5218 savePath) {
        return saveDir.resolve(savePath.relativePath);
    }

    public class_5219 method_27728() {
        return () -> levelName;
    }
}
