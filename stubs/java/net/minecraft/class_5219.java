// Stand-in for Minecraft's SaveProperties (class_5219); not the game's code.
package net.minecraft;

public interface class_5219 {
    String method_150(); // getLevelName
}
