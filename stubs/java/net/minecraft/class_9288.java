// Stand-in for Minecraft's ContainerComponent (class_9288): a shulker box item's contents. Not the game's code.
package net.minecraft;

import java.util.List;

public final class class_9288 {
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = List.copyOf(stacks);
    }

    public static class_9288 method_57493(List<class_1799> stacks) {
        return new class_9288(stacks);
    }

    public Iterable<class_1799> method_59714() {
        return stacks.stream().filter(s -> !s.method_7960()).toList();
    }
}
