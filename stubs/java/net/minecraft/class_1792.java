// Stand-in for Minecraft's Item (class_1792): a translation key and a stack size. Not the game's code.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final String translationKey;
    final int maxCount;

    public class_1792(String translationKey, int maxCount) {
        this.translationKey = translationKey;
        this.maxCount = maxCount;
    }

    public String method_7876() {
        return translationKey;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }
}
