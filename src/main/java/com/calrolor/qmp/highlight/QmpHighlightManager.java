package com.calrolor.qmp.highlight;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

/**
 * Holds client-side QMP "highlight" state (what to outline + mode).
 */
@Environment(EnvType.CLIENT)
public final class QmpHighlightManager {

    /**
     * Eager singleton: the whole client shares this one highlight state.
     */
    private static final QmpHighlightManager INSTANCE = new QmpHighlightManager();

    public static QmpHighlightManager get() {
        return INSTANCE;
    }

    private QmpHighlightManager() {
    }

    private HighlightMode mode = HighlightMode.OFF;

    /** The world id that the current targets below apply to. */
    private String worldId;

    /** The selected ledger (spreadsheet) id, if known. */
    private String selectedSheetId;

    /** The selected item id, if known (e.g., minecraft:iron_ingot). */
    private String selectedItemId;

    /** Current target positions/dimension pairs to highlight when in-world. */
    private final List<Target> targets = new ArrayList<>();

    public HighlightMode getMode() {
        return mode;
    }

    /**
     * Reaching OFF drops the targets and both selections, so the next cycle starts empty; worldId
     * is kept.
     */
    public void cycleMode() {
        mode = mode.next();
        if (mode == HighlightMode.OFF) {
            targets.clear();
            selectedSheetId = null;
            selectedItemId = null;
        }
    }

    public void setMode(HighlightMode newMode) {
        // Null is treated as OFF. A mode other than OFF keeps the current targets and selections.
        this.mode = newMode == null ? HighlightMode.OFF : newMode;
        if (this.mode == HighlightMode.OFF) {
            targets.clear();
            selectedSheetId = null;
            selectedItemId = null;
        }
    }

    /**
     * Set targets for the selected ledger view.
     */
    public void setSheetSelection(String worldId, String sheetId, List<Target> newTargets) {
        // Only the sheet id changes, and any earlier item id stays. Targets are replaced, not
        // merged.
        this.worldId = worldId;
        this.selectedSheetId = sheetId;
        setTargets(newTargets);
    }

    /**
     * Set targets for the selected item view.
     */
    public void setItemSelection(String worldId, String itemId, List<Target> newTargets) {
        // Mirrors the sheet setter: the selected sheet id is left as it is.
        this.worldId = worldId;
        this.selectedItemId = itemId;
        setTargets(newTargets);
    }

    public void clearTargets() {
        // Mode, world and selections stay; only the targets are removed.
        targets.clear();
    }

    public String getWorldId() {
        return worldId;
    }

    public String getSelectedSheetId() {
        return selectedSheetId;
    }

    public String getSelectedItemId() {
        return selectedItemId;
    }

    public List<Target> getTargetsSnapshot() {
        // Immutable copy, so callers can iterate while targets change. List.copyOf throws
        // NullPointerException if any target is null.
        return List.copyOf(targets);
    }

    /**
     * Copies the entries into the owned list, so later edits to the caller's list don't change the
     * targets. Null or empty input just clears them.
     */
    private void setTargets(List<Target> newTargets) {
        targets.clear();
        if (newTargets != null && !newTargets.isEmpty()) {
            targets.addAll(newTargets);
        }
    }

    /**
     * Returns true if this block position should be outlined given the current mode/targets.
     */
    public boolean isPosHighlighted(String worldId, class_2960 dimension, class_2338 pos) {
        if (mode == null || mode == HighlightMode.OFF) {
            return false;
        }
        if (dimension == null || pos == null) {
            return false;
        }
        // If either id is null the world check is skipped, so the targets match any world.
        if (this.worldId != null && worldId != null && !this.worldId.equals(worldId)) {
            // If the manager is holding targets for a different world, do not render.
            return false;
        }
        for (Target t : targets) {
            // Null targets are skipped. The dimension must match before positions are compared.
            if (t == null || !dimension.equals(t.dimension())) {
                continue;
            }
            if (pos.equals(t.primaryPos())) {
                return true;
            }
            // A target matches on either its primary or its paired position.
            class_2338 paired = t.pairedPosOrNull();
            if (paired != null && pos.equals(paired)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A highlight target in the client dimension.
     */
    @Environment(EnvType.CLIENT)
    public record Target(class_2960 dimension, class_2338 primaryPos, class_2338 pairedPosOrNull) {
        /**
         * pairedPosOrNull may be null; only primaryPos is then matched.
         */
        public static Target of(class_2960 dimension, class_2338 primaryPos, class_2338 pairedPosOrNull) {
            return new Target(dimension, primaryPos, pairedPosOrNull);
        }
    }
}
