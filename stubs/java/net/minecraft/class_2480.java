// Stand-in for Minecraft's ShulkerBoxBlock (class_2480); not the game's code.
package net.minecraft;

public class class_2480 extends class_2248 {
}
