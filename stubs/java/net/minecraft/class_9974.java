// Stand-in for Minecraft's VertexRendering (class_9974): hands the box to the consumer. Not the game's code.
package net.minecraft;

public final class class_9974 {
    private class_9974() {
    }

    public static void method_62295(class_4587 matrices, class_4588 consumer, class_238 box, float red, float green, float blue, float alpha) {
        consumer.outline(box, red, green, blue, alpha);
    }
}
