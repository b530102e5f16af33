// Stand-in for Minecraft's MatrixStack (class_4587): only the identity is used here. Not the game's code.
package net.minecraft;

public class class_4587 {
}
