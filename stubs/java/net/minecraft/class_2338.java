// Stand-in for Minecraft's BlockPos (class_2338); not the game's code.
package net.minecraft;

public class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10093(class_2350 dir) {
        return new class_2338(x + dir.dx, y + dir.dy, z + dir.dz);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        // Prints 1, 2, 3 in this stub, where the game prints BlockPos{x=1, y=2, z=3}.
        return x + ", " + y + ", " + z;
    }
}
