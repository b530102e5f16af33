// Stand-in for Minecraft's VertexConsumer (class_4588). The game takes line vertices; a renderer is
// not rebuilt here, so the stand-in takes whole box outlines. Not the game's code.
package net.minecraft;

public interface class_4588 {
    void outline(class_238 box, float red, float green, float blue, float alpha);
}
