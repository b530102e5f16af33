package com.calrolor.qmp.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolor.QuartermasterProClient;
import com.calrolor.qmp.data.ContainerEntry;
import com.calrolor.qmp.data.NestedItemEntry;
import com.calrolor.qmp.data.QmpWorldFile;
import com.calrolor.qmp.data.SlotEntry;
import com.calrolor.qmp.data.SpreadsheetEntry;
import com.calrolor.qmp.highlight.HighlightMode;
import com.calrolor.qmp.highlight.QmpHighlightManager;
import com.calrolor.qmp.storage.DataManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class QmpExportPreviewScreen extends class_437 {

    private final class_437 parent;
    private final String worldId;
    private final List<String> sheetIds;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final DataManager dm = QuartermasterProClient.getDataManager();

    private boolean showDisplayNames = true;

    // Search
    private class_342 searchField;
    private String searchQuery = "";

    private String selectedItemId = null;

    @Environment(EnvType.CLIENT)
    private record ItemRow(
            String officialId,
            String displayName,
            class_1799 icon,
            long total,
            long stacksFull,
            long stacksRemainder,
            int stackSize
    ) {}

    private List<ItemRow> allRows = List.of();
    private List<ItemRow> rows = List.of();

    private int containersCount = 0;
    private long totalItems = 0;

    private int scrollIndex = 0;

    // Scrollbar dragging
    private boolean draggingScrollbar = false;

    // Layout
    private int panelX, panelY, panelW, panelH;
    private final int headerH = 26;
    private final int rowH = 20;
    private final int leftPad = 10;
    private final int iconSize = 16;

    private final int colTotalW = 54;
    private final int colStacksW = 58;
    private final int colGap = 6;

    private int colNameX;
    private int colTotalX;
    private int colStacksX;
    private final int scrollbarW = 6;

    // Colors
    private static final int DIM_BG = 0xA0000000;
    private static final int TOPBAR_BG = 0xA0222222;
    private static final int PANEL_BG = 0xA0141414;
    private static final int HEADER_BG = 0xA01E1E1E;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0xFFB0B0B0;
    private static final int LINE_STRONG = 0x99FFFFFF;
    private static final int LINE_DIM = 0x44FFFFFF;
    private static final int SCROLL_BG = 0x66000000;
    private static final int SCROLL_KNOB = 0xAAFFFFFF;

    public QmpExportPreviewScreen(class_437 parent, String worldId, List<String> sheetIds) {
        super(class_2561.method_43470("View / Export"));
        this.parent = parent;
        this.worldId = worldId;
        // A null list becomes empty. List.copyOf also gives an unmodifiable snapshot and throws if
        // any element is null.
        this.sheetIds = sheetIds == null ? List.of() : List.copyOf(sheetIds);
    }

    private Path dataDir() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("quartermasterpro")
                .resolve("data");
    }

    private Path worldFile() {
        return dataDir().resolve(worldId + ".json");
    }

    @Override
    protected void method_25426() {
        method_37067();

        // The rows are built before computeLayout runs, so the scroll clamp inside the rebuild
        // sees the previous panel size, or zero on first open, where rowsPerPage falls back to 1.
        rebuildRowsFromDisk();
        computeLayout();

        // Restore highlight selection state
        restoreSelectionFromManager();

        // Search bar at top
        int searchX = panelX;
        int searchY = 24;
        int searchW = panelW;
        int searchH = 18;

        searchField = new class_342(
                this.field_22793, searchX, searchY, searchW, searchH, class_2561.method_43470("Search")
        );
        searchField.method_1880(256);
        searchField.method_1852(searchQuery);

        // Placeholder
        try {
            searchField.method_47404(class_2561.method_43470("Search..."));
        } catch (Throwable ignored) {
            // If placeholder not available, it'll just show empty.
        }

        // Every edit re-filters and re-clamps the scroll so the page never points past the shorter
        // list.
        searchField.method_1863(s -> {
            searchQuery = (s == null) ? "" : s;
            applyFilterAndClampScroll();
        });

        method_37063(searchField);
        method_25395(searchField);
        method_48265(searchField);

        // Bottom buttons (compact + equal width, no overlap)
        buildBottomButtons();
    }

    private void buildBottomButtons() {
        int btnH = 20;
        int gap = 6;
        int bottomY = this.field_22790 - 24;

        int totalGap = gap * 2;
        // Three equal buttons with two 6 px gaps span the panel; with panelW 360 each is 116 px.
        // Integer division can leave up to 2 px unused at the right.
        int eachW = (panelW - totalGap) / 3;

        int x1 = panelX;
        int x2 = panelX + eachW + gap;
        int x3 = panelX + (eachW + gap) * 2;

        method_37063(class_4185.method_46430(namesToggleLabel(), btn -> {
                    showDisplayNames = !showDisplayNames;
                    btn.method_25355(namesToggleLabel());
                    applyFilterAndClampScroll();
                })
                .method_46434(x1, bottomY, eachW, btnH)
                .method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Export CSV"), btn -> {
                    Path out = exportCsv();
                    // exportCsv returns null on any failure, which is what selects the failure
                    // message.
                    QuartermasterProClient.chat(out != null
                            ? "QMP: exported → " + out.getFileName()
                            : "QMP: export failed (see log)");
                })
                .method_46434(x2, bottomY, eachW, btnH)
                .method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Back"),
                        btn -> class_310.method_1551().method_1507(parent))
                .method_46434(x3, bottomY, eachW, btnH)
                .method_46431());
    }

    private class_2561 namesToggleLabel() {
        return showDisplayNames
                ? class_2561.method_43470("Names: Display")
                : class_2561.method_43470("Names: Official");
    }

    private void restoreSelectionFromManager() {
        var mgr = QmpHighlightManager.get();

        // If highlight manager tracks world, only use it if it matches this world
        if (mgr.getWorldId() != null && !mgr.getWorldId().equals(worldId)) return;

        String mgrItem = mgr.getSelectedItemId();
        if (mgrItem != null && !mgrItem.isBlank()) {
            selectedItemId = mgrItem;

            // If we're in ITEM mode, ensure targets are rebuilt
            if (mgr.getMode() == HighlightMode.ITEM) {
                // In ITEM mode the highlight targets are rebuilt from this screen's sheets, so
                // they match the ledgers being viewed rather than whatever was stored before.
                mgr.setItemSelection(worldId, selectedItemId, dm.buildTargetsForItemInSheets(worldId, sheetIds, selectedItemId));
            }
        }
    }

    private void selectItem(ItemRow clicked) {
        if (clicked == null) return;

        var mgr = QmpHighlightManager.get();

        // Toggle off if clicking the same item again
        if (selectedItemId != null && selectedItemId.equals(clicked.officialId())) {
            selectedItemId = null;
            mgr.setItemSelection(worldId, null, List.of());
            return;
        }

        selectedItemId = clicked.officialId();

        // Switch into ITEM mode when something is selected
        if (mgr.getMode() != HighlightMode.ITEM) {
            mgr.setMode(HighlightMode.ITEM);
        }
        mgr.setItemSelection(worldId, selectedItemId, dm.buildTargetsForItemInSheets(worldId, sheetIds, selectedItemId));
    }

    /**
     * Loads the world JSON file from disk and aggregates item totals across all
     * containers referenced by the selected sheets.
     *
     * Populates {@link #allRows}, {@link #containersCount}, {@link #totalItems},
     * then calls {@link #applyFilterAndClampScroll()} to refresh {@link #rows}.
     */
    private void rebuildRowsFromDisk() {
        try {
            Path file = worldFile();
            // A missing file, an empty JSON result or a failed read all leave the same empty
            // state: no rows, zero containers, zero items.
            if (!Files.exists(file)) {
                allRows = List.of();
                rows = List.of();
                containersCount = 0;
                totalItems = 0;
                return;
            }

            String json = Files.readString(file, StandardCharsets.UTF_8);
            QmpWorldFile world = gson.fromJson(json, QmpWorldFile.class);
            if (world == null) {
                allRows = List.of();
                rows = List.of();
                containersCount = 0;
                totalItems = 0;
                return;
            }

            // Absent maps in the file are replaced with empty ones so the lookups below need no
            // null checks.
            if (world.spreadsheets == null) world.spreadsheets = new HashMap<>();
            if (world.containers == null) world.containers = new HashMap<>();

            // Aggregate containers across all sheets
            Set<String> containerIds = new HashSet<>();
            for (String sid : sheetIds) {
                SpreadsheetEntry s = world.spreadsheets.get(sid);
                if (s == null || s.containerIds == null) continue;
                containerIds.addAll(s.containerIds);
            }
            containersCount = containerIds.size();

            // Sum totals including nested entries
            Map<String, Long> totals = new HashMap<>();

            for (String cid : containerIds) {
                ContainerEntry c = world.containers.get(cid);
                if (c == null || c.slots == null) continue;

                for (SlotEntry slot : c.slots) {
                    // Slots without an item id are skipped, along with their nested contents.
                    if (slot == null || slot.itemId == null) continue;

                    // Slot count (canonical official id)
                    if (slot.count > 0) totals.merge(slot.itemId, (long) slot.count, Long::sum);

                    // Nested stored contents
                    if (slot.nested != null) {
                        for (NestedItemEntry n : slot.nested) {
                            if (n == null || n.itemId == null) continue;
                            if (n.count > 0) totals.merge(n.itemId, (long) n.count, Long::sum);
                        }
                    }
                }
            }

            totalItems = totals.values().stream().mapToLong(Long::longValue).sum();

            List<ItemRow> built = new ArrayList<>(totals.size());
            for (var e : totals.entrySet()) {
                String officialId = e.getKey();
                long count = e.getValue();

                class_1799 icon = itemStackFromId(officialId);
                String display = displayNameFromId(officialId);

                // Falls back to 64 when the item cannot be resolved; Math.max(1, ...) keeps the
                // division below from dividing by zero.
                int stackSize = 64;
                try {
                    if (!icon.method_7960()) stackSize = Math.max(1, icon.method_7914());
                } catch (Exception ignored) {}

                // Splits the total into full stacks plus leftover, e.g. 130 items with stack size
                // 64 give 2 full and 2 remaining, shown as "2+2".
                long full = count / stackSize;
                long rem = count % stackSize;

                built.add(new ItemRow(officialId, display, icon, count, full, rem, stackSize));
            }

            // Largest totals first; equal totals fall back to official id order so the list stays
            // stable between rebuilds.
            built.sort(Comparator.comparingLong(ItemRow::total).reversed()
                    .thenComparing(ItemRow::officialId));

            allRows = built;
            applyFilterAndClampScroll();

        } catch (Exception e) {
            System.err.println("[QuartermasterPro] View/Export: failed to load/aggregate");
            e.printStackTrace();
            allRows = List.of();
            rows = List.of();
            containersCount = 0;
            totalItems = 0;
        }
    }

    /**
     * Filters {@link #allRows} based on {@link #searchQuery} (case-insensitive,
     * matching against official id and display name), stores the result in
     * {@link #rows}, and clamps {@link #scrollIndex} to valid range.
     */
    private void applyFilterAndClampScroll() {
        // Trimmed and lowercased with Locale.ROOT, matching the lowercased id and name below, so
        // the match ignores case and the user's locale.
        String q = (searchQuery == null) ? "" : searchQuery.trim().toLowerCase(Locale.ROOT);

        if (q.isEmpty()) {
            // An empty query shares the allRows list directly instead of copying it.
            rows = allRows;
        } else {
            rows = allRows.stream().filter(r -> {
                String idLower = r.officialId().toLowerCase(Locale.ROOT);
                String nameLower = (r.displayName() == null) ? "" : r.displayName().toLowerCase(Locale.ROOT);
                return idLower.contains(q) || nameLower.contains(q);
            }).collect(Collectors.toList());
        }
        // clamp scroll
        int max = Math.max(0, rows.size() - rowsPerPage());
        scrollIndex = Math.max(0, Math.min(max, scrollIndex));
    }

    private Path exportCsv() {
        try {
            Path outDir = FabricLoader.getInstance().getGameDir().resolve("quartermasterpro_exports");
            Files.createDirectories(outDir);

            // Colons from the ISO instant text are replaced because they are not allowed in file
            // names on Windows; each export gets its own time-stamped file.
            String ts = Instant.now().toString().replace(":", "-");
            Path out = outDir.resolve("quartermasterpro_" + ts + ".csv");

            StringBuilder sb = new StringBuilder();
            sb.append("Official Name,Display Name,Total,Stacks").append("\n");

            // Exports every aggregated row, not the filtered rows, so the search box and the name
            // toggle never change the CSV contents.
            for (ItemRow r : allRows) {
                String official = safeCsv(r.officialId());
                String display = safeCsv(r.displayName());
                String total = Long.toString(r.total());
                String stacks = r.stacksFull() + "+" + r.stacksRemainder();
                sb.append("\"").append(official).append("\",")
                        .append("\"").append(display).append("\",")
                        .append(total).append(",")
                        .append("\"").append(stacks).append("\"")
                        .append("\n");
            }

            Files.writeString(out, sb.toString(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING);

            return out;
        } catch (Exception e) {
            System.err.println("[QuartermasterPro] CSV export failed");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Doubles embedded quotes per CSV quoting; the caller wraps each text field in quotes. Null
     * becomes an empty field.
     */
    private static String safeCsv(String s) {
        if (s == null) return "";
        return s.replace("\"", "\"\"");
    }

    private void computeLayout() {
        // The panel keeps 60 px margins on each side up to 360 px wide, e.g. a 400 px screen gives
        // panelW 280 at panelX 60.
        panelW = Math.min(360, this.field_22789 - 120);
        panelX = (this.field_22789 - panelW) / 2;
        panelY = 48;

        int footerH = 44;
        // The panel height leaves a 44 px footer for the bottom buttons and is capped at 620 px.
        panelH = Math.min(this.field_22790 - (panelY + footerH), 620);

        // Numeric columns are anchored from the right edge inside the scrollbar, e.g. panelX 60
        // and panelW 360 put Stacks at 348 and Total at 288.
        int insideRight = panelX + panelW - 8 - scrollbarW;
        colStacksX = insideRight - colStacksW;
        colTotalX = colStacksX - colGap - colTotalW;
        colNameX = panelX + leftPad + iconSize + 8;
    }

    private int rowsPerPage() {
        int listTop = panelY + headerH + 2;
        int listBottom = panelY + panelH - 8;
        int usable = Math.max(0, listBottom - listTop);
        return Math.max(1, usable / rowH);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, DIM_BG);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Layout is recomputed every frame so drawing and the hit-test helpers always use the
        // current screen size.
        computeLayout();

        // Top bar
        ctx.method_25294(0, 0, this.field_22789, 18, TOPBAR_BG);
        // The summary's ledger name comes from the client's current world and active sheet, not
        // from the worldId and sheetIds this screen was opened with.
        String worldId = QuartermasterProClient.getWorldId();
        DataManager.SheetListView view = QuartermasterProClient.getDataManager().getSheetListView(worldId);

        String activeName = "(none)";
        if (view != null && view.activeId() != null && view.sheets() != null) {
            for (SpreadsheetEntry s : view.sheets()) {
                if (s != null && view.activeId().equals(s.id)) {
                    activeName = s.name;
                    break;
                }
            }
        }
        String summary = "Ledger: " + activeName +
                " | Containers: " + containersCount +
                " | Unique items: " + allRows.size() +
                " | Total items: " + totalItems;

        int sw = this.field_22793.method_1727(summary);
        ctx.method_51433(this.field_22793, summary, (this.field_22789 - sw) / 2, 5, TEXT_DIM, false);

        super.method_25394(ctx, mouseX, mouseY, delta);

        // Panel
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, PANEL_BG);
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + headerH, HEADER_BG);

        int headerTextY = panelY + 7;
        ctx.method_51439(this.field_22793, class_2561.method_43470(showDisplayNames ? "Display Name" : "Official Name"),
                colNameX, headerTextY, TEXT, false);
        ctx.method_51439(this.field_22793, class_2561.method_43470("Total"), colTotalX, headerTextY, TEXT, false);
        ctx.method_51439(this.field_22793, class_2561.method_43470("Stacks"), colStacksX, headerTextY, TEXT, false);

        int sepY = panelY + headerH;
        ctx.method_25294(panelX, sepY, panelX + panelW, sepY + 1, LINE_STRONG);

        int listTop = sepY + 1;
        int listBottom = panelY + panelH - 1;

        // Separator lines sit 5 px left of each column's text start, inside the column gap.
        int sep1X = colTotalX - colGap / 2 - 2;
        int sep2X = colStacksX - colGap / 2 - 2;
        ctx.method_25294(sep1X, listTop, sep1X + 1, listBottom, LINE_DIM);
        ctx.method_25294(sep2X, listTop, sep2X + 1, listBottom, LINE_DIM);

        int start = scrollIndex;
        int end = Math.min(rows.size(), start + rowsPerPage());

        int y = listTop + 6;
        for (int i = start; i < end; i++) {
            ItemRow r = rows.get(i);
            int rowY = y + (i - start) * rowH;

            // Stripe parity is counted from the first visible row, so the top row always gets the
            // darker stripe whatever the scroll position.
            boolean isEven = ((i - start) & 1) == 0;
            int stripe = isEven ? 0x7A000000 : 0x2E000000;
            ctx.method_25294(panelX + 1, rowY - 2, panelX + panelW - 1, rowY + rowH - 2, stripe);

            // Drawn over the stripe with a translucent color so the selected row keeps its stripe
            // pattern underneath.
            if (selectedItemId != null && selectedItemId.equals(r.officialId())) {
                int highlight = 0x503A86FF;
                ctx.method_25294(panelX + 1, rowY - 2, panelX + panelW - 1, rowY + rowH - 2, highlight);
            }


            if (!r.icon().method_7960()) ctx.method_51427(r.icon(), panelX + leftPad, rowY);

            String name = showDisplayNames ? r.displayName() : r.officialId();
            ctx.method_51433(this.field_22793, (name == null ? "" : name), colNameX, rowY + 4, TEXT, false);

            String totalStr = Long.toString(r.total());
            ctx.method_51433(this.field_22793, totalStr, colTotalX, rowY + 4, TEXT, false);

            String stacksStr = r.stacksFull() + "+" + r.stacksRemainder();
            ctx.method_51433(this.field_22793, stacksStr, colStacksX, rowY + 4, TEXT, false);
        }

        renderScrollbar(ctx);
    }

    private void renderScrollbar(class_332 ctx) {
        int total = rows.size();
        int perPage = rowsPerPage();
        // Nothing is drawn when every row fits on one page; the hit tests use the same rule, so
        // the track and knob are only clickable when drawn.
        if (total <= perPage) return;

        int trackX = panelX + panelW - scrollbarW - 4;
        int trackY = panelY + headerH + 6;
        int trackH = panelH - headerH - 12;

        // Track
        ctx.method_25294(trackX, trackY, trackX + scrollbarW, trackY + trackH, SCROLL_BG);

        // Knob
        float fracVisible = (float) perPage / total;
        // The knob is at least 18 px tall. Example: track 200 px, 10 per page, 40 rows gives 50
        // px; at scrollIndex 15 of max 30 it sits 75 px down the track.
        int knobH = Math.max(18, (int) (trackH * fracVisible));

        int maxScroll = total - perPage;
        float fracScroll = (maxScroll <= 0) ? 0f : (float) scrollIndex / maxScroll;
        int knobY = trackY + (int) ((trackH - knobH) * fracScroll);

        ctx.method_25294(trackX, knobY, trackX + scrollbarW, knobY + knobH, SCROLL_KNOB);
    }

    private int trackX() {
        return panelX + panelW - scrollbarW - 4;
    }

    /**
     * Returns the Y pixel coordinate of the scrollbar track's top edge.
     */
    private int trackY() {
        return panelY + headerH + 6;
    }

    /**
     * Returns the pixel height of the scrollbar track.
     */
    private int trackH() {
        return panelH - headerH - 12;
    }

    /**
     * Calculates the pixel height of the scrollbar knob proportional to the
     * ratio of visible rows to total rows. Returns 0 if all rows fit.
     */
    private int knobH() {
        int total = rows.size();
        int perPage = rowsPerPage();
        if (total <= perPage) return 0;
        float fracVisible = (float) perPage / total;
        return Math.max(18, (int) (trackH() * fracVisible));
    }

    /**
     * Calculates the Y pixel coordinate of the scrollbar knob based on the
     * current scroll position.
     */
    private int knobY() {
        int total = rows.size();
        int perPage = rowsPerPage();
        if (total <= perPage) return trackY();
        int maxScroll = total - perPage;
        float fracScroll = (maxScroll <= 0) ? 0f : (float) scrollIndex / maxScroll;
        return trackY() + (int) ((trackH() - knobH()) * fracScroll);
    }

    /**
     * Returns true if the mouse coordinates are within the scrollbar knob
     * hitbox. Always returns false if the list fits on one page.
     */
    private boolean isOverKnob(double mouseX, double mouseY) {
        int total = rows.size();
        int perPage = rowsPerPage();
        if (total <= perPage) return false;

        int x = trackX();
        int y = knobY();
        int h = knobH();
        return mouseX >= x && mouseX <= x + scrollbarW && mouseY >= y && mouseY <= y + h;
    }

    /**
     * Handles mouse click events for four interaction modes (in priority order):
     * <ol>
     *   <li>Search field click</li>
     *   <li>Scrollbar area click — starts dragging if over the knob, or jumps to position</li>
     *   <li>List row click — toggles item highlight selection</li>
     *   <li>Falls through to {@code super.method_25402}</li>
     * </ol>
     *
     * @param mouseX   horizontal click position in screen pixels
     * @param mouseY   vertical click position in screen pixels
     * @param button   mouse button index (only button 0 is handled for custom logic)
     * @return         {@code true} if the click was consumed, otherwise delegates to super
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Click inside search field focuses it
        if (searchField != null && searchField.method_25402(mouseX, mouseY, button)) {
            method_25395(searchField);
            return true;
        }

        // Scrollbar click / drag
        if (button == 0 && isOverScrollbar(mouseX, mouseY) && rows.size() > rowsPerPage()) {
            // On the knob a drag starts; elsewhere on the track the list jumps to that position.
            // Both snap to the mouse immediately.
            if (isOverKnob(mouseX, mouseY)) {
                draggingScrollbar = true;
                setScrollFromMouse(mouseY); // snap on click
                return true;
            }
            setScrollFromMouse(mouseY);
            return true;
        }

        // Row click -> select
        if (button == 0 && isOverRow(mouseX, mouseY)) {
            ItemRow clicked = rowAt(mouseX, mouseY);
            if (clicked != null) {
                selectItem(clicked);
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Returns true if the mouse coordinates fall within the row hitbox area of
     * the preview list (between the separator line and the footer).
     */
    private boolean isOverRow(double mouseX, double mouseY) {
        int sepY = panelY + headerH;
        int listTop = sepY + 1 + 6;
        int listBottom = panelY + panelH - 8;

        int left = panelX + 1;
        // Stops 2 px short of the scrollbar track so a click there is never read as a row click.
        int right = trackX() - 2; // don't steal scrollbar area
        return mouseX >= left && mouseX <= right && mouseY >= listTop && mouseY <= listBottom;
    }

    private ItemRow rowAt(double mouseX, double mouseY) {
        int sepY = panelY + headerH;
        int listTop = sepY + 1 + 6;

        // Row index is relative to the first drawn row, which starts 7 px below the header
        // (separator plus 6 px padding, matching the draw offset in the render method). With rowH
        // 20, a click 45 px below that picks the third visible row.
        int relY = (int) Math.floor(mouseY - listTop);
        if (relY < 0) return null;

        int idxInPage = relY / rowH;
        int i = scrollIndex + idxInPage;
        if (i < 0 || i >= rows.size()) return null;

        // Ensure it's within current visible slice
        int start = scrollIndex;
        int end = Math.min(rows.size(), start + rowsPerPage());
        // Rejects clicks in the blank space below the last visible row so hidden rows further down
        // cannot be selected.
        if (i >= end) return null;

        return rows.get(i);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Cleared on any button release so a drag can never outlive the press that started it.
        draggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (draggingScrollbar && button == 0) {
            setScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Converts the current mouse Y position to a scroll index within the
     * scrollbar track, clamping to the valid range [0, maxScroll].
     */
    private void setScrollFromMouse(double mouseY) {
        int total = rows.size();
        int perPage = rowsPerPage();
        int maxScroll = Math.max(0, total - perPage);

        int trackY = trackY();
        int trackH = trackH();

        // Maps the mouse position on the track linearly onto 0..maxScroll and rounds, e.g. halfway
        // down with maxScroll 10 gives index 5. Positions outside the track clamp to the ends.
        double frac = (mouseY - trackY) / trackH;
        frac = Math.max(0.0, Math.min(1.0, frac));
        scrollIndex = (int) Math.round(frac * maxScroll);
    }

    /**
     * Handles mouse scroll events over the item list. Clamps the scroll
     * position to the valid range [0, maxScroll].
     * Returns {@code true} if the scroll was consumed, otherwise delegates to super.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (rows.isEmpty()) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);

        int perPage = rowsPerPage();
        int max = Math.max(0, rows.size() - perPage);

        // One row per wheel notch regardless of the amount; a negative vertical amount moves down
        // the list, and none (a horizontal-only scroll) leaves it.
        int d = -(int) Math.signum(verticalAmount);
        scrollIndex = Math.max(0, Math.min(max, scrollIndex + d));
        return true;
    }

    /**
     * Returns {@code true} if the mouse coordinates are within the scrollbar
     * track hitbox. Always returns {@code false} when all rows fit on one page.
     */
    private boolean isOverScrollbar(double mouseX, double mouseY) {
        int total = rows.size();
        int perPage = rowsPerPage();
        if (total <= perPage) return false;

        int trackX = trackX();
        int trackY = trackY();
        int trackH = trackH();

        return mouseX >= trackX && mouseX <= trackX + scrollbarW &&
                mouseY >= trackY && mouseY <= trackY + trackH;
    }

    /**
     * Resolves an item ID string (e.g. "minecraft:dirt") to an item stack.
     * Returns the empty stack if the ID is malformed, the item cannot be found
     * in the registry, or resolution fails.
     *
     * @param itemId  registry item ID (official name)
     * @return        the corresponding stack, or the empty stack on failure
     */
    private class_1799 itemStackFromId(String itemId) {
        try {
            class_2960 id = class_2960.method_12829(itemId);
            // A malformed id yields null here, which maps to the empty stack like an unknown item.
            if (id == null) return class_1799.field_8037;

            class_1792 item = class_7923.field_41178.method_63535(id);
            if (item == null) return class_1799.field_8037;

            return new class_1799(item);
        } catch (Exception ignored) {
            return class_1799.field_8037;
        }
    }

    /**
     * Resolves an item ID string to its human-readable translated display name.
     * Returns the raw {@code itemId} string if the item is not found in the registry,
     * or the ID is malformed.
     *
     * @param itemId  registry item ID (official name)
     * @return        the translated display name, or {@code itemId} as fallback
     */
    private String displayNameFromId(String itemId) {
        try {
            class_2960 id = class_2960.method_12829(itemId);
            if (id == null) return itemId;

            class_1792 item = class_7923.field_41178.method_63535(id);
            if (item == null) return itemId;

            // The translation key is resolved on the client, so the name follows the game's
            // current language.
            return class_2561.method_43471(item.method_7876()).getString();
        } catch (Exception ignored) {
            return itemId;
        }
    }
}
