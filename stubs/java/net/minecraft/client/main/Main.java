// Stand-in for the game itself: loads a world from a small JSON file and turns each typed line
// (one action, then one client tick) into the calls the game makes. It plays the server's part
// too, opening a container's screen after a right click. Not the game's code.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1733;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_3542;
import net.minecraft.class_3708;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

public final class Main {
    /** The blocks a world file may name, and the screen title of those that hold 27 stacks. */
    private static final Map<String, class_2248> BLOCKS = new HashMap<>();
    private static final Map<class_2248, String> TITLES = new IdentityHashMap<>();

    static {
        block("chest", new class_2281(), "Chest");
        block("barrel", new class_3708(), "Barrel");
        block("shulker_box", new class_2480(), "Shulker Box");
        // In the game every ender chest opens the player's one shared ender inventory. Here the
        // ender chest is a plain block, and each placed one gets its own 27 slots from the world
        // file and opens as an ordinary chest screen.
        block("ender_chest", new class_2248(), "Ender Chest");
        block("stone", new class_2248(), null);
    }

    private final class_310 client = new class_310();
    private final Map<class_2338, List<class_1799>> inventories = new LinkedHashMap<>();
    private List<class_1799> playerInventory = stacks(null, 36);
    private int mouseX;
    private int mouseY;

    private record Frame(class_4587 matrixStack, class_4597 consumers, class_4184 camera, class_638 world)
            implements WorldRenderContext {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        Path worldFile = Path.of("stubs/world.json");
        // Unlike the game's own main, which opens a window and runs its own loop, this one reads a
        // world file and then a script from standard input. Arguments are read two at a time as
        // flag and value, and only --gameDir and --world are looked at.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
            if (args[i].equals("--world")) worldFile = Path.of(args[i + 1]);
        }
        FabricLoaderImpl.INSTANCE.setGameDir(gameDir);
        loadItemsAndLanguage();
        Main game = new Main();
        FabricLoaderImpl.INSTANCE.invokeClientEntrypoints();
        game.join(JsonParser.parseString(Files.readString(worldFile)).getAsJsonObject(), gameDir);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                String[] words = line.split(" ", 2);
                game.act(words[0], words.length > 1 ? words[1] : "");
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            // The game ticks the client about twenty times a second. Here exactly one end-of-tick
            // event fires per script line, even when the command failed, so nothing a mod
            // schedules for a later tick runs until the next line is read.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(game.client);
        }
    }

    private static void block(String name, class_2248 block, String title) {
        BLOCKS.put(name, block);
        if (title != null) TITLES.put(block, title);
    }

    private static void loadItemsAndLanguage() throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(Main.class.getResourceAsStream("/items.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith("#")) continue;
                String[] f = line.split("\t");
                class_2960 id = class_2960.method_12829(f[0]);
                String key = "item." + f[0].replace(':', '.');
                class_7923.registerItem(id, new class_1792(key, Integer.parseInt(f[2])));
                class_5250.EN_US.put(key, f[1]);
            }
        }
        for (FabricLoaderImpl.Mod mod : FabricLoaderImpl.INSTANCE.mods()) {
            try (InputStream lang = Main.class.getResourceAsStream("/assets/" + mod.getId() + "/lang/en_us.json")) {
                if (lang == null) continue;
                JsonObject o = JsonParser.parseReader(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject();
                o.entrySet().forEach(e -> class_5250.EN_US.put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    /** A file without "blocks" leaves the client with no world and no player, as on the title screen. */
    private void join(JsonObject w, Path gameDir) {
        if (!w.has("blocks")) return;
        class_638 world = new class_638(new class_5321<>(class_2960.method_12829(
                w.has("dimension") ? w.get("dimension").getAsString() : "minecraft:overworld")));
        for (JsonElement e : w.getAsJsonArray("blocks")) {
            JsonObject b = e.getAsJsonObject();
            class_2338 pos = pos(b.getAsJsonArray("pos"));
            class_2248 block = BLOCKS.get(b.get("block").getAsString());
            class_2680 state = block.method_9564();
            if (b.has("facing")) state = state.method_11657(class_2281.field_10768, named(class_2350.values(), b.get("facing")));
            if (b.has("type")) state = state.method_11657(class_2281.field_10770, named(class_2745.values(), b.get("type")));
            world.method_8501(pos, state);
            if (TITLES.containsKey(block)) inventories.put(pos, stacks(b.getAsJsonObject("items"), 27));
        }
        JsonObject p = w.has("player") ? w.getAsJsonObject("player") : new JsonObject();
        playerInventory = stacks(p.getAsJsonObject("items"), 36);
        class_2338 at = p.has("pos") ? pos(p.getAsJsonArray("pos")) : new class_2338(0, 64, 0);
        JsonObject save = w.getAsJsonObject("save");
        // The player stands at the centre of its block.
        class_746 player = new class_746(world, new class_243(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5));
        client.joinWorld(world, player,
                save == null ? null : new class_1132(gameDir.resolve("saves").resolve(save.get("folder").getAsString()),
                        save.get("levelName").getAsString()),
                w.has("server") ? new class_642("Server", w.get("server").getAsString()) : null);
    }

    private static <E extends Enum<E> & class_3542> E named(E[] values, JsonElement name) {
        for (E v : values) {
            if (v.method_15434().equals(name.getAsString())) return v;
        }
        throw new IllegalArgumentException("unknown value " + name);
    }

    private static class_2338 pos(JsonArray a) {
        return new class_2338(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt());
    }

    /** size slots, filled from {"slot": stack}. */
    private static List<class_1799> stacks(JsonObject slots, int size) {
        List<class_1799> out = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037));
        if (slots != null) slots.entrySet().forEach(e -> out.set(Integer.parseInt(e.getKey()), stack(e.getValue().getAsJsonObject())));
        return out;
    }

    /** {"id", "count", "container": [stacks], "bundle": [stacks]}: a shulker box item's or a bundle's contents. */
    private static class_1799 stack(JsonObject s) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_63535(class_2960.method_12829(s.get("id").getAsString())),
                s.has("count") ? s.get("count").getAsInt() : 1);
        if (s.has("container")) stack.method_57379(class_9334.field_49622, class_9288.method_57493(list(s.getAsJsonArray("container"))));
        if (s.has("bundle")) stack.method_57379(class_9334.field_49650, new class_9276(list(s.getAsJsonArray("bundle"))));
        return stack;
    }

    private static List<class_1799> list(JsonArray a) {
        List<class_1799> out = new ArrayList<>();
        a.forEach(e -> out.add(stack(e.getAsJsonObject())));
        return out;
    }

    private void act(String cmd, String arg) {
        String[] a = arg.isEmpty() ? new String[0] : arg.split(" ");
        class_437 screen = client.field_1755;
        switch (cmd) {
            case "use" -> use(new class_2338(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])));
            case "look" -> client.field_1765 = new class_3965(new class_2338(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])));
            case "key" -> {
                int code = switch (arg) {
                    case "ESCAPE" -> 256;
                    case "BACKSPACE" -> 259;
                    default -> Character.toUpperCase(arg.charAt(0)); // GLFW letter codes are their capitals
                };
                if (screen != null) screen.method_25404(code, 0, 0);
                else class_304.onKeyPressed(code);
            }
            case "click" -> {
                if (screen == null) throw new IllegalStateException("no screen");
                int[] at = a.length == 2 && a[0].matches("\\d+") && a[1].matches("\\d+")
                        ? new int[] {Integer.parseInt(a[0]), Integer.parseInt(a[1])} : centreOf(screen, arg);
                press(screen, at[0], at[1]);
                release(at[0], at[1]);
            }
            case "scroll" -> screen.method_25401(Double.parseDouble(a[0]), Double.parseDouble(a[1]), 0, Double.parseDouble(a[2]));
            case "drag" -> {
                int x1 = Integer.parseInt(a[0]), y1 = Integer.parseInt(a[1]), x2 = Integer.parseInt(a[2]), y2 = Integer.parseInt(a[3]);
                press(screen, x1, y1);
                screen.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
                release(x2, y2);
            }
            case "type" -> arg.chars().forEach(c -> screen.method_25400((char) c, 0));
            case "wait" -> {
                try {
                    Thread.sleep(Long.parseLong(arg));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "screen" -> {
                System.out.println("screen: " + (screen == null ? "none" : screen.method_25440().getString()));
                if (screen != null) screen.method_25394(new class_332(System.out), mouseX, mouseY, 0);
            }
            case "world" -> renderWorld();
            case "close" -> client.method_1507(null);
            default -> System.out.println("unknown command: " + cmd);
        }
    }

    private void press(class_437 screen, int x, int y) {
        mouseX = x;
        mouseY = y;
        screen.method_25402(x, y, 0);
    }

    /** The release goes to whatever screen the press left open. */
    private void release(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (client.field_1755 != null) client.field_1755.method_25406(x, y, 0);
    }

    private static int[] centreOf(class_437 screen, String label) {
        for (class_364 child : screen.field_22786) {
            if (child instanceof class_339 w && w.method_25369().getString().startsWith(label)) {
                return new int[] {w.method_46426() + w.method_25368() / 2, w.method_46427() + w.method_25364() / 2};
            }
        }
        throw new IllegalArgumentException("no button " + label);
    }

    /** A right click on the block: interactBlock, then the server's side, which opens a container. */
    private void use(class_2338 pos) {
        class_638 world = client.field_1687;
        if (world == null) throw new IllegalStateException("no world");
        class_3965 hit = new class_3965(pos);
        client.field_1765 = hit;
        // In the game the server answers this interaction with a packet, and the client opens the
        // screen some time later. Here the screen is set within this same call, so it is already
        // open when the following tick event fires.
        client.field_1761.method_2896(client.field_1724, class_1268.field_5808, hit);

        List<class_1799> slots = inventories.get(pos);
        if (slots == null) return;
        class_2680 state = world.method_8320(pos);
        class_2248 block = state.method_26204();
        String title = TITLES.get(block);
        if (block instanceof class_2281 && state.method_11654(class_2281.field_10770) != class_2745.field_12569) {
            class_2745 type = state.method_11654(class_2281.field_10770);
            class_2350 facing = state.method_11654(class_2281.field_10768);
            class_2338 other = pos.method_10093(type == class_2745.field_12574 ? facing.method_10170() : facing.method_10160());
            class_2680 os = world.method_8320(other);
            if (os.method_26204() == block && os.method_11654(class_2281.field_10768) == facing
                    && os.method_11654(class_2281.field_10770) != class_2745.field_12569 && os.method_11654(class_2281.field_10770) != type) {
                // As in the game, the right half's slots come first.
                List<class_1799> both = new ArrayList<>(type == class_2745.field_12571 ? slots : inventories.get(other));
                both.addAll(type == class_2745.field_12571 ? inventories.get(other) : slots);
                slots = both;
                title = "Large Chest";
            }
        }
        int rows = slots.size() / 9;
        List<class_1799> all = new ArrayList<>(slots);
        all.addAll(playerInventory);
        class_1703 handler = block instanceof class_2480 ? new class_1733(all) : new class_1707(rows, all);
        client.method_1507(new class_465<>(handler, class_2561.method_43470(title)) {
            {
                field_2779 = 114 + rows * 18;
            }
        });
    }

    /** One world frame: prints each outline box drawn, in world coordinates. */
    private void renderWorld() {
        class_243 cam = client.field_1724 == null ? new class_243(0, 0, 0) : client.field_1724.pos;
        class_4588 lines = (box, r, g, b, alpha) -> System.out.printf("box %d %d %d -> %d %d %d%n",
                Math.round(box.field_1323 + cam.field_1352), Math.round(box.field_1322 + cam.field_1351), Math.round(box.field_1321 + cam.field_1350),
                Math.round(box.field_1320 + cam.field_1352), Math.round(box.field_1325 + cam.field_1351), Math.round(box.field_1324 + cam.field_1350));
        WorldRenderEvents.LAST.invoker().onLast(new Frame(new class_4587(), layer -> lines, new class_4184(cam), client.field_1687));
    }
}
