/*
 * Edits the name of one sheet. It prefills a text field with the sheet's current name, tries to
 * focus it and select its text, then on Save validates the name and writes it through
 * DataManager.renameSheet before returning to the parent. Cancel returns without changes.
 */
package com.calrolor.qmp.ui;

import com.calrolor.QuartermasterProClient;
import com.calrolor.qmp.data.SpreadsheetEntry;
import com.calrolor.qmp.storage.DataManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class QmpRenameScreen extends class_437 {
    private final class_437 parent;
    private final String worldId;
    private final String sheetId;

    private final DataManager dm = QuartermasterProClient.getDataManager();

    private class_342 nameField;

    public QmpRenameScreen(class_437 parent, class_2561 title, String worldId, String sheetId) {
        super(title);
        this.parent = parent;
        this.worldId = worldId;
        this.sheetId = sheetId;
    }

    @Override
    protected void method_25426() {
        class_310 client = class_310.method_1551();

        SpreadsheetEntry sheet = dm.getSheet(worldId, sheetId);
        // A missing sheet and a null name both show Unnamed.
        String current = (sheet == null || sheet.name == null) ? "Unnamed" : sheet.name;

        int centerX = this.field_22789 / 2;
        int y = 60;

        nameField = new class_342(this.field_22793, centerX - 120, y, 240, 20, class_2561.method_43470("Name"));
        nameField.method_1852(current);
        nameField.method_1880(48);
        this.method_37063(nameField);
        // Focus is requested through several calls. The later optional ones are wrapped so that a
        // Throwable does not stop the screen from building.
        this.method_25395(nameField);
        this.method_48265(nameField);

        try {
            nameField.method_25365(true);
        } catch (Throwable ignored) {
        }

        // Select the whole name; fall back to locking focus if selection is unavailable
        try {
            // Sets 0 and then the text length, e.g. 0..7 for Unnamed.
            nameField.method_1875(0);
            nameField.method_1884(nameField.method_1882().length());
        } catch (Throwable ignored) {

            try { nameField.method_1872(false); } catch (Throwable ignored2) {}
        }

        y += 28;

        // Save and Cancel are each 117 wide, starting at centerX - 120 and centerX + 3, which
        // leaves a 6-pixel gap between them.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> {
            String newName = nameField.method_1882();
            // Whitespace-only input is rejected too and keeps the screen open; any other text is
            // passed exactly as typed.
            if (newName == null || newName.isBlank()) {
                QuartermasterProClient.chat("QMP: Name cannot be empty.");
                return;
            }
            boolean ok = dm.renameSheet(worldId, sheetId, newName);
            if (ok) QuartermasterProClient.toast("QMP: Renamed.");
            else QuartermasterProClient.chat("QMP: Rename failed.");
            // Every non-blank save attempt returns to the parent, whether or not the rename
            // succeeded.
            client.method_1507(parent);
        }).method_46434(centerX - 120, y, 117, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> client.method_1507(parent))
                .method_46434(centerX + 3, y, 117, 20).method_46431());
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Typing goes to the name field first; unhandled keys fall back to the inherited handler.
        if (nameField != null && nameField.method_25404(keyCode, scanCode, modifiers)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
