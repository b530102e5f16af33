/*
 * Holds one global highlight mode and a read-only list of outline boxes in static fields, so every
 * caller shares the same state; turning the mode OFF, directly or through clear, also empties the
 * boxes.
 */
package com.calrolor.qmp.highlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_238;

/**
 * Holds client-only highlight state used for in-world block outlines.
 */
@Environment(EnvType.CLIENT)
public final class QmpHighlightState {

    @Environment(EnvType.CLIENT)
    public enum Mode {
        OFF,
        LEDGER,
        ITEM
    }

    private static Mode mode = Mode.OFF;
    private static List<class_238> boxes = List.of();

    private QmpHighlightState() {
    }

    public static Mode getMode() {
        return mode;
    }

    public static void setMode(Mode newMode) {
        mode = (newMode == null) ? Mode.OFF : newMode;
        if (mode == Mode.OFF) {
            boxes = List.of();
        }
    }

    public static List<class_238> getBoxes() {
        return boxes;
    }

    public static void setBoxes(List<class_238> newBoxes) {
        if (newBoxes == null || newBoxes.isEmpty()) {
            boxes = List.of();
            return;
        }
        // Copying first means later changes to the caller's list never reach getBoxes; a null or
        // empty input becomes the shared empty list instead.
        boxes = Collections.unmodifiableList(new ArrayList<>(newBoxes));
    }

    public static void clear() {
        mode = Mode.OFF;
        boxes = List.of();
    }
}
