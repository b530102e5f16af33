/*
 * Client-only record of one slot's item id and count, plus a nested item list that starts empty.
 */
package com.calrolor.qmp.data;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SlotEntry {
    public int slot;
    public String itemId;
    public int count;
    public List<NestedItemEntry> nested = new ArrayList<>();
}
