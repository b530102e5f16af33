/*
 * Runs the client as a child Java process for the end-to-end tests. play writes or picks a world
 * file, starts the Knot launcher on this JVM's classpath with the game and world paths, and types
 * every command as one newline-joined block on standard input. It then waits for exit and keeps
 * the transcript line by line. said and count match whole lines. screen and world slice out the
 * output that followed the n-th echoed "> " command, up to the next echoed one. data, ledgers and
 * activeName read the per-world JSON file the run left under config/quartermasterpro/data.
 */
package com.calrolor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the README's start (the stand-in launcher, which weaves the mixins) in its own game
 * directory with typed lines, and reads what it printed and wrote.
 */
final class Game {
    /**
     * Path.of resolves this relative to the test's working directory, and play passes it on
     * unchanged.
     */
    static final String WORLD = "stubs/world.json";
    /**
     * Container keys as the world file stores them: dimension, block kind and position joined by
     * '|'; CHEST is the x=0 half that JobsTest expects a double chest to be stored under.
     */
    static final String CHEST = "minecraft:overworld|CHEST|0,64,0";
    static final String BARREL = "minecraft:overworld|BARREL|3,64,0";
    static final String SHULKER = "minecraft:overworld|SHULKER_BOX|5,64,0";

    final Path dir;
    final List<String> lines;

    private Game(Path dir, List<String> lines) {
        this.dir = dir;
        this.lines = lines;
    }

    /** world is a file path, or the world file's JSON itself. */
    static Game play(Path dir, String world, String... typed) throws Exception {
        // Any argument starting with '{' counts as inline JSON and is written to dir/world.json;
        // anything else is passed through as a path without a check.
        Path worldFile = world.startsWith("{") ? Files.writeString(dir.resolve("world.json"), world) : Path.of(world);
        // The child uses this JVM's java binary and classpath, so it loads the same classes;
        // stderr is merged so log lines land in the transcript too.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.KnotClient",
                "--gameDir", dir.toString(), "--world", worldFile.toString()).redirectErrorStream(true).start();
        // Closing the stream gives the child end-of-input right after the last typed line.
        try (OutputStream in = p.getOutputStream()) {
            in.write((String.join("\n", typed) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // readAllBytes returns only once the child closes its output; a non-zero exit fails the
        // test with the whole transcript as the message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return new Game(dir, out.lines().toList());
    }

    boolean said(String line) {
        return lines.contains(line);
    }

    long count(String line) {
        return lines.stream().filter(line::equals).count();
    }

    /** The texts drawn by the n-th "screen" line (from 0). */
    List<String> screen(int n) {
        // A line "text <anything>: Scan" yields "Scan"; a "text " line without ": " would keep all
        // but its first character, since indexOf gives -1.
        return after("> screen", n).stream().filter(l -> l.startsWith("text ")).map(l -> l.substring(l.indexOf(": ") + 2)).toList();
    }

    /** The outline boxes drawn by the n-th "world" line (from 0). */
    List<String> world(int n) {
        return after("> world", n);
    }

    private List<String> after(String typed, int n) {
        int at = -1;
        // Each pass searches past the previous match. With "> screen" at 4 and 9 and n=1, pass 0
        // gives at=4, and pass 1 finds index 4 in the remainder, so at=4+4+1=9. A missed search
        // leaves at unchanged, and if nothing matches at all, at stays -1 and collection starts at
        // the first line.
        for (int i = 0; i <= n; i++) at = lines.subList(at + 1, lines.size()).indexOf(typed) + at + 1;
        List<String> out = new ArrayList<>();
        for (String l : lines.subList(at + 1, lines.size())) {
            if (l.startsWith("> ")) break;
            out.add(l);
        }
        return out;
    }

    JsonObject data(String worldId) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/quartermasterpro/data/" + worldId + ".json"))).getAsJsonObject();
    }

    JsonObject data() throws Exception {
        return data("sp__new_world");
    }

    /** Ledger name to its container keys, from the world file. */
    static Map<String, List<String>> ledgers(JsonObject file) {
        // Sheets sharing a name collapse into one entry, the last one read winning.
        Map<String, List<String>> out = new TreeMap<>();
        for (var e : file.getAsJsonObject("spreadsheets").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            out.put(s.get("name").getAsString(), strings(s.getAsJsonArray("containerIds")));
        }
        return out;
    }

    static String activeName(JsonObject file) {
        // A missing key gives null; an id naming no sheet makes the chained call throw a
        // NullPointerException.
        JsonElement id = file.get("activeSpreadsheetId");
        return id == null ? null : file.getAsJsonObject("spreadsheets").getAsJsonObject(id.getAsString()).get("name").getAsString();
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        // Natural order, so comparisons ignore the order the file stored.
        out.sort(null);
        return out;
    }
}
