// Stand-in for Minecraft's Registries (class_7923): the item registry, defaulting to minecraft:air.
// The stand-in host registers the items. Not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class class_7923 {
    private static final Map<class_2960, class_1792> ITEMS = new HashMap<>();
    private static final Map<class_1792, class_2960> IDS = new IdentityHashMap<>();
    private static final class_2960 AIR = class_2960.method_12829("minecraft:air");

    public static final class_7922<class_1792> field_41178 = new class_7922<>() {
        @Override
        public class_2960 method_10221(class_1792 item) {
            return IDS.getOrDefault(item, AIR);
        }

        @Override
        public class_1792 method_63535(class_2960 id) {
            return ITEMS.getOrDefault(id, class_1802.field_8162);
        }
    };

    static {
        registerItem(AIR, class_1802.field_8162);
    }

    private class_7923() {
    }

    public static void registerItem(class_2960 id, class_1792 item) {
        ITEMS.put(id, item);
        IDS.put(item, id);
    }
}
