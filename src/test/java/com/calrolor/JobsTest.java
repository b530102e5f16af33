/*
 * End-to-end checks of the client, one per job. Each test spawns fresh child runs through
 * Game.play and types commands such as use, click, key, type, scroll, drag, screen and world.
 * Assertions read the transcript (chat and overlay messages, dumped screen texts and world outline
 * boxes) and the world's JSON data file left behind. Commands within one play share the child's
 * memory. Separate play calls in a test share only the files in the directory, which is how the
 * world-id test finds several data files side by side.
 */
package com.calrolor;

import static com.calrolor.Game.BARREL;
import static com.calrolor.Game.CHEST;
import static com.calrolor.Game.SHULKER;
import static com.calrolor.Game.WORLD;
import static com.calrolor.Game.activeName;
import static com.calrolor.Game.ledgers;
import static com.calrolor.Game.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of shared/JOBS.md, each through the launcher and typed lines. */
class JobsTest {
    /**
     * A fresh directory per test, so no data file from one test is seen by another.
     */
    @TempDir
    Path dir;

    @Test
    void modStartWeavesTheMixinsAndRegistersTheKey() throws Exception {
        // screen(0) is dumped while the barrel's container screen is open; the later dump after
        // pressing O shows the menu title.
        Game g = play(dir, WORLD, "use 3 64 0", "screen", "close", "key O", "screen");
        assertTrue(g.said("[QuartermasterPro] Client initialized"));
        assertTrue(g.screen(0).containsAll(List.of("Barrel", "Scan", "Delete")));
        assertTrue(g.said("screen: Quartermaster Pro"));
    }

    @Test
    void menuListsLedgersByNameAndNeedsAPlayer() throws Exception {
        // The first dump precedes any scan, so the menu shows its empty-state text; New then adds
        // a ledger that becomes active and is renamed Alpha.
        Game g = play(dir, WORLD, "key O", "screen", "close", "use 3 64 0", "click Scan", "close", "use 5 64 0", "click Scan",
                "close", "key O", "click New", "click Rename", "type Alpha", "click Save", "key ESCAPE", "key O", "screen");
        assertEquals("No data yet. Scan a container to create your first ledger.", g.screen(0).get(0));
        // Skips the first drawn text and keeps two rows; each row ends with its container count,
        // so Unnamed holds the barrel and the shulker box.
        List<String> rows = g.screen(1).subList(1, 3);
        assertEquals(List.of("★ Alpha (0)", "Unnamed (2)"), rows);

        // Its own directory with the empty "{}" world: pressing O there leaves no screen open.
        Game none = play(Files.createDirectory(dir.resolve("title")), "{}", "key O", "screen");
        assertTrue(none.said("screen: none"));
    }

    @Test
    void scanStoresADoubleChestOnceUnderItsLowerHalf() throws Exception {
        // Scanning the x=1 half creates the ledger and scanning the x=0 half rescans the same key;
        // use at 7 64 0 fails to resolve and 9 64 0 opens no screen.
        Game g = play(dir, WORLD, "use 1 64 0", "click Scan", "close", "use 0 64 0", "click Scan", "screen", "close",
                "use 7 64 0", "click Scan", "close", "use 9 64 0", "screen");
        // Only the first scan creates a ledger; the second joins the active one.
        assertEquals(1, g.count("[chat] QMP: Created ledger 'Unnamed'. Press O to rename/manage."));
        // Both halves report the same 54-slot scan, one overlay each.
        assertEquals(2, g.count("[overlay] QMP: Scanned +5 stacks (54 slots)"));
        assertTrue(g.screen(0).contains("tooltip: Ledger: Unnamed"));
        assertTrue(g.said("[chat] QMP: Scan failed (can't resolve container). Re-open the container and try again."));
        assertTrue(g.said("screen: none"));

        JsonObject file = g.data();
        // Although first scanned from x=1, the chest keys on 0,64,0 and records x=1 as pairedPos.
        assertEquals(Map.of("Unnamed", List.of(CHEST)), ledgers(file));
        assertEquals(1, file.getAsJsonObject("containers").size());
        JsonObject chest = file.getAsJsonObject("containers").getAsJsonObject(CHEST);
        assertEquals(1, chest.getAsJsonObject("pairedPos").get("x").getAsInt());
        List<String> slots = new ArrayList<>();
        // Each slot becomes "slot itemId count nested" with nested as raw JSON, so one list
        // compare checks order, numbers and contents. Slots 27 and 53 show the numbering spans
        // both halves.
        chest.getAsJsonArray("slots").forEach(s -> slots.add(s.getAsJsonObject().get("slot") + " " + s.getAsJsonObject().get("itemId").getAsString()
                + " " + s.getAsJsonObject().get("count") + " " + s.getAsJsonObject().get("nested")));
        assertEquals(List.of("0 minecraft:diamond 40 []", "1 minecraft:cobblestone 64 []",
                "2 minecraft:shulker_box 1 [{\"itemId\":\"minecraft:diamond\",\"count\":30},{\"itemId\":\"minecraft:iron_ingot\",\"count\":20}]",
                "27 minecraft:cobblestone 10 []", "53 minecraft:bundle 1 [{\"itemId\":\"minecraft:arrow\",\"count\":16}]"), slots);
    }

    @Test
    void deleteTakesTheContainerOutOfTheActiveLedger() throws Exception {
        // Trace: Delete before any scan is refused. Delete after scanning the chest removes it,
        // and a second Delete finds it gone. The menu's Delete removes the ledger, and the last
        // Delete finds no active ledger.
        Game g = play(dir, WORLD, "use 3 64 0", "click Delete", "click Scan", "close", "use 0 64 0", "click Scan", "click Delete",
                "click Delete", "close", "key O", "click Delete", "close", "use 3 64 0", "click Delete");
        assertTrue(g.said("[chat] QMP: No data yet. Scan a container first."));
        assertTrue(g.said("[overlay] QMP: Removed container from active sheet."));
        assertTrue(g.said("[chat] QMP: Container not in active ledgers."));
        assertTrue(g.said("[chat] QMP: No active ledgers."));
        // The chest left the file once no ledger listed it, while the barrel stayed although its
        // ledger was deleted.
        assertEquals(List.of(BARREL), new ArrayList<>(g.data().getAsJsonObject("containers").keySet()));
    }

    @Test
    void newLedgerIsActiveAndRefusedBeforeTheFirstScan() throws Exception {
        // The first New comes before any data and is refused; after the scan, New adds a second
        // "Unnamed", so duplicate names are allowed.
        Game g = play(dir, WORLD, "key O", "click New", "close", "use 3 64 0", "click Scan", "close", "key O", "click New", "screen");
        assertTrue(g.said("[chat] QMP: No data yet. Scan a container first."));
        assertTrue(g.screen(0).containsAll(List.of("★ Unnamed (0)", "Unnamed (1)")));
        JsonObject file = g.data();
        assertEquals(2, file.getAsJsonObject("spreadsheets").size());
        assertEquals("Unnamed", activeName(file));
    }

    @Test
    void clickingARowMakesItActive() throws Exception {
        // After renaming the scanned ledger to Zed and adding an empty active one, the click at
        // 100 61 must land on Zed's row for Zed to become active.
        Game g = play(dir, WORLD, "use 3 64 0", "click Scan", "close", "key O", "click Rename", "type Zed", "click Save",
                "click New", "click 100 61", "screen");
        assertTrue(g.said("[overlay] QMP: Active → Zed"));
        assertEquals(List.of("Unnamed (0)", "★ Zed (1)"), g.screen(0).subList(1, 3));
        assertEquals("Zed", activeName(g.data()));
    }

    @Test
    void renameReplacesTheSelectedNameAndRefusesAnEmptyOne() throws Exception {
        // The typed text carries surrounding spaces that the saved name drops.
        Game g = play(dir, WORLD, "use 3 64 0", "click Scan", "close", "key O", "click Rename", "screen", "type   Storage  ",
                "click Save", "screen", "click Rename", "key BACKSPACE", "click Save", "click Cancel", "screen");
        // The rename field first shows the current name.
        assertTrue(g.screen(0).contains("[Unnamed]"));
        assertTrue(g.said("[overlay] QMP: Renamed."));
        assertTrue(g.screen(1).contains("★ Storage (1)"));
        // The save after the single BACKSPACE is refused as empty; Cancel then returns to the menu
        // with the name still Storage.
        assertTrue(g.said("[chat] QMP: Name cannot be empty."));
        assertTrue(g.said("screen: Quartermaster Pro"));
        assertEquals(Map.of("Storage", List.of(BARREL)), ledgers(g.data()));
    }

    @Test
    void deleteLedgerMakesAnotherActiveThenNone() throws Exception {
        // Deleting the new active ledger makes the remaining one active (screen(0)); the second
        // Delete leaves no ledger.
        Game g = play(dir, WORLD, "use 3 64 0", "click Scan", "close", "key O", "click New", "click Delete", "screen", "click Delete");
        assertTrue(g.screen(0).contains("★ Unnamed (1)"));
        JsonObject file = g.data();
        assertEquals(0, file.getAsJsonObject("spreadsheets").size());
        // With no active ledger the key is missing, since Gson leaves out null fields by default.
        assertFalse(file.has("activeSpreadsheetId"));
    }

    @Test
    void mergeMakesAnActiveUnionAndKeepsTheSources() throws Exception {
        // A holds barrel and chest; B holds chest and shulker box. The first Merge has only one
        // box checked and is refused; the second, with both checked, opens the name screen.
        Game g = play(dir, WORLD, "use 3 64 0", "click Scan", "close", "use 0 64 0", "click Scan", "close",
                "key O", "click Rename", "type A", "click Save", "click New", "click Rename", "type B", "click Save", "key ESCAPE",
                "use 0 64 0", "click Scan", "close", "use 5 64 0", "click Scan", "close",
                "key O", "click 30 39", "click Merge", "click 30 61", "click Merge", "screen", "click Create Merged Ledger");
        assertTrue(g.said("[chat] QMP: Select at least 2 ledgers using the checkboxes."));
        assertTrue(g.screen(0).contains("[Merged]"));
        JsonObject file = g.data();
        // Merged is the union with the shared chest listed once, and A and B are unchanged.
        assertEquals(Map.of("A", List.of(BARREL, CHEST), "B", List.of(CHEST, SHULKER), "Merged", List.of(BARREL, CHEST, SHULKER)), ledgers(file));
        assertEquals("Merged", activeName(file));
    }

    @Test
    void viewTotalsEachContainerOnceWithNestedContents() throws Exception {
        Game g = play(dir, WORLD, "use 0 64 0", "click Scan", "close", "use 3 64 0", "click Scan", "close", "key O", "click New",
                "click Rename", "type B", "click Save", "key ESCAPE", "use 0 64 0", "click Scan", "close", "key O", "click 30 39", "click 30 61",
                "click View / Export", "screen", "click Names", "screen", "click Back", "click 100 39", "click 100 39", "screen");
        List<String> view = g.screen(0);
        // Both ledgers are checked, yet the chest listed in both counts once, giving two
        // containers.
        assertEquals("Ledger: B | Containers: 2 | Unique items: 7 | Total items: 262", view.get(0));
        // Each row is name, total, then full stacks plus remainder by the item's stack size. Iron
        // 84 = 64+20 gives "1+20", Ender Pearl 16 gives "1+0" with stacks of 16, and Bundle 1
        // gives "1+0". Nested shulker and bundle contents are included in the totals.
        assertEquals(List.of("Iron Ingot", "84", "1+20", "Cobblestone", "74", "1+10", "Diamond", "70", "1+6", "Arrow", "16", "0+16",
                "Ender Pearl", "16", "1+0", "Bundle", "1", "1+0", "Shulker Box", "1", "1+0"), view.subList(8, view.size()));
        // Names switches the rows to official ids.
        assertTrue(g.screen(1).containsAll(List.of("Official Name", "minecraft:iron_ingot", "Names: Official")));
        assertTrue(g.screen(2).contains("Ledger: B | Containers: 1 | Unique items: 6 | Total items: 182"));
    }

    @Test
    void viewSearchesIdsAndNamesSplitsByStackSizeAndScrolls() throws Exception {
        // Counts above 64 are allowed in the inline world, so one slot can show several stacks.
        String[] items = {"oak_log 70", "ender_pearl 33", "egg 20", "arrow 10", "bread 9", "diamond 8", "cobblestone 7", "iron_ingot 6",
                "gold_ingot 5", "torch 4", "redstone 3", "bundle 1", "diamond_sword 1"};
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            String[] f = items[i].split(" ");
            // For i=0 this appends "\"0\": {\"id\": \"minecraft:oak_log\", \"count\": 70}", with a
            // comma before every later entry.
            slots.append(i == 0 ? "" : ",").append("\"").append(i).append("\": {\"id\": \"minecraft:").append(f[0]).append("\", \"count\": ").append(f[1]).append("}");
        }
        Game g = play(dir, "{\"blocks\": [{\"pos\": [3, 64, 0], \"block\": \"barrel\", \"items\": {" + slots + "}}]}",
                "use 3 64 0", "click Scan", "close", "key O", "click View / Export", "screen", "scroll 300 150 -1", "screen",
                "drag 492 100 492 340", "screen", "type minecraft:e", "screen", "click Back", "click View / Export", "type dust", "screen");
        // Oak Log 70 = 64+6; Ender Pearl 33 = 2×16+1; Egg 20 = 16+4.
        assertEquals(List.of("Oak Log", "70", "1+6", "Ender Pearl", "33", "2+1", "Egg", "20", "1+4"), g.screen(0).subList(8, 17));
        // Eight leading texts plus 33 row texts: 11 of the 13 items fit, three texts each.
        assertEquals(8 + 33, g.screen(0).size());
        // One scroll step down moves the first shown row to the second item.
        assertEquals("Ender Pearl", g.screen(1).get(8));
        List<String> bottom = g.screen(2);
        assertEquals("Egg", bottom.get(8));
        // Dragging to the bottom shows the last 11 items, Egg through Diamond Sword.
        assertEquals(List.of("Bundle", "1", "1+0", "Diamond Sword", "1", "1+0"), bottom.subList(bottom.size() - 6, bottom.size()));
        // "minecraft:e" matches the id prefix of only ender_pearl and egg.
        assertEquals(List.of("Ender Pearl", "33", "2+1", "Egg", "20", "1+4"), g.screen(3).subList(8, g.screen(3).size()));
        // "dust" appears only in the display name Redstone Dust, so search also covers names;
        // reopening the view starts from an empty search.
        assertEquals(List.of("Redstone Dust", "3", "0+3"), g.screen(4).subList(8, g.screen(4).size()));
    }

    @Test
    void exportWritesEveryRowAndSaysWhenItFails() throws Exception {
        // The search for diamond is typed before export, yet every row is written.
        Game g = play(dir, WORLD, "use 0 64 0", "click Scan", "close", "key O", "click View / Export", "type diamond", "click Export CSV");
        List<Path> files;
        try (var s = Files.list(dir.resolve("quartermasterpro_exports"))) {
            files = s.toList();
        }
        String name = files.get(0).getFileName().toString();
        // The timestamp has '-' in place of ':' and optional fractional seconds.
        assertTrue(name.matches("quartermasterpro_\\d{4}-\\d\\d-\\d\\dT\\d\\d-\\d\\d-\\d\\d(\\.\\d+)?Z\\.csv"), name);
        assertTrue(g.said("[chat] QMP: exported → " + name));
        assertEquals(List.of("Official Name,Display Name,Total,Stacks", "\"minecraft:cobblestone\",\"Cobblestone\",74,\"1+10\"",
                "\"minecraft:diamond\",\"Diamond\",70,\"1+6\"", "\"minecraft:iron_ingot\",\"Iron Ingot\",20,\"0+20\"",
                "\"minecraft:arrow\",\"Arrow\",16,\"0+16\"", "\"minecraft:bundle\",\"Bundle\",1,\"1+0\"",
                "\"minecraft:shulker_box\",\"Shulker Box\",1,\"1+0\""), Files.readAllLines(files.get(0)));

        Path blocked = Files.createDirectory(dir.resolve("blocked"));
        // A plain file holds the exports folder's name, so the folder can't be made and the export
        // fails.
        Files.writeString(blocked.resolve("quartermasterpro_exports"), "not a folder");
        Game failed = play(blocked, WORLD, "use 3 64 0", "click Scan", "close", "key O", "click View / Export", "click Export CSV");
        assertTrue(failed.said("[chat] QMP: export failed (see log)"));
    }

    @Test
    void highlightOutlinesLedgerAndItemContainers() throws Exception {
        Game g = play(dir, WORLD, "use 0 64 0", "click Scan", "close", "use 3 64 0", "click Scan", "close",
                "key O", "click Highlight", "world", "click View / Export", "click 200 146", "world", "click 200 146", "world",
                "click Back", "click Highlight", "click Highlight", "close", "use 3 64 0", "close", "world",
                "key O", "screen", "click Highlight", "world", "click Delete", "world");
        // A double chest yields one box across both halves (x 0 to 2); the barrel spans a single
        // block.
        List<String> both = List.of("box 0 64 0 -> 2 65 1", "box 3 64 0 -> 4 65 1");
        // Sorted because the test doesn't fix the drawing order.
        assertEquals(both, g.world(0).stream().sorted().toList());
        assertEquals(List.of("box 0 64 0 -> 2 65 1"), g.world(1)); // only the chest holds arrows
        assertEquals(List.of(), g.world(2));
        assertEquals(List.of(), g.world(3)); // opening a highlighted container
        // Opening the highlighted barrel switched highlighting off, which the menu label then
        // shows.
        assertTrue(g.screen(0).contains("Highlight: OFF"));
        assertEquals(both, g.world(4).stream().sorted().toList());
        assertEquals(List.of(), g.world(5)); // its ledger deleted
    }

    @Test
    void worldIdComesFromTheSaveFolderTheServerAddressOrIsUnknown() throws Exception {
        // The egg slot gives no count.
        String barrel = "\"blocks\": [{\"pos\": [3, 64, 0], \"block\": \"barrel\", \"items\": {\"0\": {\"id\": \"minecraft:egg\"}}}]";
        // Both saves share a level name; the ids differ because they come from the lowercased
        // folder names.
        for (String folder : List.of("One", "Two")) // two saves with one level name
            play(dir, "{\"save\": {\"folder\": \"" + folder + "\", \"levelName\": \"Same\"}, " + barrel + "}", "use 3 64 0", "click Scan");
        assertTrue(Files.exists(dir.resolve("config/quartermasterpro/data/sp__one.json")));
        assertTrue(Files.exists(dir.resolve("config/quartermasterpro/data/sp__two.json")));
        Game server = play(dir, "{\"server\": \"Play.Example.net:25565\", " + barrel + "}", "use 3 64 0", "click Scan");
        // The address is lowercased and ':' becomes '_', while dots stay.
        assertEquals(Map.of("Unnamed", List.of(BARREL)), ledgers(server.data("mp__play.example.net_25565")));
        play(dir, "{" + barrel + "}", "use 3 64 0", "click Scan");
        // Neither a save nor a server gives the id "unknown".
        assertTrue(Files.exists(dir.resolve("config/quartermasterpro/data/unknown.json")));
    }
}
