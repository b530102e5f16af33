/*
 * Builds the world ID string that names the data file. When method_1496 is true and method_1576 is
 * non-null, the result is "sp__" plus a cleaned save-folder name, falling back to the level name
 * and then "integrated". Otherwise it is "mp__" plus the cleaned field_3761 if that is non-blank,
 * else "unknown".
 */
package com.calrolor.qmp.storage;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_642;

@Environment(EnvType.CLIENT)
public final class WorldIdResolver {
    private WorldIdResolver() {}

    public static String resolve(class_310 client) {
        if (client.method_1496() && client.method_1576() != null) {
            try {
                Path savePath = client.method_1576().method_27050(class_5218.field_24188);

                String worldFolder = safeLastPathSegment(savePath);

                // Where no folder name can be had, the level name is tried instead.
                if (worldFolder == null || worldFolder.isBlank() || ".".equals(worldFolder)) {
                    try {
                        String levelName = client.method_1576().method_27728().method_150();
                        if (levelName != null && !levelName.isBlank()) {
                            worldFolder = levelName;
                        }
                    } catch (Throwable ignored) {
                    }
                }

                if (worldFolder == null || worldFolder.isBlank() || ".".equals(worldFolder)) {
                    worldFolder = "integrated";
                }

                // A folder named "My World" gives "sp__my_world".
                return "sp__" + sanitize(worldFolder);
            } catch (Exception ignored) {
                // Every exception on this branch maps to this one fixed ID.
                return "sp__integrated_fallback";
            }
        }

        class_642 si = client.method_1558();
        if (si != null && si.field_3761 != null && !si.field_3761.isBlank()) {
            return "mp__" + sanitize(si.field_3761);
        }

        return "unknown";
    }

    /**
     * Returns the last path element after normalising, or null on a null path or any error. It
     * falls back to splitting the string when getFileName returns null.
     */
    private static String safeLastPathSegment(Path p) {
        try {
            if (p == null)
                return null;
            // The root's path ends in ".", so it is normalised to end in the save folder.
            Path fn = p.normalize().getFileName();
            if (fn != null)
                return fn.toString();

            String s = p.toString();
            if (s == null)
                return null;
            // Backslashes are converted first so both separator styles are split the same way;
            // trailing separators are stripped so "a/b/" yields "b".
            s = s.replace("\\", "/");
            while (s.endsWith("/"))
                s = s.substring(0, s.length() - 1);
            int idx = s.lastIndexOf('/');
            return (idx >= 0) ? s.substring(idx + 1) : s;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Lowercases the name and turns ":", "/", "\" and spaces into "_", so "Foo:Bar Baz" becomes
     * "foo_bar_baz". All other characters pass through unchanged.
     */
    private static String sanitize(String s) {
        return s.toLowerCase().replace(":", "_").replace("/", "_").replace("\\", "_").replace(" ", "_");
    }
}
