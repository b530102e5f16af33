/*
 * Client entry point: at start-up it installs the highlight renderer, registers a key binding on
 * the O key, and hooks the end of every client tick so that a press of that binding opens the
 * Quartermaster Pro menu screen. Its static helpers give the rest of the mod a single route to
 * player messages, the current world id from WorldIdResolver and the shared DataManager.
 */
package com.calrolor;

import com.calrolor.qmp.highlight.QmpHighlightRenderer;
import com.calrolor.qmp.storage.DataManager;
import com.calrolor.qmp.storage.WorldIdResolver;
import com.calrolor.qmp.ui.QmpMenuScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class QuartermasterProClient implements ClientModInitializer {

    public static final String MOD_ID = "quartermasterpro";
    public static final int SCHEMA_VERSION = 1;

    /**
     * Assigned in onInitializeClient before the tick handler is registered, so the handler never
     * reads it as null.
     */
    private static class_304 openMenuKeybind;

    @Override
    public void onInitializeClient() {
        System.out.println("[QuartermasterPro] Client initialized");

        // Highlight renderer (safe to install once)
        QmpHighlightRenderer.installOnce();

        openMenuKeybind = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.quartermasterpro.menu",
                GLFW.GLFW_KEY_O,
                "category.quartermasterpro"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Repeats while method_1436 returns true. With no player (field_1724 null), the return
            // leaves the whole handler for this tick and no screen is opened.
            while (openMenuKeybind.method_1436()) {
                if (client.field_1724 == null) return;
                client.method_1507(new QmpMenuScreen(class_2561.method_43470("Quartermaster Pro")));
            }
        });
    }

    /**
     * Does nothing when there is no player. chat and toast differ only in the boolean passed to
     * method_7353: false here and true in toast.
     */
    public static void chat(String msg) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(msg), false);
        }
    }

    public static void toast(String msg) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(msg), true);
        }
    }

    public static String getWorldId() {
        return WorldIdResolver.resolve(class_310.method_1551());
    }

    public static DataManager getDataManager() {
        return DataManager.get();
    }
}
