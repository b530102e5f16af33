// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636). In the game interactBlock
// sends the click to the server, which opens the container; the stand-in host plays the server's
// part after this call returns. Not the game's code.
package net.minecraft;

public class class_636 {
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        return new class_1269() {
        };
    }
}
