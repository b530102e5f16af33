/*
 * Checks how WorldIdResolver names a joined world and how QmpHighlightManager and
 * QmpHighlightRenderer decide what to outline. joined wires a world, a player and either a local
 * server or a server entry into the client, then asks the resolver for the id. mgr comes from the
 * static get, the same call the renderer makes, so targets set here are what rendering sees. frame
 * fires the LAST world render event with a fake context whose buffer records each drawn box as
 * text.
 */
package com.calrolor.qmp.highlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrolor.qmp.storage.WorldIdResolver;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1132;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

class HighlightAndWorldIdTest {
    static final class_2960 OVERWORLD = class_2960.method_12829("minecraft:overworld");
    static final class_2960 NETHER = class_2960.method_12829("minecraft:the_nether");
    final class_310 client = new class_310();
    final class_638 world = new class_638(class_1937.field_25179);
    final QmpHighlightManager mgr = QmpHighlightManager.get();

    String joined(class_1132 server, class_642 entry) {
        client.joinWorld(world, new class_746(world, new class_243(0, 0, 0)), server, entry);
        return WorldIdResolver.resolve(client);
    }

    @Test
    void theWorldIdNamesTheSaveFolderElseTheLevelOrTheServerSanitised() {
        // The folder "My World" becomes my_world after lowercasing and a space-to-underscore swap;
        // the level name "Same" is unused.
        assertEquals("sp__my_world", joined(new class_1132(Path.of("saves", "My World"), "Same"), null));
        // With an empty folder name the level name is used, and each '/', '\', space and ':'
        // becomes '_'.
        assertEquals("sp__a_b_c_d_e", joined(new class_1132(Path.of(""), "A/B\\C D:E"), null));
        assertEquals("mp__play.example.net_25565", joined(null, new class_642("S", "Play.Example.net:25565")));
        // A blank address resolves to "unknown".
        assertEquals("unknown", joined(null, new class_642("S", " ")));
    }

    @Test
    void aPositionIsHighlightedOnlyForItsWorldAndDimensionUntilOff() {
        class_2338 left = new class_2338(0, 64, 0);
        class_2338 right = new class_2338(1, 64, 0);
        mgr.setMode(HighlightMode.LEDGER);
        mgr.setSheetSelection("w", "s", List.of(QmpHighlightManager.Target.of(OVERWORLD, left, right)));
        // The partner position counts as highlighted too.
        assertTrue(mgr.isPosHighlighted("w", OVERWORLD, right));
        // A null world id matches any world.
        assertTrue(mgr.isPosHighlighted(null, OVERWORLD, left));
        assertFalse(mgr.isPosHighlighted("other", OVERWORLD, left));
        assertFalse(mgr.isPosHighlighted("w", NETHER, left));
        mgr.cycleMode();
        mgr.cycleMode();
        assertEquals(HighlightMode.OFF, mgr.getMode());
        // Reaching OFF also clears the targets.
        assertEquals(List.of(), mgr.getTargetsSnapshot());
        assertFalse(mgr.isPosHighlighted("w", OVERWORLD, left));
    }

    List<String> frame() {
        List<String> boxes = new ArrayList<>();
        // Every box drawn becomes six numbers, read from its fields in this order.
        class_4597 consumers = layer -> (box, r, g, b, a) -> boxes.add(box.field_1323 + " " + box.field_1322 + " " + box.field_1321
                + " " + box.field_1320 + " " + box.field_1325 + " " + box.field_1324);
        WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext() {
            public class_4587 matrixStack() { return new class_4587(); }
            public class_4597 consumers() { return consumers; }
            public class_4184 camera() { return new class_4184(new class_243(0.5, 64, 2.5)); }
            public class_638 world() { return world; }
        });
        return boxes;
    }

    @Test
    void theRendererDrawsOneCameraRelativeBoxATargetInThisWorldAndDimension() {
        QmpHighlightRenderer.installOnce();
        // The second call must do nothing, or each box would be drawn twice.
        QmpHighlightRenderer.installOnce();
        String id = joined(null, new class_642("S", "host"));
        mgr.setMode(HighlightMode.ITEM);
        // One target in this world's overworld and one in the nether; only the first is drawn.
        mgr.setItemSelection(id, "minecraft:egg", List.of(
                QmpHighlightManager.Target.of(OVERWORLD, new class_2338(1, 64, 0), new class_2338(0, 64, 0)),
                QmpHighlightManager.Target.of(NETHER, new class_2338(5, 64, 0), null)));
        // The box spans 0..2, 64..65 and 0..1, minus the camera (0.5, 64, 2.5): -0.5 0 -2.5 to 1.5
        // 1 -1.5.
        assertEquals(List.of("-0.5 0.0 -2.5 1.5 1.0 -1.5"), frame());
        // The same targets filed under another world id draw nothing.
        mgr.setItemSelection("mp__elsewhere", "minecraft:egg", mgr.getTargetsSnapshot());
        assertEquals(List.of(), frame());
        // Resets the mode so later tests start from OFF.
        mgr.setMode(HighlightMode.OFF);
    }
}
