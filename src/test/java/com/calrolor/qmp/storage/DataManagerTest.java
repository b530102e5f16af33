/*
 * Unit tests for DataManager against the JSON file it writes under a temporary game directory.
 * Each scan helper feeds a hand-built barrel snapshot through scanAndJoinActiveSpreadsheet. file()
 * reads the saved world file back with Gson, so asserts see what was persisted. The cases cover
 * rescans, a dangling active id, removing a container two ledgers share and how that changes
 * ledger highlights, merging unknown ids, deleting ledgers, aggregating across ledgers and CSV
 * export.
 */
package com.calrolor.qmp.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrolor.qmp.capture.ContainerIdentity;
import com.calrolor.qmp.capture.SnapshotExtractor;
import com.calrolor.qmp.data.QmpWorldFile;
import com.calrolor.qmp.data.SpreadsheetEntry;
import com.calrolor.qmp.highlight.HighlightMode;
import com.calrolor.qmp.highlight.QmpHighlightManager;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataManagerTest {
    static final class_2960 OVERWORLD = class_2960.method_12829("minecraft:overworld");
    static final String W = "sp__test";

    @TempDir
    Path dir;
    final DataManager dm = DataManager.get();

    @BeforeEach
    void start() {
        new class_310();
        // Data and export paths land under this test's directory.
        FabricLoaderImpl.INSTANCE.setGameDir(dir);
        // Highlight state carries over between tests, so each one starts from OFF.
        QmpHighlightManager.get().setMode(HighlightMode.OFF);
    }

    static String key(int x) {
        return "minecraft:overworld|BARREL|" + x + ",64,0";
    }

    /** Scans the barrel at x holding the given item id and count pairs. */
    void scan(int x, Object... items) {
        List<SnapshotExtractor.SlotData> slots = new ArrayList<>();
        // Pairs become slots 0, 1, …: ("diamond", 5, "egg", 3) gives slot 0 diamond 5 and slot 1
        // egg 3.
        for (int i = 0; i < items.length; i += 2) slots.add(new SnapshotExtractor.SlotData(i / 2, (String) items[i], (Integer) items[i + 1], List.of()));
        var id = new ContainerIdentity.Id(OVERWORLD, ContainerIdentity.Type.BARREL, new class_2338(x, 64, 0), null, null, null);
        assertTrue(dm.scanAndJoinActiveSpreadsheet(W, id, new SnapshotExtractor.Snapshot(27, slots.size(), slots)));
    }

    QmpWorldFile file() throws Exception {
        // Reads the disk on every call, never a cached copy.
        return new Gson().fromJson(Files.readString(dir.resolve("config/quartermasterpro/data/" + W + ".json")), QmpWorldFile.class);
    }

    SpreadsheetEntry active() throws Exception {
        QmpWorldFile f = file();
        // A dangling active id gives null here too.
        return f.activeSpreadsheetId == null ? null : f.spreadsheets.get(f.activeSpreadsheetId);
    }

    @Test
    void aRescanReplacesAndAScanIntoADanglingActiveIdMakesANewLedger() throws Exception {
        scan(1, "minecraft:diamond", 5, "minecraft:egg", 3);
        // The rescan replaces the barrel's slots, leaving one slot of 2.
        scan(1, "minecraft:diamond", 2);
        assertEquals(List.of(key(1)), active().containerIds);
        assertEquals(1, file().containers.get(key(1)).slots.size());
        assertEquals(2, file().containers.get(key(1)).slots.get(0).count);

        QmpWorldFile f = file();
        f.activeSpreadsheetId = "gone";
        // The edited file is written to disk before the next scan; that scan then finds no ledger
        // for "gone" and creates a second one holding only key(2).
        Files.writeString(dir.resolve("config/quartermasterpro/data/" + W + ".json"), new Gson().toJson(f));
        scan(2, "minecraft:egg", 1);
        assertEquals(2, file().spreadsheets.size());
        assertEquals("Unnamed", active().name);
        assertEquals(List.of(key(2)), active().containerIds);
    }

    @Test
    void removingKeepsAContainerThatAnotherLedgerListsAndRetargetsTheLedgerHighlight() throws Exception {
        scan(1, "minecraft:diamond", 5);
        scan(2, "minecraft:egg", 1);
        String first = file().activeSpreadsheetId;
        dm.createNewSheet(W, "Second");
        scan(1, "minecraft:diamond", 5);
        // key(1) is listed by both ledgers, so removing it from Second keeps its entry.
        assertTrue(dm.removeContainerFromActiveSheet(W, key(1)));
        assertTrue(file().containers.containsKey(key(1)));

        dm.setActiveSheet(W, first);
        QmpHighlightManager mgr = QmpHighlightManager.get();
        mgr.setMode(HighlightMode.LEDGER);
        mgr.setSheetSelection(W, first, dm.buildTargetsForSheet(W, first));
        assertEquals(2, mgr.getTargetsSnapshot().size());
        // Now no ledger lists key(1), so its entry goes and the ledger highlight drops to barrel 2
        // alone.
        assertTrue(dm.removeContainerFromActiveSheet(W, key(1)));
        assertFalse(file().containers.containsKey(key(1)));
        assertEquals(List.of(QmpHighlightManager.Target.of(OVERWORLD, new class_2338(2, 64, 0), null)), mgr.getTargetsSnapshot());
        assertFalse(dm.removeContainerFromActiveSheet(W, key(1)));
    }

    @Test
    void mergeIgnoresUnknownIdsButNeedsTwo() throws Exception {
        scan(1, "minecraft:diamond", 5);
        // One id is too few, even an unknown one.
        assertFalse(dm.mergeSheetsCreateNew(W, List.of("x"), "M"));
        // Two unknown ids still create an empty, active ledger, named with the spaces trimmed.
        assertTrue(dm.mergeSheetsCreateNew(W, List.of("x", "y"), "  M  "));
        assertEquals("M", active().name);
        assertEquals(List.of(), active().containerIds);
        assertEquals(2, file().spreadsheets.size());
    }

    @Test
    void deletingTheActiveLedgerMovesOnAndClearsItsHighlight() throws Exception {
        scan(1, "minecraft:diamond", 5);
        String first = file().activeSpreadsheetId;
        dm.createNewSheet(W, null);
        String second = file().activeSpreadsheetId;
        QmpHighlightManager mgr = QmpHighlightManager.get();
        mgr.setMode(HighlightMode.LEDGER);
        // The selection is filed under the second ledger's id, so deleting that ledger clears it
        // whatever the targets are.
        mgr.setSheetSelection(W, second, dm.buildTargetsForSheet(W, first));

        assertTrue(dm.deleteSheet(W, second));
        assertEquals(first, file().activeSpreadsheetId);
        assertEquals(List.of(), mgr.getTargetsSnapshot());
        assertTrue(dm.deleteSheet(W, first));
        assertNull(file().activeSpreadsheetId);
        // The ledger is already gone, so this returns false.
        assertFalse(dm.deleteSheet(W, first));
    }

    @Test
    void aggregateCountsASharedContainerOnceAndExportQuotesIds() throws Exception {
        scan(1, "minecraft:egg", 4, "minecraft:diamond", 4);
        String first = file().activeSpreadsheetId;
        dm.createNewSheet(W, "Second");
        scan(1, "minecraft:egg", 4, "minecraft:diamond", 4);
        scan(2, "minecraft:egg", 1, "minecraft:arrow", 5);
        String second = file().activeSpreadsheetId;

        DataManager.AggregatedResult r = dm.aggregateSheets(W, List.of(first, second));
        // key(1) sits in both ledgers but counts once: egg 4+1=5, diamond 4, arrow 5; arrow comes
        // before egg at 5 each.
        assertEquals(List.of(new DataManager.AggregatedLine("minecraft:arrow", 5), new DataManager.AggregatedLine("minecraft:egg", 5),
                new DataManager.AggregatedLine("minecraft:diamond", 4)), r.lines());
        // 14 is 5+5+4 and 3 the number of lines; 2 matches both the container and the ledger
        // count.
        assertEquals(new DataManager.AggregatedResult(r.lines(), 14, 3, 2), r);

        Path out = dm.exportCsvFromAggregate(new DataManager.AggregatedResult(
                List.of(new DataManager.AggregatedLine("a\"b", 3)), 3, 1, 1), " mine ");
        assertEquals(dir.resolve("quartermasterpro_exports"), out.getParent());
        // The prefix " mine " is trimmed before the '_' separator.
        assertTrue(out.getFileName().toString().startsWith("mine_"));
        // The quote inside the id is doubled, as CSV escaping requires.
        assertEquals(List.of("ItemId,Count", "\"a\"\"b\",3"), Files.readAllLines(out));
    }
}
