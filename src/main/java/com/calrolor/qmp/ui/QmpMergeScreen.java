/*
 * Asks for a name and creates a new ledger from the given sheet ids through
 * DataManager.mergeSheetsCreateNew, then returns to the parent screen. The caller's callback runs
 * only when the merge reports success, and Back returns without merging.
 */
package com.calrolor.qmp.ui;

import com.calrolor.QuartermasterProClient;
import com.calrolor.qmp.storage.DataManager;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class QmpMergeScreen extends class_437 {
    private final class_437 parent;
    private final String worldId;
    private final List<String> sheetIdsToMerge;
    private final Runnable onMerged;

    private final DataManager dm = QuartermasterProClient.getDataManager();

    private class_342 nameField;

    public QmpMergeScreen(class_437 parent, class_2561 title, String worldId, List<String> sheetIdsToMerge, Runnable onMerged) {
        super(title);
        this.parent = parent;
        this.worldId = worldId;
        this.sheetIdsToMerge = sheetIdsToMerge;
        this.onMerged = onMerged;
    }

    @Override
    protected void method_25426() {
        class_310 client = class_310.method_1551();

        int centerX = this.field_22789 / 2;
        int y = 60;

        // Prefilled with Merged; whatever the field holds when the button is pressed is passed on
        // as the new name.
        nameField = new class_342(this.field_22793, centerX - 140, y, 280, 20, class_2561.method_43470("Merged name"));
        nameField.method_1852("Merged");
        nameField.method_1880(48);
        this.method_37063(nameField);

        y += 28;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Create Merged Ledger"), b -> {
            String newName = nameField.method_1882();
            // Returns to the parent whether or not the merge succeeded; a failure is reported in
            // chat.
            boolean ok = dm.mergeSheetsCreateNew(worldId, sheetIdsToMerge, newName);
            if (ok) {
                QuartermasterProClient.toast("QMP: Merged ledger created.");
                // The callback may be null; the menu's callback clears its ticks and rebuilds its
                // list.
                if (onMerged != null) onMerged.run();
            } else {
                QuartermasterProClient.chat("QMP: Merge failed.");
            }
            client.method_1507(parent);
        }).method_46434(centerX - 140, y, 280, 20).method_46431());

        y += 26;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> client.method_1507(parent))
                .method_46434(centerX - 140, y, 280, 20).method_46431());
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key presses reach the name field first; only keys it does not handle go to the inherited
        // handler.
        if (nameField != null && nameField.method_25404(keyCode, scanCode, modifiers)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
