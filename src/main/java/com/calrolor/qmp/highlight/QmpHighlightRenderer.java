package com.calrolor.qmp.highlight;

import com.calrolor.QuartermasterProClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_9974;

/**
 * Outlines the highlight targets of QmpHighlightManager in the world, after the world is drawn.
 */
@Environment(EnvType.CLIENT)
public final class QmpHighlightRenderer {

    private static boolean installed = false;

    private QmpHighlightRenderer() {
    }

    /**
     * A second call does nothing, so the outlines are never drawn twice a frame.
     */
    public static void installOnce() {
        if (installed) return;
        installed = true;
        WorldRenderEvents.LAST.register(QmpHighlightRenderer::render);
    }

    private static void render(WorldRenderContext ctx) {
        QmpHighlightManager mgr = QmpHighlightManager.get();
        if (mgr.getMode() == HighlightMode.OFF) return;
        // Targets kept for another world are not drawn; a null world id matches any world.
        if (mgr.getWorldId() != null && !mgr.getWorldId().equals(QuartermasterProClient.getWorldId())) return;
        class_638 world = ctx.world();
        if (world == null || ctx.consumers() == null) return;

        class_2960 dim = world.method_27983().method_29177();
        class_243 cam = ctx.camera().method_19326();
        class_4588 lines = ctx.consumers().getBuffer(class_1921.method_23594());
        for (QmpHighlightManager.Target t : mgr.getTargetsSnapshot()) {
            if (!dim.equals(t.dimension())) continue;
            // A double chest gets one box over both halves.
            class_238 box = t.pairedPosOrNull() == null
                    ? new class_238(t.primaryPos())
                    : class_238.method_54784(t.primaryPos(), t.pairedPosOrNull());
            // Line vertices are camera-relative.
            class_9974.method_62295(ctx.matrixStack(), lines,
                    box.method_989(-cam.field_1352, -cam.field_1351, -cam.field_1350), 1.0f, 0.85f, 0.2f, 1.0f);
        }
    }
}
