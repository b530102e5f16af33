// Stand-in for Minecraft's MinecraftClient (class_310): the one client, its world, player,
// crosshair target, screen and window (640 x 360 scaled). Not the game's code.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;  // player
    public class_638 field_1687;  // world
    public class_239 field_1765;  // crosshairTarget
    public class_437 field_1755;  // currentScreen
    public final class_636 field_1761 = new class_636(); // interactionManager
    public final class_327 field_1772 = new class_327(); // textRenderer
    private class_1132 server;
    private class_642 serverEntry;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Stand-in for joining a world: a singleplayer server or a server entry, or neither. */
    public void joinWorld(class_638 world, class_746 player, class_1132 server, class_642 serverEntry) {
        this.field_1687 = world;
        this.field_1724 = player;
        this.server = server;
        this.serverEntry = serverEntry;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) screen.method_25423(this, 640, 360);
    }

    public boolean method_1496() {
        return server != null;
    }

    public class_1132 method_1576() {
        return server;
    }

    public class_642 method_1558() {
        return serverEntry;
    }
}
