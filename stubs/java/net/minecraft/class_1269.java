// Stand-in for Minecraft's ActionResult (class_1269); not the game's code.
package net.minecraft;

public interface class_1269 {
}
