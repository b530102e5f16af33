// Stand-in for Minecraft's DrawContext (class_332): prints each text and item icon it is asked
// to draw, with its position; fills are not printed. Not the game's code.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25303(font, text.getString(), centerX - font.method_1727(text.getString()) / 2, y, color);
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return method_51433(font, text, x, y, color, true);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        out.println("text " + x + "," + y + ": " + text);
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        out.println("item " + x + "," + y + ": " + class_7923.field_41178.method_10221(stack.method_7909()));
    }
}
