// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707); not the game's code.
package net.minecraft;

import java.util.List;

public class class_1707 extends class_1703 {
    private final int rows;

    public class_1707(int rows, List<class_1799> stacks) {
        super(stacks);
        this.rows = rows;
    }

    public int method_17388() {
        return rows;
    }
}
