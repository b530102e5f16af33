// Stand-in for Fabric API's KeyBindingHelper. The binding counts its key from its constructor on,
// as in the game, so registering only hands it back. Not Fabric's code.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return keyBinding;
    }
}
