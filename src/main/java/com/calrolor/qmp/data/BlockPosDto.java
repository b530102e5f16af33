package com.calrolor.qmp.data;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A block position as stored in the world file (ContainerEntry.pos and pairedPos).
 */
@Environment(EnvType.CLIENT)
public class BlockPosDto {
    public int x;
    public int y;
    public int z;

    public BlockPosDto(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
