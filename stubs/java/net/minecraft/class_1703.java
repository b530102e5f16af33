// Stand-in for Minecraft's ScreenHandler (class_1703): a list of slots, container slots first,
// then the player's 36. Not the game's code.
package net.minecraft;

import java.util.List;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761;

    protected class_1703(List<class_1799> stacks) {
        field_7761 = new class_2371<>(stacks.stream().map(class_1735::new).toList());
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }
}
