// Stand-in for Minecraft's BarrelBlock (class_3708); not the game's code.
package net.minecraft;

public class class_3708 extends class_2248 {
}
