/*
 * Unit tests for container identity, interaction tracking and snapshot capture, run in process on
 * a client world filled with block states. ContainerIdentity.resolve turns a position into an Id
 * whose key joins dimension, type and position. A double chest resolves from either half to one Id
 * keyed at its lower coordinate, with the other half as partner. A half without a matching partner
 * resolves to null. InteractionTracker is checked for dimension, freshness and one-time
 * consumption, and SnapshotExtractor for which slots and nested contents a snapshot keeps.
 */
package com.calrolor.qmp.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1707;
import net.minecraft.class_1733;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2480;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3708;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class CaptureRulesTest {
    /**
     * The dimension passed to resolve becomes the first part of each key.
     */
    static final class_2960 OVERWORLD = class_2960.method_12829("minecraft:overworld");
    static final class_2281 CHEST = new class_2281();
    /**
     * A field, so JUnit's per-test instance gives each test an empty world.
     */
    final class_638 world = new class_638(class_1937.field_25179);

    void chest(int x, int z, class_2350 facing, class_2745 type) {
        world.method_8501(new class_2338(x, 64, z), CHEST.method_9564().method_11657(class_2281.field_10768, facing).method_11657(class_2281.field_10770, type));
    }

    /**
     * Returns null when the position doesn't resolve.
     */
    ContainerIdentity.Id at(int x, int z) {
        return ContainerIdentity.resolve(world, OVERWORLD, new class_2338(x, 64, z));
    }

    @Test
    void bothHalvesOfADoubleChestGiveOneKeyAtTheLowestPosition() {
        chest(11, 0, class_2350.field_11043, class_2745.field_12574); // north-facing left half: partner to the east
        chest(12, 0, class_2350.field_11043, class_2745.field_12571);
        chest(5, 4, class_2350.field_11034, class_2745.field_12571);  // east-facing right half: partner to the north
        chest(5, 3, class_2350.field_11034, class_2745.field_12574);

        // Equal Ids from both halves; the key takes the smaller x, 11.
        assertEquals(at(11, 0), at(12, 0));
        assertEquals("minecraft:overworld|CHEST|11,64,0", at(12, 0).key());
        assertEquals(new class_2338(12, 64, 0), at(11, 0).pairedPosOrNull());
        // Both halves give equal Ids, so chestHalf reports "left", the keyed half at 11, even when
        // resolved from 12.
        assertEquals("left", at(12, 0).chestHalf());
        assertEquals(at(5, 3), at(5, 4));
        // Here the halves differ in z, and the lower z, 3, is keyed.
        assertEquals("minecraft:overworld|CHEST|5,64,3", at(5, 4).key());
    }

    @Test
    void aHalfWithoutAMatchingPartnerDoesNotResolve() {
        chest(20, 0, class_2350.field_11043, class_2745.field_12574); // partner missing
        chest(30, 0, class_2350.field_11043, class_2745.field_12574); // partner turned
        chest(31, 0, class_2350.field_11035, class_2745.field_12571);
        chest(40, 0, class_2350.field_11043, class_2745.field_12574); // partner of the same type
        chest(41, 0, class_2350.field_11043, class_2745.field_12574);
        chest(50, 0, class_2350.field_11043, class_2745.field_12569);
        assertNull(at(20, 0));
        assertNull(at(30, 0));
        assertNull(at(40, 0));
        // The chest at 50 carries the third type value and stands alone, so it resolves with no
        // partner.
        assertEquals("single", at(50, 0).chestHalf());
        assertNull(at(50, 0).pairedPosOrNull());
    }

    @Test
    void barrelsAndShulkerBoxesKeyOnTheirOwnPositionAndOtherBlocksNotAtAll() {
        world.method_8501(new class_2338(1, 64, 0), new class_3708().method_9564());
        world.method_8501(new class_2338(2, 64, 0), new class_2480().method_9564());
        world.method_8501(new class_2338(3, 64, 0), new class_2248().method_9564());
        assertEquals("minecraft:overworld|BARREL|1,64,0", at(1, 0).key());
        assertEquals("minecraft:overworld|SHULKER_BOX|2,64,0", at(2, 0).key());
        // A block of neither kind gives null.
        assertNull(at(3, 0));
    }

    @Test
    void anInteractionIsReadOnceWhileFreshAndInItsOwnDimension() throws Exception {
        // A second world under another dimension key.
        class_638 nether = new class_638(new class_5321<>(class_2960.method_12829("minecraft:the_nether")));
        class_2338 pos = new class_2338(1, 2, 3);
        InteractionTracker.record(world, pos);
        // A record from the overworld is not handed to the nether, and this miss leaves it in
        // place for the next line.
        assertNull(InteractionTracker.consumeIfFresh(nether, 3000));
        assertEquals(pos, InteractionTracker.consumeIfFresh(world, 3000).pos());
        // A successful read consumes the record.
        assertNull(InteractionTracker.consumeIfFresh(world, 3000));

        InteractionTracker.record(world, pos);
        Thread.sleep(30);
        // The 30 ms sleep outlasts the 10 ms limit.
        assertNull(InteractionTracker.consumeIfFresh(world, 10));
        assertNotNull(InteractionTracker.consumeIfFresh(world, 3000)); // a stale read leaves the record
    }

    /**
     * Registers the id each call. bundle picks which component carries the inside stacks; null
     * inside gives a plain stack.
     */
    static class_1799 stack(String id, int count, List<class_1799> inside, boolean bundle) {
        class_2960 key = class_2960.method_12829(id);
        class_7923.registerItem(key, new class_1792("item." + id, 64));
        class_1799 s = new class_1799(class_7923.field_41178.method_63535(key), count);
        if (inside != null && bundle) s.method_57379(class_9334.field_49650, new class_9276(inside));
        if (inside != null && !bundle) s.method_57379(class_9334.field_49622, class_9288.method_57493(inside));
        return s;
    }

    @Test
    void aSnapshotHoldsTheContainersNonEmptySlotsWithWhatTheyHold() {
        // Container slots come first and the player's 36 follow; the handler built with 3 reports
        // 27 container slots.
        List<class_1799> slots = new ArrayList<>(Collections.nCopies(27 + 36, class_1799.field_8037));
        slots.set(0, stack("minecraft:diamond", 5, null, false));
        // The empty stack inside the shulker box is left out of its nested list.
        slots.set(4, stack("minecraft:shulker_box", 1, List.of(stack("minecraft:iron_ingot", 3, null, false), class_1799.field_8037), false));
        slots.set(26, stack("minecraft:bundle", 1, List.of(stack("minecraft:arrow", 7, null, false)), true));
        slots.set(30, stack("minecraft:bread", 9, null, false)); // the player's

        SnapshotExtractor.Snapshot s = SnapshotExtractor.captureSnapshot(new class_1707(3, slots));
        assertEquals(27, s.containerSlotCount());
        // Three, not four: the bread at slot 30 lies past the 27 container slots.
        assertEquals(3, s.nonEmptyStacks());
        assertEquals(List.of(
                new SnapshotExtractor.SlotData(0, "minecraft:diamond", 5, List.of()),
                new SnapshotExtractor.SlotData(4, "minecraft:shulker_box", 1, List.of(new SnapshotExtractor.NestedData("minecraft:iron_ingot", 3))),
                new SnapshotExtractor.SlotData(26, "minecraft:bundle", 1, List.of(new SnapshotExtractor.NestedData("minecraft:arrow", 7)))), s.slots());
        // A handler of another type built from the same list also counts three.
        assertEquals(3, SnapshotExtractor.captureSnapshot(new class_1733(slots)).nonEmptyStacks());
    }
}
