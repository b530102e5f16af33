// Stand-in for Minecraft's Direction (class_2350); not the game's code.
package net.minecraft;

public enum class_2350 implements class_3542 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String name;
    final int dx;
    final int dy;
    final int dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** Clockwise seen from above: north, east, south, west. */
    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public class_2350 method_10160() {
        // Three clockwise turns give the same face as the game's counterclockwise turn, but up and
        // down fail with the clockwise message.
        return method_10170().method_10170().method_10170();
    }

    @Override
    public String method_15434() {
        return name;
    }
}
