/*
 * Keeps one pretty-printed JSON file per world ID, holding a map of spreadsheets (ledgers), a map
 * of scanned containers keyed by container key, and the active spreadsheet ID. Every public method
 * reads the file fresh through loadOrCreateInMemory, edits the in-memory copy and, if it changes
 * anything, writes it back through atomicSave, so no world data is cached between calls.
 * scanAndJoinActiveSpreadsheet is the only method that can create the file. The other mutators
 * post a chat message and return false while no file exists. The read methods total item counts,
 * export them to CSV and build highlight targets for QmpHighlightManager. Failures are printed and
 * reported as false, null or empty results rather than thrown.
 */
package com.calrolor.qmp.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolor.QuartermasterProClient;
import com.calrolor.qmp.capture.ContainerIdentity;
import com.calrolor.qmp.capture.SnapshotExtractor;
import com.calrolor.qmp.data.BlockPosDto;
import com.calrolor.qmp.data.ContainerEntry;
import com.calrolor.qmp.data.NestedItemEntry;
import com.calrolor.qmp.data.QmpWorldFile;
import com.calrolor.qmp.data.SlotEntry;
import com.calrolor.qmp.data.SpreadsheetEntry;
import com.calrolor.qmp.highlight.HighlightMode;
import com.calrolor.qmp.highlight.QmpHighlightManager;

import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class DataManager {
    /**
     * Single shared instance; the constructor is private, so callers reach it through get().
     */
    private static final DataManager INSTANCE = new DataManager();
    public static DataManager get() { return INSTANCE; }

    /**
     * One Gson instance serves both reading and writing, so the on-disk layout is whatever
     * QmpWorldFile's fields serialise to.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private DataManager() {}

    /**
     * Resolves under the Fabric config directory to config/quartermasterpro/data; atomicSave
     * creates it on demand.
     */
    private Path getDataDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("quartermasterpro").resolve("data");
    }

    /**
     * The world ID is used unchanged as the file name, so an ID such as "sp__my_world" maps to
     * "sp__my_world.json".
     */
    private Path getWorldFilePath(String worldId) {
        return getDataDir().resolve(worldId + ".json");
    }

    /**
     * Returns the parsed file, or a fresh unsaved one when none exists, with both maps non-null
     * and each entry's id overwritten by its map key. The key is authoritative, so a stale id
     * stored inside the JSON never survives a load. Malformed JSON makes Gson throw, and the
     * exception propagates to the public caller's catch.
     */
    private QmpWorldFile loadOrCreateInMemory(String worldId) throws Exception {
        Path p = getWorldFilePath(worldId);
        if (!Files.exists(p)) {
            // The fresh object is never written here; it reaches disk only if the caller later
            // passes it to atomicSave.
            QmpWorldFile f = new QmpWorldFile();
            f.schemaVersion = QuartermasterProClient.SCHEMA_VERSION;
            f.modVersion = getModVersion();
            f.worldId = worldId;
            if (f.spreadsheets == null)
                f.spreadsheets = new HashMap<>();
            if (f.containers == null)
                f.containers = new HashMap<>();
            return f;
        }
        String json = Files.readString(p, StandardCharsets.UTF_8);
        QmpWorldFile f = gson.fromJson(json, QmpWorldFile.class);
        // Gson returns null for empty content, so an empty file is treated like a blank world file
        // rather than an error.
        if (f == null)
            f = new QmpWorldFile();
        if (f.spreadsheets == null)
            f.spreadsheets = new HashMap<>();
        if (f.containers == null)
            f.containers = new HashMap<>();
        for (var e : f.spreadsheets.entrySet()) {
            if (e.getValue() != null)
                e.getValue().id = e.getKey();
        }
        for (var e : f.containers.entrySet()) {
            if (e.getValue() != null)
                e.getValue().id = e.getKey();
        }
        return f;
    }

    /**
     * Stamps the current schema version, mod version and world ID, re-syncs ids from map keys,
     * then writes the JSON to "<world>.json.tmp" and moves it over the real file. The move means
     * readers see either the old or the new file, never a half-written one. ATOMIC_MOVE makes
     * Files.move throw if the file system cannot move atomically, and that exception reaches the
     * caller's catch.
     */
    private void atomicSave(String worldId, QmpWorldFile file) throws Exception {
        Files.createDirectories(getDataDir());
        Path p = getWorldFilePath(worldId);
        Path tmp = p.resolveSibling(p.getFileName().toString() + ".tmp");
        file.schemaVersion = QuartermasterProClient.SCHEMA_VERSION;
        file.modVersion = getModVersion();
        file.worldId = worldId;
        // The null guards here are needed because, unlike loadOrCreateInMemory, this method
        // accepts any caller-built object.
        if (file.spreadsheets != null) {
            for (var e : file.spreadsheets.entrySet()) {
                if (e.getValue() != null)
                    e.getValue().id = e.getKey();
            }
        }
        if (file.containers != null) {
            for (var e : file.containers.entrySet()) {
                if (e.getValue() != null)
                    e.getValue().id = e.getKey();
            }
        }
        String json = gson.toJson(file);
        Files.writeString(tmp, json, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING);
        // REPLACE_EXISTING is required because the target file normally already exists after the
        // first save.
        Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * Falls back to "unknown" when no mod container is registered under MOD_ID.
     */
    private String getModVersion() {
        return FabricLoader.getInstance().getModContainer(QuartermasterProClient.MOD_ID)
                .map(mc -> mc.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
    }

    /**
     * hasFile separates "no data file yet" from "file exists but holds zero sheets"; both have an
     * empty list.
     */
    @Environment(EnvType.CLIENT)
    public static record SheetListView(List<SpreadsheetEntry> sheets, String activeId, boolean hasFile) {}

    /**
     * Read-only and never creates the file. The sheet list is a new list built from the HashMap
     * values, so its order is unspecified. Any read error is reported as the no-file view.
     */
    public SheetListView getSheetListView(String worldId) {
        try {
            Path p = getWorldFilePath(worldId);
            boolean hasFile = Files.exists(p);
            if (!hasFile)
                return new SheetListView(List.of(), null, false);

            QmpWorldFile file = loadOrCreateInMemory(worldId);

            for (var e : file.spreadsheets.entrySet()) {
                if (e.getValue() != null)
                    e.getValue().id = e.getKey();
            }

            return new SheetListView(new ArrayList<>(file.spreadsheets.values()), file.activeSpreadsheetId, true);
        } catch (Exception e) {
            e.printStackTrace();
            return new SheetListView(List.of(), null, false);
        }
    }

    /**
     * Returns null for a missing file, an unknown sheet ID or a read failure. The returned object
     * is freshly loaded, so editing it does not change what is stored.
     */
    public SpreadsheetEntry getSheet(String worldId, String sheetId) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p))
                return null;
            QmpWorldFile file = loadOrCreateInMemory(worldId);
            SpreadsheetEntry s = file.spreadsheets.get(sheetId);
            if (s != null)
                s.id = sheetId;
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getActiveSheetId(String worldId) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p))
                return null;
            QmpWorldFile file = loadOrCreateInMemory(worldId);
            return file.activeSpreadsheetId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only IDs already present in the spreadsheets map are accepted, and the choice is persisted
     * immediately.
     */
    public boolean setActiveSheet(String worldId, String sheetId) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p)) {
                QuartermasterProClient.chat("QMP: No data yet. Scan a container first.");
                return false;
            }
            QmpWorldFile file = loadOrCreateInMemory(worldId);
            if (!file.spreadsheets.containsKey(sheetId))
                return false;
            file.activeSpreadsheetId = sheetId;
            atomicSave(worldId, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Always adds a sheet with a new random UUID, even if the name duplicates an existing one, and
     * makes it the active sheet.
     */
    public boolean createNewSheet(String worldId, String name) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p)) {
                QuartermasterProClient.chat("QMP: No data yet. Scan a container first.");
                return false;
            }
            QmpWorldFile file = loadOrCreateInMemory(worldId);
            SpreadsheetEntry s = new SpreadsheetEntry();
            String id = UUID.randomUUID().toString();
            s.id = id;
            // A null or blank name becomes "Unnamed"; otherwise surrounding spaces are trimmed,
            // e.g. "  Ores " becomes "Ores".
            s.name = (name == null || name.isBlank()) ? "Unnamed" : name.trim();
            if (s.containerIds == null)
                s.containerIds = new ArrayList<>();
            file.spreadsheets.put(id, s);
            file.activeSpreadsheetId = id;
            atomicSave(worldId, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean renameSheet(String worldId, String sheetId, String newName) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p)) {
                QuartermasterProClient.chat("QMP: No data yet. Scan a container first.");
                return false;
            }
            // Blank names are rejected here instead of being defaulted as in createNewSheet.
            if (newName == null || newName.isBlank())
                return false;
            QmpWorldFile file = loadOrCreateInMemory(worldId);
            SpreadsheetEntry s = file.spreadsheets.get(sheetId);
            if (s == null)
                return false;
            s.name = newName.trim();
            atomicSave(worldId, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteSheet(String worldId, String sheetId) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p)) {
                QuartermasterProClient.chat("QMP: No data yet. Scan a container first.");
                return false;
            }
            QmpWorldFile file = loadOrCreateInMemory(worldId);
            if (!file.spreadsheets.containsKey(sheetId))
                return false;

            file.spreadsheets.remove(sheetId);

            // When the active sheet is deleted, the next active one is whichever key the HashMap
            // yields first, or null if no sheets remain.
            if (sheetId.equals(file.activeSpreadsheetId)) {
                file.activeSpreadsheetId = file.spreadsheets.keySet().stream().findFirst().orElse(null);
            }

            // The save comes before the highlight change, so a failed write throws past the
            // clearTargets call and leaves highlights untouched.
            atomicSave(worldId, file);

            // Only the sheet ID is compared here; the highlight manager's world is not checked.
            if (sheetId.equals(QmpHighlightManager.get().getSelectedSheetId())) {
                QmpHighlightManager.get().clearTargets();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes a container key from the active sheet and deletes the stored snapshot once no other
     * sheet lists that key. It then refreshes highlights if they are showing this sheet. A blank
     * key, a missing file, no active sheet or a key that is not listed each return false.
     */
    public boolean removeContainerFromActiveSheet(String worldId, String containerKey) {
        try {
            if (containerKey == null || containerKey.isBlank()) {
                return false;
            }
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p)) {
                QuartermasterProClient.chat("QMP: No data yet. Scan a container first.");
                return false;
            }
            QmpWorldFile file = loadOrCreateInMemory(worldId);
            String activeId = file.activeSpreadsheetId;
            if (activeId == null) {
                QuartermasterProClient.chat("QMP: No active ledgers.");
                return false;
            }
            SpreadsheetEntry active = file.spreadsheets.get(activeId);
            if (active == null) {
                QuartermasterProClient.chat("QMP: No active ledgers.");
                return false;
            }
            if (active.containerIds == null) {
                active.containerIds = new ArrayList<>();
            }

            // removeIf drops every occurrence of the key, so duplicate entries in the list
            // disappear together.
            boolean removed = active.containerIds.removeIf(containerKey::equals);
            if (!removed) {
                QuartermasterProClient.chat("QMP: Container not in active ledgers.");
                return false;
            }

            // Only drop the stored container data if no other sheet still references it
            boolean referencedElsewhere = false;
            for (var e : file.spreadsheets.entrySet()) {
                if (e == null)
                    continue;
                String sid = e.getKey();
                SpreadsheetEntry s = e.getValue();
                if (s == null)
                    continue;
                // The active sheet is skipped; after removeIf it no longer holds the key in any
                // case.
                if (sid != null && sid.equals(activeId))
                    continue;
                if (s.containerIds != null && s.containerIds.contains(containerKey)) {
                    referencedElsewhere = true;
                    break;
                }
            }
            if (!referencedElsewhere) {
                file.containers.remove(containerKey);
            }

            // This must run before the highlight rebuild, because buildTargetsForSheet rereads the
            // file from disk.
            atomicSave(worldId, file);

            QmpHighlightManager mgr = QmpHighlightManager.get();
            if (mgr.getMode() == HighlightMode.LEDGER
                    && worldId.equals(mgr.getWorldId())
                    && activeId.equals(mgr.getSelectedSheetId())) {
                // The refresh is limited to LEDGER mode showing this same world and sheet, so
                // other highlight selections are not replaced.
                mgr.setSheetSelection(worldId, activeId, buildTargetsForSheet(worldId, activeId));
            }
            return true;
        } catch (Exception e) {
            System.err.println("[QuartermasterPro] Remove container failed");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates a new active sheet whose containers are the union of the listed sheets, leaving the
     * source sheets in place. Sheets [A,B] and [B,C] give one sheet with A, B and C in HashSet
     * order. Unknown IDs are ignored, so two unknown IDs still produce an empty merged sheet.
     * Fewer than two IDs returns false.
     */
    public boolean mergeSheetsCreateNew(String worldId, List<String> sheetIds, String newName) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p)) {
                QuartermasterProClient.chat("QMP: No data yet. Scan a container first.");
                return false;
            }
            if (sheetIds == null || sheetIds.size() < 2)
                return false;

            QmpWorldFile file = loadOrCreateInMemory(worldId);

            Set<String> union = new HashSet<>();
            for (String id : sheetIds) {
                SpreadsheetEntry s = file.spreadsheets.get(id);
                if (s != null && s.containerIds != null) {
                    union.addAll(s.containerIds);
                }
            }

            SpreadsheetEntry merged = new SpreadsheetEntry();
            String id = UUID.randomUUID().toString();
            merged.id = id;
            merged.name = (newName == null || newName.isBlank()) ? "Merged" : newName.trim();
            merged.containerIds = new ArrayList<>(union);

            file.spreadsheets.put(id, merged);
            file.activeSpreadsheetId = id;

            atomicSave(worldId, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Records a container snapshot and adds it to the active sheet, creating the world file on the
     * first scan. A missing active sheet, or an active ID with no matching entry, gets a fresh
     * active "Unnamed" sheet. The chat hint appears only when the file did not exist before.
     */
    public boolean scanAndJoinActiveSpreadsheet(String worldId, ContainerIdentity.Id identity,
            SnapshotExtractor.Snapshot snapshot) {
        try {
            boolean fileExistedBefore = Files.exists(getWorldFilePath(worldId));
            QmpWorldFile file = loadOrCreateInMemory(worldId);

            SpreadsheetEntry active = (file.activeSpreadsheetId == null) ? null
                    : file.spreadsheets.get(file.activeSpreadsheetId);
            if (active == null) {
                SpreadsheetEntry s = new SpreadsheetEntry();
                String sid = UUID.randomUUID().toString();
                s.id = sid;
                s.name = "Unnamed";
                s.containerIds = new ArrayList<>();
                file.spreadsheets.put(sid, s);
                file.activeSpreadsheetId = sid;
                active = s;
                if (!fileExistedBefore) {
                    QuartermasterProClient.chat("QMP: Created ledger 'Unnamed'. Press O to rename/manage.");
                }
            }

            // A new ContainerEntry replaces any earlier one under the same key, so each rescan
            // overwrites the stored slots. Every sheet listing that key sees the new data.
            ContainerEntry ce = new ContainerEntry();
            ce.id = identity.key();
            ce.dimension = identity.dimension().toString();
            ce.type = identity.type().name();
            ce.pos = new BlockPosDto(identity.canonicalPos().method_10263(), identity.canonicalPos().method_10264(),
                    identity.canonicalPos().method_10260());
            if (identity.pairedPosOrNull() != null) {
                ce.pairedPos = new BlockPosDto(identity.pairedPosOrNull().method_10263(),
                        identity.pairedPosOrNull().method_10264(), identity.pairedPosOrNull().method_10260());
            }
            ce.chestFacing = identity.chestFacing();
            ce.chestHalf = identity.chestHalf();
            // Instant.toString yields an ISO-8601 UTC timestamp.
            ce.lastScannedAtUtc = Instant.now().toString();

            // Copies each snapshot slot, and one level of nested items per slot, into storage
            // DTOs, keeping slot numbers, item IDs and counts as given.
            ce.slots = snapshot.slots().stream().map(sd -> {
                SlotEntry se = new SlotEntry();
                se.slot = sd.slot();
                se.itemId = sd.itemId();
                se.count = sd.count();
                se.nested = sd.nested().stream().map(nd -> {
                    NestedItemEntry ne = new NestedItemEntry();
                    ne.itemId = nd.itemId();
                    ne.count = nd.count();
                    return ne;
                }).collect(Collectors.toList());
                return se;
            }).collect(Collectors.toList());

            file.containers.put(identity.key(), ce);

            if (active.containerIds == null)
                active.containerIds = new ArrayList<>();
            // The contains check keeps a rescanned container from being listed twice in the active
            // sheet.
            if (!active.containerIds.contains(identity.key()))
                active.containerIds.add(identity.key());

            atomicSave(worldId, file);
            return true;
        } catch (Exception e) {
            System.err.println("[QuartermasterPro] Scan failed");
            e.printStackTrace();
            return false;
        }
    }

    @Environment(EnvType.CLIENT)
    public static record AggregatedLine(String itemId, long count) {}

    /**
     * containersIncluded counts distinct keys from the selected sheets, including keys with no
     * stored container entry.
     */
    @Environment(EnvType.CLIENT)
    public static record AggregatedResult(List<AggregatedLine> lines, long totalItems, int uniqueItems,
            int containersIncluded) {}

    /**
     * Sums item counts over the distinct containers of the selected sheets, so a container in two
     * selected sheets counts once. Both slot items and their nested items are summed. For example,
     * a slot of "a" count 1 holding nested "b" 32 adds a=1 and b=32. A null sheetIds list throws
     * inside the try and yields the empty result.
     */
    public AggregatedResult aggregateSheets(String worldId, List<String> sheetIds) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p))
                return new AggregatedResult(List.of(), 0, 0, 0);

            QmpWorldFile file = loadOrCreateInMemory(worldId);

            Set<String> containerIds = new HashSet<>();
            for (String sid : sheetIds) {
                SpreadsheetEntry s = file.spreadsheets.get(sid);
                if (s != null && s.containerIds != null)
                    containerIds.addAll(s.containerIds);
            }

            Map<String, Long> totals = new HashMap<>();
            for (String cid : containerIds) {
                ContainerEntry c = file.containers.get(cid);
                if (c == null || c.slots == null)
                    continue;
                for (SlotEntry slot : c.slots) {
                    if (slot == null || slot.itemId == null)
                        continue;
                    // Counts of zero or less are skipped; totals are kept as long so large sums do
                    // not overflow int.
                    if (slot.count > 0)
                        totals.merge(slot.itemId, (long) slot.count, Long::sum);
                    if (slot.nested != null) {
                        for (var n : slot.nested) {
                            if (n == null || n.itemId == null)
                                continue;
                            if (n.count > 0)
                                totals.merge(n.itemId, (long) n.count, Long::sum);
                        }
                    }
                }
            }

            // Sorted by count descending, then item ID ascending, so {b=5, a=5, c=9} comes out as
            // c, a, b.
            List<Map.Entry<String, Long>> sorted = totals.entrySet().stream()
                    .sorted(Comparator.comparingLong(Map.Entry<String, Long>::getValue).reversed()
                            .thenComparing(Map.Entry::getKey))
                    .toList();

            long totalItems = 0;
            List<AggregatedLine> lines = new ArrayList<>(sorted.size());
            for (var e : sorted) {
                totalItems += e.getValue();
                lines.add(new AggregatedLine(e.getKey(), e.getValue()));
            }

            return new AggregatedResult(lines, totalItems, lines.size(), containerIds.size());
        } catch (Exception e) {
            e.printStackTrace();
            return new AggregatedResult(List.of(), 0, 0, 0);
        }
    }

    /**
     * Turns each container listed in the sheet into a highlight target, in list order. Entries
     * with no stored data or position are skipped, as are entries whose dimension string makes
     * method_12829 return null. The second position is null for containers without a paired
     * position.
     */
    public List<QmpHighlightManager.Target> buildTargetsForSheet(String worldId, String sheetId) {
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p))
                return List.of();
            QmpWorldFile file = loadOrCreateInMemory(worldId);

            SpreadsheetEntry s = file.spreadsheets.get(sheetId);
            if (s == null || s.containerIds == null)
                return List.of();

            List<QmpHighlightManager.Target> out = new ArrayList<>();
            for (String cid : s.containerIds) {
                ContainerEntry c = file.containers.get(cid);
                if (c == null || c.pos == null)
                    continue;
                class_2960 dim = class_2960.method_12829(c.dimension);
                if (dim == null)
                    continue;
                class_2338 a = new class_2338(c.pos.x, c.pos.y, c.pos.z);
                class_2338 b = (c.pairedPos == null) ? null
                        : new class_2338(c.pairedPos.x, c.pairedPos.y, c.pairedPos.z);
                out.add(QmpHighlightManager.Target.of(dim, a, b));
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return List.of();
        }
    }

    /**
     * Returns targets for containers in the selected sheets that hold the exact item ID, either in
     * a slot or nested inside one. Slot counts are not consulted. Result order follows HashSet
     * iteration and is unspecified.
     */
    public List<QmpHighlightManager.Target> buildTargetsForItemInSheets(String worldId, List<String> sheetIds,
            String itemId) {
        if (itemId == null || itemId.isBlank())
            return List.of();
        try {
            Path p = getWorldFilePath(worldId);
            if (!Files.exists(p))
                return List.of();
            QmpWorldFile file = loadOrCreateInMemory(worldId);

            Set<String> containerIds = new HashSet<>();
            for (String sid : sheetIds) {
                SpreadsheetEntry s = file.spreadsheets.get(sid);
                if (s != null && s.containerIds != null)
                    containerIds.addAll(s.containerIds);
            }

            List<QmpHighlightManager.Target> out = new ArrayList<>();

            for (String cid : containerIds) {
                ContainerEntry c = file.containers.get(cid);
                if (c == null || c.pos == null || c.slots == null)
                    continue;

                // Match the item either directly in a slot or inside a slot's nested contents
                boolean found = false;
                for (SlotEntry slot : c.slots) {
                    if (slot == null)
                        continue;
                    if (itemId.equals(slot.itemId)) {
                        found = true;
                        break;
                    }
                    if (slot.nested != null) {
                        for (var n : slot.nested) {
                            if (n == null)
                                continue;
                            if (itemId.equals(n.itemId)) {
                                found = true;
                                break;
                            }
                        }
                        if (found)
                            break;
                    }
                }
                if (!found)
                    continue;

                class_2960 dim = class_2960.method_12829(c.dimension);
                if (dim == null)
                    continue;
                class_2338 a = new class_2338(c.pos.x, c.pos.y, c.pos.z);
                class_2338 b = (c.pairedPos == null) ? null
                        : new class_2338(c.pairedPos.x, c.pairedPos.y, c.pairedPos.z);
                out.add(QmpHighlightManager.Target.of(dim, a, b));
            }

            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return List.of();
        }
    }

    /**
     * Writes a header and one row per aggregated line to quartermasterpro_exports in the game
     * directory, and returns the new file's path, or null on any failure. The totalItems figure is
     * not written.
     */
    public Path exportCsvFromAggregate(AggregatedResult aggregate, String outNamePrefix) {
        try {
            Path gameDir = FabricLoader.getInstance().getGameDir();
            Path outDir = gameDir.resolve("quartermasterpro_exports");
            Files.createDirectories(outDir);

            // Colons are replaced because they are not allowed in Windows file names; the
            // timestamp keeps repeated exports from overwriting each other.
            String ts = Instant.now().toString().replace(":", "-");
            String prefix = (outNamePrefix == null || outNamePrefix.isBlank()) ? "quartermasterpro"
                    : outNamePrefix.trim();
            Path out = outDir.resolve(prefix + "_" + ts + ".csv");

            try (BufferedWriter w = Files.newBufferedWriter(out, StandardCharsets.UTF_8)) {
                w.write("ItemId,Count");
                w.newLine();
                for (var line : aggregate.lines()) {
                    // Item IDs are quoted with embedded quotes doubled, following CSV convention,
                    // so an ID containing a comma or quote stays in one field.
                    w.write("\"" + line.itemId().replace("\"", "\"\"") + "\"," + line.count());
                    w.newLine();
                }
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
