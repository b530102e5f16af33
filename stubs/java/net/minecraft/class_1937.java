// Stand-in for Minecraft's World (class_1937): block states by position in one dimension. Not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_12829("minecraft:overworld"));
    private static final class_2680 AIR = new class_2248().method_9564();

    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> states = new HashMap<>();

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, AIR);
    }

    /**
     * Always true in this stub; the game returns false when the state does not change or the
     * position is out of bounds.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        states.put(pos.method_10062(), state);
        return true;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }
}
