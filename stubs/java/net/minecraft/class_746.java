// Stand-in for Minecraft's ClientPlayerEntity (class_746): messages print as [chat] or [overlay]
// lines. Not the game's code.
package net.minecraft;

public class class_746 {
    private final class_1937 world;
    public final class_243 pos;

    public class_746(class_1937 world, class_243 pos) {
        this.world = world;
        this.pos = pos;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[overlay] " : "[chat] ") + message.getString());
    }
}
