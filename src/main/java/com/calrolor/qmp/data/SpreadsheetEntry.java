/*
 * Client-only named group of container ids; the list starts empty, and the transient id field is
 * left out of default serialization.
 */
package com.calrolor.qmp.data;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SpreadsheetEntry {
    // Runtime-only identifier for in-memory indexing (not serialized)
    public transient String id;
    public String name;
    public List<String> containerIds = new ArrayList<>();
}
