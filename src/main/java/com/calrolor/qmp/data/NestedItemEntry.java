/*
 * Client-only holder pairing an item id with its count.
 */
package com.calrolor.qmp.data;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class NestedItemEntry {
    public String itemId;
    public int count;
}
