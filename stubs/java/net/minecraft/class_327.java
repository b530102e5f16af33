// Stand-in for Minecraft's TextRenderer (class_327): 6 px a character, 9 px high. Not the game's code.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9; // fontHeight

    public int method_1727(String text) {
        return 6 * text.codePointCount(0, text.length());
    }
}
