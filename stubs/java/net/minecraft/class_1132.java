// Stand-in for Minecraft's IntegratedServer (class_1132); not the game's code.
package net.minecraft;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(Path saveDir, String levelName) {
        super(saveDir, levelName);
    }
}
