// Stand-in for Minecraft's Items (class_1802): only AIR, the item registry's default. Not the game's code.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792("block.minecraft.air", 64);

    private class_1802() {
    }
}
