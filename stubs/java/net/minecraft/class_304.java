// Stand-in for Minecraft's KeyBinding (class_304): as in the game, each new binding is kept by key
// code and counts the presses of that key. Not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    /** Stand-in for the game's keyboard handler: a press of this key code. */
    public static void onKeyPressed(int code) {
        for (class_304 k : ALL) {
            if (k.code == code) k.timesPressed++;
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
