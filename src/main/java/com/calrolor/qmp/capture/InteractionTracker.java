/*
 * Remembers only the latest block interaction (position, dimension id and wall-clock time) in
 * static fields, so a screen opening soon afterwards can tell which block was clicked. Each record
 * overwrites the previous one. peekIfFresh reads it without clearing, and consumeIfFresh clears it
 * once it has been returned.
 */
package com.calrolor.qmp.capture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class InteractionTracker {

    private InteractionTracker() {}

    private static class_2338 lastBlockPos;
    private static class_2960 lastDim;
    private static long lastMs;

    public static void record(class_1937 world, class_2338 pos) {
        if (world == null || pos == null) return;
        lastBlockPos = pos.method_10062();
        lastDim = world.method_27983().method_29177();
        lastMs = System.currentTimeMillis();
    }

    @Environment(EnvType.CLIENT)
    public record ContainerIdentityContext(class_2960 dimension, class_2338 pos) {}

    public static ContainerIdentityContext peekIfFresh(class_1937 world, long maxAgeMs) {
        if (world == null) return null;
        // After clear() both fields are null, so the zeroed lastMs is never read as a timestamp.
        if (lastBlockPos == null || lastDim == null) return null;

        class_2960 dim = world.method_27983().method_29177();
        if (!dim.equals(lastDim)) return null;

        long age = System.currentTimeMillis() - lastMs;
        // A negative age or one above maxAgeMs counts as stale. With 3000 ms, an age of exactly
        // 3000 passes while 3001 returns null.
        if (age < 0 || age > maxAgeMs) return null;

        return new ContainerIdentityContext(lastDim, lastBlockPos);
    }

    public static ContainerIdentityContext consumeIfFresh(class_1937 world, long maxAgeMs) {
        ContainerIdentityContext ctx = peekIfFresh(world, maxAgeMs);
        if (ctx != null) {
            // Clearing only on success leaves a stale or other-dimension record in place until the
            // next record() overwrites it.
            clear();
        }
        return ctx;
    }

    public static void clear() {
        lastBlockPos = null;
        lastDim = null;
        lastMs = 0L;
    }
}
