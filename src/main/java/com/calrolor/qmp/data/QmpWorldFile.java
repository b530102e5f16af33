/*
 * Client-only root object for one world's data, with spreadsheets and containers held in maps
 * keyed by string id that start empty rather than null.
 */
package com.calrolor.qmp.data;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class QmpWorldFile {
    public int schemaVersion;
    public String modVersion;
    public String worldId; // id for the world/save
    public String activeSpreadsheetId;
    public Map<String, SpreadsheetEntry> spreadsheets = new HashMap<>();
    public Map<String, ContainerEntry> containers = new HashMap<>();
}
