// Stand-in for Minecraft's ShulkerBoxScreenHandler (class_1733); not the game's code.
package net.minecraft;

import java.util.List;

public class class_1733 extends class_1703 {
    public class_1733(List<class_1799> stacks) {
        super(stacks);
    }
}
