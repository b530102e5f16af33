/*
 * Adds Scan and Delete buttons to container screens whose handler is a class_1707 or class_1733,
 * and ties them to the active ledger in DataManager. When such a screen initializes, it works out
 * which block the container is and switches highlighting off if that block is the highlighted one.
 * It then places the two buttons to the right of the screen's panel, with a tooltip naming the
 * active ledger. Each button resolves the container identity again when clicked. Scan joins a
 * fresh slot snapshot into the active sheet, and Delete removes the container's key from it.
 */
package com.calrolor.mixin.client;

import com.calrolor.QuartermasterProClient;
import com.calrolor.qmp.capture.ContainerIdentity;
import com.calrolor.qmp.capture.InteractionTracker;
import com.calrolor.qmp.capture.SnapshotExtractor;
import com.calrolor.qmp.data.SpreadsheetEntry;
import com.calrolor.qmp.highlight.HighlightMode;
import com.calrolor.qmp.highlight.QmpHighlightManager;
import com.calrolor.qmp.storage.DataManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1733;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_638;
import net.minecraft.class_7919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenMixin<T extends class_1703> extends class_437 {

    @Shadow protected int field_2776;
    @Shadow protected int field_2800;
    @Shadow protected int field_2792;
    @Shadow protected int field_2779;
    @Shadow protected T field_2797;

    protected HandledScreenMixin(class_2561 title) { super(title); }

    /**
     * Only these two handler kinds get buttons, highlight handling or identity resolution; every
     * other screen is left untouched.
     */
    private static boolean isSupportedStorage(class_1703 handler) {
        return handler instanceof class_1707 || handler instanceof class_1733;
    }

    private static ContainerIdentity.Id resolveContainerIdentity(class_310 client, class_1703 handler) {
        if (client == null || client.field_1687 == null) return null;
        if (!isSupportedStorage(handler)) return null;

        class_638 world = client.field_1687;

        // Takes the last tracked interaction only if it is at most 3000 ms old and in this world's
        // dimension. Consuming it clears the tracker, so the resolve done in init uses it up, and
        // later calls from the buttons normally fall through to the crosshair hit below.
        var ctx = InteractionTracker.consumeIfFresh(world, 3000L);
        if (ctx != null) {
            var id = ContainerIdentity.resolve(world, ctx.dimension(), ctx.pos());
            // If the tracked block does not resolve, for example because it is not a chest, barrel
            // or shulker box, the code falls through to the crosshair hit instead of giving up.
            if (id != null) return id;
        }

        // Fallback: the block of the client's current field_1765 hit, paired with this world's own
        // dimension id.
        if (client.field_1765 instanceof class_3965 bhr) {
            class_2338 pos = bhr.method_17777();
            class_2960 dim = world.method_27983().method_29177();
            return ContainerIdentity.resolve(world, dim, pos);
        }

        return null;
    }

    @Inject(method = "method_25426", at = @At("TAIL")) // init
    private void qmp$init(CallbackInfo ci) {
        // Returning here, before any button is added, keeps unsupported screens unchanged.
        if (!isSupportedStorage(field_2797)) return;
        class_310 client = class_310.method_1551();

        // Computed once at init and captured by both button handlers, so clicks use the world id
        // from when the screen opened.
        String worldId = QuartermasterProClient.getWorldId();

        if (client.field_1687 != null) {
            var id = resolveContainerIdentity(client, field_2797);
            if (id != null) {
                // If this container is currently highlighted, switch highlighting off.
                QmpHighlightManager hm = QmpHighlightManager.get();
                // Matching uses the canonical position, so opening either half of a highlighted
                // double chest clears the highlight.
                if (hm.isPosHighlighted(worldId, id.dimension(), id.canonicalPos())) {
                    hm.setMode(HighlightMode.OFF);
                }
            }
        }

        final int btnW = 48;
        final int btnH = 14;
        final int btnGap = 2;

        // Button column starts 4 px right of field_2776 + field_2792 and is clamped to end 2 px
        // inside field_22789. Example: with field_2776 72, field_2792 176 and width 320, bx is 252
        // and 252 + 48 = 300 ≤ 318, so it stays; with width 280, 300 > 278, so bx becomes 230.
        int bx = field_2776 + field_2792 + 4;
        int by = field_2800 + 6;
        if (bx + btnW > this.field_22789 - 2) bx = this.field_22789 - btnW - 2;

        // Show active ledger name on hover
        String activeName = "(none)";
        // Tooltip text is fixed at init: it shows the name of the sheet whose id equals activeId,
        // or "(none)" when there is no view, no active id or no matching sheet. It does not change
        // until the screen is reopened.
        DataManager.SheetListView view = QuartermasterProClient.getDataManager().getSheetListView(worldId);
        if (view != null && view.activeId() != null && view.sheets() != null) {
            for (SpreadsheetEntry s : view.sheets()) {
                if (s != null && view.activeId().equals(s.id)) { activeName = s.name; break; }
            }
        }
        class_2561 tip = class_2561.method_43470("Ledger: " + activeName);

        // --- Scan button ---
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43470("Scan"),
                        btn -> {
                            class_310 c = class_310.method_1551();
                            // Clicks are ignored while no player or world exists.
                            if (c.field_1724 == null || c.field_1687 == null) return;

                            // Capture identity using the SAME logic as init/highlighting.
                            var idNow = resolveContainerIdentity(c, this.field_2797);
                            if (idNow == null) {
                                QuartermasterProClient.chat("QMP: Scan failed (can't resolve container). Re-open the container and try again.");
                                return;
                            }

                            // Capture the container's slot contents
                            var snap = SnapshotExtractor.captureSnapshot(this.field_2797);

                            DataManager dm = QuartermasterProClient.getDataManager();
                            // A false result ends with the chat failure message; on success the
                            // toast reports the snapshot's non-empty stack count and container
                            // slot count.
                            boolean ok = dm.scanAndJoinActiveSpreadsheet(worldId, idNow, snap);
                            if (!ok) {
                                QuartermasterProClient.chat("QMP: Scan failed (see log).");
                                return;
                            }

                            QuartermasterProClient.toast("QMP: Scanned +" + snap.nonEmptyStacks() + " stacks (" + snap.containerSlotCount() + " slots)");
                        }
                ).method_46436(class_7919.method_47407(tip))
                .method_46434(bx, by, btnW, btnH)
                .method_46431());

        // --- Delete button ---
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43470("Delete"),
                        btn -> {
                            class_310 c = class_310.method_1551();
                            if (c.field_1724 == null || c.field_1687 == null) return;

                            var idNow = resolveContainerIdentity(c, this.field_2797);
                            if (idNow == null) {
                                QuartermasterProClient.chat("QMP: Delete failed (can't resolve container). Re-open the container and try again.");
                                return;
                            }

                            DataManager dm = QuartermasterProClient.getDataManager();
                            // Removal is by the key() string, so it finds only entries stored
                            // under the same key format ContainerIdentity.Id produces.
                            boolean ok = dm.removeContainerFromActiveSheet(worldId, idNow.key());
                            if (!ok) {
                                QuartermasterProClient.chat("QMP: Delete failed (see log).");
                                return;
                            }

                            QuartermasterProClient.toast("QMP: Removed container from active sheet.");
                        }
                ).method_46436(class_7919.method_47407(tip))
                .method_46434(bx, by + btnH + btnGap, btnW, btnH)
                .method_46431());
    }
}
