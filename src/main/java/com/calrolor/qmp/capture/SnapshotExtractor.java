/*
 * Copies the slot contents of a container handler into plain records: the container's slot count,
 * how many of those slots are non-empty, and for each non-empty slot its index, registry item id,
 * count and the items held inside it. Only the handler's leading container slots are read. Nested
 * items come from two stack components, and a failure while reading them gives an empty or partial
 * nested list rather than failing the snapshot.
 */
package com.calrolor.qmp.capture;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1733;
import net.minecraft.class_1799;
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public final class SnapshotExtractor {

    private SnapshotExtractor() {
    }

    /**
     * Contents of a container: per non-empty slot the item id ("namespace:path"),
     * stack count and the items nested inside it.
     */
    @Environment(EnvType.CLIENT)
    public record Snapshot(
            int containerSlotCount,
            int nonEmptyStacks,
            List<SlotData> slots
    ) {
    }

    @Environment(EnvType.CLIENT)
    public record SlotData(
            int slot,
            String itemId,
            int count,
            List<NestedData> nested
    ) {
    }

    @Environment(EnvType.CLIENT)
    public record NestedData(
            String itemId,
            int count
    ) {
    }

    public static Snapshot captureSnapshot(class_1703 handler) {
        int containerSlots = getContainerSlotCount(handler);
        int stacks = 0;

        List<SlotData> out = new ArrayList<>();

        // Bounded by both the computed count and the handler's real slot list, so a shorter list
        // cannot be overrun. For class_1707 with method_17388() = 3, indexes 0 to 26 are read.
        for (int i = 0; i < containerSlots && i < handler.field_7761.size(); i++) {
            class_1799 stack = handler.method_7611(i).method_7677();
            // Skipping empty slots leaves gaps in the recorded slot indexes, and keeps
            // nonEmptyStacks equal to slots.size().
            if (stack.method_7960()) continue;

            stacks++;

            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            List<NestedData> nested = extractNestedViaComponents(stack);

            out.add(new SlotData(i, itemId, stack.method_7947(), nested));
        }

        return new Snapshot(containerSlots, stacks, out);
    }

    /**
     * Returns 0 for any other handler kind, so the loop never runs and the snapshot has no slots.
     * Example: method_17388() = 6 gives 54.
     */
    private static int getContainerSlotCount(class_1703 handler) {
        if (handler instanceof class_1707 generic) {
            return generic.method_17388() * 9;
        }
        if (handler instanceof class_1733) {
            return 27;
        }
        return 0;
    }

    private static List<NestedData> extractNestedViaComponents(class_1799 stack) {
        List<NestedData> nested = new ArrayList<>();

        // One try covers both component reads, so if the second loop throws, entries already added
        // by the first are kept.
        try {
            // Shulker
            class_9288 container = stack.method_58694(class_9334.field_49622);
            if (container != null) {
                for (class_1799 inner : container.method_59714()) {
                    // Null or empty inner stacks are skipped, so a partly filled container
                    // contributes only its occupied entries.
                    if (inner == null || inner.method_7960()) continue;
                    nested.add(new NestedData(
                            class_7923.field_41178.method_10221(inner.method_7909()).toString(),
                            inner.method_7947()
                    ));
                }
            }

            // Bundle
            class_9276 bundle = stack.method_58694(class_9334.field_49650);
            if (bundle != null) {
                for (class_1799 inner : bundle.method_57421()) {
                    if (inner == null || inner.method_7960()) continue;
                    nested.add(new NestedData(
                            class_7923.field_41178.method_10221(inner.method_7909()).toString(),
                            inner.method_7947()
                    ));
                }
            }
        } catch (Exception ignored) {
        }

        return nested;
    }
}
