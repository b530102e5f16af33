// Stand-in for Minecraft's MutableText (class_5250): a literal, or a key looked up in the
// English table the stand-in host loads (in place of the game's Language). Not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5250 implements class_2561 {
    public static final Map<String, String> EN_US = new HashMap<>();

    private final String value;
    private final boolean translatable;

    class_5250(String value, boolean translatable) {
        this.value = value;
        this.translatable = translatable;
    }

    @Override
    public String getString() {
        return translatable ? EN_US.getOrDefault(value, value) : value;
    }

    @Override
    public String toString() {
        return getString();
    }
}
