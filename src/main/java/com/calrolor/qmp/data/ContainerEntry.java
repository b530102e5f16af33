package com.calrolor.qmp.data;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Slots start as an empty list rather than null, so callers can append to a new entry without a
 * null check.
 */
@Environment(EnvType.CLIENT)
public class ContainerEntry {
    // Runtime-only identifier for in-memory lookups (not serialized)
    public transient String id;
    public String dimension;
    public String type;
    public BlockPosDto pos;
    // Double chest metadata
    public BlockPosDto pairedPos;   // the other half's block pos, if double chest
    public String chestFacing;
    public String chestHalf;
    public String lastScannedAtUtc;
    public List<SlotEntry> slots = new ArrayList<>();
}
