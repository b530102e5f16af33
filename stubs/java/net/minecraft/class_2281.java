// Stand-in for Minecraft's ChestBlock (class_2281): facing and chest type. Not the game's code.
package net.minecraft;

import java.util.Map;

public class class_2281 extends class_2248 {
    public static final class_2754<class_2350> field_10768 = new class_2754<>("facing");
    public static final class_2754<class_2745> field_10770 = new class_2754<>("type");

    public class_2281() {
        method_9590(new class_2680(this, Map.of(field_10768, class_2350.field_11043, field_10770, class_2745.field_12569)));
    }
}
