package com.calrolor.qmp.highlight;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum HighlightMode {
    OFF,
    /** Highlight all containers tagged in the active/selected ledger. */
    LEDGER,
    /** Highlight containers that contain the targeted item. */
    ITEM;

    /**
     * Cycles OFF, LEDGER, ITEM, then back to OFF. The switch has no default, so a new constant
     * fails to compile until it gets a case.
     */
    public HighlightMode next() {
        return switch (this) {
            case OFF -> LEDGER;
            case LEDGER -> ITEM;
            case ITEM -> OFF;
        };
    }
}
