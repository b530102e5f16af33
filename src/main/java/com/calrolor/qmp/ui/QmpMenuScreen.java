/*
 * Shows a client-side list of the current world's ledgers with per-row checkboxes, a custom
 * scrollbar and a column of action buttons. The build method reads a sheet list view from the
 * shared DataManager, sorts it, prunes stale selections and adds the buttons. After any change,
 * refresh clears the widgets and re-runs that build; selection, scroll position and double-click
 * state live in fields, so they survive it. The mouse handlers map coordinates to rows, checkboxes
 * and the scrollbar thumb using the same layout constants the render method draws with, so the two
 * must change together.
 */
package com.calrolor.qmp.ui;

import com.calrolor.QuartermasterProClient;
import com.calrolor.qmp.data.SpreadsheetEntry;
import com.calrolor.qmp.highlight.HighlightMode;
import com.calrolor.qmp.highlight.QmpHighlightManager;
import com.calrolor.qmp.storage.DataManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class QmpMenuScreen extends class_437 {
    private final DataManager dm = QuartermasterProClient.getDataManager();

    /**
     * Set on each build; every DataManager and highlight call made from this screen is keyed by
     * it.
     */
    private String worldId;

    /**
     * Sheet ids ticked through the checkboxes. They are kept across refreshes and pruned on each
     * build to ids still in the list. Merge needs at least two, and View / Export prefers them
     * over the active ledger.
     */
    private final Set<String> selectedSheetIds = new HashSet<>();

    /**
     * Sorted snapshot used both for drawing and for hit-testing; entry i is drawn on screen row i
     * - scrollIndex.
     */
    private List<SpreadsheetEntry> sheets = List.of();
    private String activeId = null;

    /**
     * When false, the header hint switches to the first-scan message.
     */
    private boolean hasFile = false;

    /**
     * Index of the first visible sheet, kept within 0..max(0, sheets.size() - visibleRows()) by
     * clampScroll.
     */
    private int scrollIndex = 0;

    // Scrollbar dragging
    private boolean draggingScrollbar = false;
    /**
     * Distance from the thumb top to the press point, so a drag keeps the grabbed spot under the
     * cursor instead of snapping the thumb top to the mouse.
     */
    private int dragMouseOffsetY = 0;

    // Double-click tracking
    private long lastClickMs = 0;
    /**
     * A second row click on the same sheet id within DOUBLE_CLICK_MS of lastClickMs counts as a
     * double-click.
     */
    private String lastClickSheetId = null;
    private static final long DOUBLE_CLICK_MS = 280;

    /**
     * List geometry in screen pixels, shared by the render method and the click handlers.
     */
    private static final int LIST_X = 18;
    private static final int LIST_Y = 28;
    private static final int LIST_W = 340;
    private static final int ROW_H  = 22;
    private static final int CHECKBOX_SIZE = 14;
    private static final int CHECKBOX_PAD  = 6;

    // Scrollbar
    private static final int SCROLLBAR_W = 8;

    public QmpMenuScreen(class_2561 title) {
        super(title);
    }

    @Override
    protected void method_25426() {
        class_310 client = class_310.method_1551();
        // With field_1724 null the screen closes itself and returns before worldId or the sheet
        // list are loaded.
        if (client.field_1724 == null) {
            client.method_1507(null);
            return;
        }

        worldId = QuartermasterProClient.getWorldId();

        DataManager.SheetListView view = dm.getSheetListView(worldId);
        this.hasFile = view.hasFile();
        this.activeId = view.activeId();
        // Sorts case-insensitively by name; a null name sorts as the empty string, so unnamed
        // entries come first.
        this.sheets = view.sheets().stream()
                .sorted(Comparator.comparing(s -> s.name == null ? "" : s.name.toLowerCase()))
                .toList();

        // Clean selection ids that no longer exist
        Set<String> existing = sheets.stream().map(s -> s.id).filter(Objects::nonNull).collect(Collectors.toSet());
        // Drops ticks for sheets deleted or merged away since the last build; a null id is dropped
        // too, because null ids are filtered out of existing.
        selectedSheetIds.removeIf(id -> !existing.contains(id));

        // The sheet count may have shrunk, so the scroll index is pulled back into range before
        // anything is drawn.
        clampScroll();

        int rightX = LIST_X + LIST_W + 18;
        // Example: on an 854-wide screen rightX = 18 + 340 + 18 = 376 and rightW = min(260, 854 -
        // 376 - 18) = 260. Each button then sits 26 pixels below the previous one.
        int rightW = Math.min(260, this.field_22789 - rightX - 18);

        int y = LIST_Y;
        int btnH = 20;
        int gap = 6;

        // New
        this.method_37063(class_4185.method_46430(class_2561.method_43470("New"), b -> {
            dm.createNewSheet(worldId, "Unnamed");
            refresh();
        }).method_46434(rightX, y, rightW, btnH).method_46431());
        y += btnH + gap;

        // Rename (active)
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Rename"), b -> {
            // Read fresh from the DataManager rather than from activeId, so a change made since
            // the last build is honoured.
            String aid = dm.getActiveSheetId(worldId);
            if (aid == null) {
                QuartermasterProClient.chat("QMP: No active ledgers.");
                return;
            }
            this.field_22787.method_1507(new QmpRenameScreen(this, class_2561.method_43470("Rename Ledger"), worldId, aid));
        }).method_46434(rightX, y, rightW, btnH).method_46431());
        y += btnH + gap;

        // Delete (active)
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Delete"), b -> {
            String aid = dm.getActiveSheetId(worldId);
            if (aid == null) {
                QuartermasterProClient.chat("QMP: No active ledgers.");
                return;
            }
            // Deletes the active sheet; refresh then re-reads both the list and the active id.
            dm.deleteSheet(worldId, aid);
            refresh();
        }).method_46434(rightX, y, rightW, btnH).method_46431());
        y += btnH + gap;

        // Merge selected ledgers (create new)
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Merge"), b -> {
            // Only ticked ledgers count; the active ledger is not included unless it is also
            // ticked.
            if (selectedSheetIds.size() < 2) {
                QuartermasterProClient.chat("QMP: Select at least 2 ledgers using the checkboxes.");
                return;
            }
            // Given to the merge screen, which runs it only after a successful merge: it clears
            // the ticks and rebuilds this list.
            Runnable onMerged = () -> {
                selectedSheetIds.clear();
                refresh();
            };
            // Passes a copy, so clearing the selection later does not change the list the merge
            // screen holds; its order follows HashSet iteration.
            this.field_22787.method_1507(new QmpMergeScreen(this, class_2561.method_43470("Merge ledgers"), worldId, new ArrayList<>(selectedSheetIds), onMerged));
        }).method_46434(rightX, y, rightW, btnH).method_46431());
        y += btnH + gap;

        // View/Export selected (or active if none selected)
        this.method_37063(class_4185.method_46430(class_2561.method_43470("View / Export"), b -> {
            List<String> ids;
            // Ticked ledgers take priority. Otherwise only the active ledger is shown, and with
            // neither the player gets a chat message.
            if (!selectedSheetIds.isEmpty()) {
                ids = new ArrayList<>(selectedSheetIds);
            } else {
                String aid = dm.getActiveSheetId(worldId);
                if (aid == null) {
                    QuartermasterProClient.chat("QMP: No ledgers to view.");
                    return;
                }
                ids = List.of(aid);
            }
            this.field_22787.method_1507(new QmpExportPreviewScreen(this, worldId, ids));
        }).method_46434(rightX, y, rightW, btnH).method_46431());
        y += btnH + gap;

        // Highlight Mode (cycles; if LEDGER, uses active sheet by default)
        this.method_37063(class_4185.method_46430(highlightLabel(), b -> {
            var mgr = QmpHighlightManager.get();
            // Cycles the mode first. Only when the new mode is LEDGER are the targets rebuilt from
            // the active sheet, or cleared if no sheet is active.
            mgr.cycleMode();

            if (mgr.getMode() == HighlightMode.LEDGER) {
                String aid = dm.getActiveSheetId(worldId);
                if (aid != null) mgr.setSheetSelection(worldId, aid, dm.buildTargetsForSheet(worldId, aid));
                else mgr.clearTargets();
            }

            // Relabels this button in place, since cycling does not rebuild the screen.
            b.method_25355(highlightLabel());
        }).method_46434(rightX, y, rightW, btnH).method_46431());
        y += btnH + gap;

        // Close
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> client.method_1507(null))
                .method_46434(rightX, this.field_22790 - 28, rightW, btnH).method_46431());
    }

    /**
     * Falls back to OFF when the manager reports a null mode.
     */
    private class_2561 highlightLabel() {
        var m = QmpHighlightManager.get().getMode();
        return class_2561.method_43470("Highlight: " + (m == null ? "OFF" : m.name()));
    }

    /**
     * Empty override, so the inherited behaviour of this method is skipped; the render method
     * paints its own translucent fill instead.
     */
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
    }

    /**
     * Space from LIST_Y down to 18 pixels above the bottom edge; on a 240-high screen that is 240
     * - 28 - 18 = 194.
     */
    private int listHeight() {
        return this.field_22790 - LIST_Y - 18;
    }

    private int visibleRows() {
        // Whole rows that fit, never fewer than 1: 194 / 22 = 8.
        return Math.max(1, listHeight() / ROW_H);
    }

    private void clampScroll() {
        // Largest first index that still fills the view: 20 sheets with 8 visible rows gives 12,
        // and fewer sheets than rows gives 0.
        int maxScroll = Math.max(0, sheets.size() - visibleRows());
        if (scrollIndex < 0) scrollIndex = 0;
        if (scrollIndex > maxScroll) scrollIndex = maxScroll;
    }

    private void refresh() {
        // Clears the current widgets before the build runs again, so the buttons are not added
        // twice; field state such as selection and scroll is kept.
        this.method_37067();
        this.method_25426();
    }

    private int listX2() { return LIST_X + LIST_W; }
    private int listY2() { return LIST_Y + listHeight(); }
    private int scrollbarX() { return listX2() - SCROLLBAR_W; }

    /**
     * Returns -1 above the list, below the last visible row or past the end of the list. Example:
     * mouseY 75 gives rel 47 and row 2, so the index is scrollIndex + 2.
     */
    private int rowIndexAt(int mouseY) {
        int rel = mouseY - LIST_Y;
        if (rel < 0) return -1;
        int row = rel / ROW_H;
        if (row < 0 || row >= visibleRows()) return -1;
        int idx = scrollIndex + row;
        if (idx < 0 || idx >= sheets.size()) return -1;
        return idx;
    }

    /**
     * Includes the scrollbar strip, so the wheel also scrolls there; left clicks on the strip are
     * claimed first by the scrollbar branch.
     */
    private boolean inList(int mouseX, int mouseY) {
        return mouseX >= LIST_X && mouseX < listX2() && mouseY >= LIST_Y && mouseY < listY2();
    }

    private boolean inScrollbar(int mouseX, int mouseY) {
        return mouseX >= scrollbarX() && mouseX < listX2() && mouseY >= LIST_Y && mouseY < listY2();
    }

    /**
     * When everything fits, the thumb fills the track. Otherwise its size follows the visible
     * share, with an 18-pixel minimum: 8 of 20 rows in 194 pixels gives round(194 * 0.4) = 78.
     */
    private int scrollbarThumbHeight() {
        int content = Math.max(1, sheets.size());
        int vis = visibleRows();
        if (content <= vis) return listHeight();
        double ratio = (double) vis / content;
        int h = (int) Math.round(listHeight() * ratio);
        return Math.max(18, Math.min(listHeight(), h));
    }

    /**
     * Places the thumb in proportion to scrollIndex / maxScroll along the free track. Continuing
     * the example, track = 194 - 78 = 116 and maxScroll = 12, so scrollIndex 6 puts the top at 28
     * + 58 = 86.
     */
    private int scrollbarThumbY() {
        int content = Math.max(1, sheets.size());
        int vis = visibleRows();
        if (content <= vis) return LIST_Y;

        int track = listHeight() - scrollbarThumbHeight();
        // The early return above already handles the no-scroll case; the max keeps the divisor
        // non-zero.
        int maxScroll = Math.max(1, content - vis);
        double t = (double) scrollIndex / maxScroll;
        return LIST_Y + (int) Math.round(track * t);
    }

    /**
     * Inverse of scrollbarThumbY: clamps the requested top into the track, turns it into a 0..1
     * fraction and rounds to the nearest index, so a top of 86 maps back to 6.
     */
    private void setScrollFromThumb(int thumbTopY) {
        int content = Math.max(1, sheets.size());
        int vis = visibleRows();
        if (content <= vis) {
            scrollIndex = 0;
            return;
        }
        int track = listHeight() - scrollbarThumbHeight();
        int maxScroll = Math.max(1, content - vis);
        int clamped = Math.max(LIST_Y, Math.min(LIST_Y + track, thumbTopY));
        double t = (double) (clamped - LIST_Y) / track;
        scrollIndex = (int) Math.round(t * maxScroll);
        clampScroll();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (inList((int) mouseX, (int) mouseY)) {
            // Moves exactly one row per wheel event whatever the amount; a positive vertical
            // amount moves toward the top of the list.
            scrollIndex -= (int) Math.signum(verticalAmount);
            clampScroll();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Scrollbar drag start
        if (button == 0 && inScrollbar((int) mouseX, (int) mouseY)) {
            int thumbY = scrollbarThumbY();
            int thumbH = scrollbarThumbHeight();
            int my = (int) mouseY;

            // Both edges are inclusive. A press on the track outside the thumb does not drag; it
            // moves the thumb so its middle lands at the cursor.
            if (my >= thumbY && my <= thumbY + thumbH) {
                // Clicked thumb: begin drag
                draggingScrollbar = true;
                dragMouseOffsetY = my - thumbY;
            } else {
                // Clicked track: jump so thumb centers near click
                setScrollFromThumb(my - (thumbH / 2));
            }
            return true;
        }

        // Row interaction
        if (button == 0 && inList((int) mouseX, (int) mouseY)) {
            int idx = rowIndexAt((int) mouseY);
            // Clicks on the empty area below the last sheet fall through to the inherited handler.
            if (idx == -1) return super.method_25402(mouseX, mouseY, button);

            SpreadsheetEntry s = sheets.get(idx);
            // Recomputes the checkbox rectangle the render method draws: x 24 to 38, starting 4
            // pixels below the row top.
            int row = idx - scrollIndex;
            int rowTop = LIST_Y + row * ROW_H;

            int cbX = LIST_X + CHECKBOX_PAD;
            int cbY = rowTop + (ROW_H - CHECKBOX_SIZE) / 2;

            boolean clickedCheckbox =
                    mouseX >= cbX && mouseX < cbX + CHECKBOX_SIZE &&
                            mouseY >= cbY && mouseY < cbY + CHECKBOX_SIZE;

            // Toggling returns early, so it neither changes the active ledger nor records a click
            // for double-click detection.
            if (clickedCheckbox) {
                if (selectedSheetIds.contains(s.id)) selectedSheetIds.remove(s.id);
                else selectedSheetIds.add(s.id);
                return true;
            }

            long now = System.currentTimeMillis();
            boolean isDouble =
                    lastClickSheetId != null &&
                            lastClickSheetId.equals(s.id) &&
                            (now - lastClickMs) <= DOUBLE_CLICK_MS;

            // Recorded before branching. These fields survive refresh, which lets the second click
            // of a pair be recognised after the first click has rebuilt the screen.
            lastClickMs = now;
            lastClickSheetId = s.id;

            // The first click of the pair has already made this sheet active; the second only
            // opens the preview for it.
            if (isDouble) {
                // Defer single-click behavior (like highlighting), just open view
                this.field_22787.method_1507(new QmpExportPreviewScreen(this, worldId, List.of(s.id)));
                return true;
            }

            // Single click: set active ledger
            dm.setActiveSheet(worldId, s.id);

            QuartermasterProClient.toast("QMP: Active → " + (s.name == null ? "Unnamed" : s.name));

            // ledger-driven highlight mode refresh
            if (QmpHighlightManager.get().getMode() == HighlightMode.LEDGER) {
                // In LEDGER mode the highlight targets follow the newly active sheet at once.
                QmpHighlightManager.get().setSheetSelection(worldId, s.id, dm.buildTargetsForSheet(worldId, s.id));
            }

            // Rebuilds so activeId and the star marker reflect the click.
            refresh();
            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Acts only while a drag started by a press on the thumb is in progress.
        if (draggingScrollbar && button == 0) {
            int newThumbTop = (int) mouseY - dragMouseOffsetY;
            setScrollFromThumb(newThumbTop);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any left-button release ends a drag, even one outside the scrollbar.
        if (button == 0) draggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Painted first, under the hint, the list and the widgets.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);

        class_2561 hint = !hasFile
                ? class_2561.method_43470("No data yet. Scan a container to create your first ledger.")
                : class_2561.method_43470("Click row = set active. Double-click row = View/Export. Click checkbox = select for merge/view.");
        ctx.method_27534(this.field_22793, hint, this.field_22789 / 2, 10, 0xFFFFFFFF);

        int x2 = listX2();
        int y2 = listY2();

        // bigger background
        ctx.method_25294(LIST_X - 2, LIST_Y - 2, x2 + 2, y2 + 2, 0xAA000000);

        int start = scrollIndex;
        // Draws only the visible slice starting at scrollIndex, clipped to the list size.
        int end = Math.min(sheets.size(), start + visibleRows());

        for (int i = start; i < end; i++) {
            SpreadsheetEntry s = sheets.get(i);
            int row = i - start;
            int rowTop = LIST_Y + row * ROW_H;
            // Stops 2 pixels short of the next row, leaving a gap between row fills; hover
            // detection uses the same reduced height.
            int rowBottom = rowTop + ROW_H - 2;

            boolean isActive = (activeId != null && activeId.equals(s.id));
            boolean isSelected = selectedSheetIds.contains(s.id);

            boolean hovered = mouseX >= LIST_X && mouseX < x2 && mouseY >= rowTop && mouseY < rowBottom;
            // The active colour beats hover, and hover beats the plain row colour.
            int bg = isActive ? 0xAA2A3A7A : (hovered ? 0xAA202020 : 0xAA101010);
            // The row fill stops at the scrollbar strip.
            ctx.method_25294(LIST_X, rowTop, x2 - SCROLLBAR_W, rowBottom, bg);

            // Checkbox
            int cbX = LIST_X + CHECKBOX_PAD;
            int cbY = rowTop + (ROW_H - CHECKBOX_SIZE) / 2;

            ctx.method_25294(cbX, cbY, cbX + CHECKBOX_SIZE, cbY + CHECKBOX_SIZE, 0xFF000000);
            ctx.method_25294(cbX + 1, cbY + 1, cbX + CHECKBOX_SIZE - 1, cbY + CHECKBOX_SIZE - 1, 0xFF202020);
            if (isSelected) {
                ctx.method_25294(cbX + 2, cbY + 2, cbX + CHECKBOX_SIZE - 2, cbY + CHECKBOX_SIZE - 2, 0xFF4A90E2);
                ctx.method_25303(this.field_22793, "✔", cbX + 3, cbY + 2, 0xFFFFFFFF);
            }

            // Text
            int count = (s.containerIds == null) ? 0 : s.containerIds.size();
            // A star marks the active ledger; the bracketed number is the size of containerIds, or
            // 0 when that list is null.
            String label = (isActive ? "★ " : "") + (s.name == null ? "Unnamed" : s.name) + " (" + count + ")";
            int textX = cbX + CHECKBOX_SIZE + 8;
            ctx.method_25303(this.field_22793, label, textX, rowTop + 6, 0xFFFFFFFF);
        }

        // Scrollbar
        int sbX = scrollbarX();
        // The thumb uses the same helpers as the click handlers, so what is drawn matches what is
        // hit-tested.
        ctx.method_25294(sbX, LIST_Y, x2, y2, 0xFF151515);
        int thumbH = scrollbarThumbHeight();
        int thumbY = scrollbarThumbY();
        ctx.method_25294(sbX + 1, thumbY, x2 - 1, thumbY + thumbH, 0xFF404040);

        // Widgets are drawn after the list, so the buttons appear above it.
        super.method_25394(ctx, mouseX, mouseY, delta);
        String authorLine = "Mod Author: modmaker";
        int margin = 6;
        int tw = this.field_22793.method_1727(authorLine);
        int x = this.field_22789 - margin - tw;
        int y = this.field_22790 - margin - this.field_22793.field_2000;
        ctx.method_25303(this.field_22793, authorLine, x, y, 0xFFFFFFFF);
    }
}
