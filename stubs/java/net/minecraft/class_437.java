// Stand-in for Minecraft's Screen (class_437): children, focus, and input handed to the children
// as the game's ParentElement does. As in the game, init() runs the first time the screen is
// shown; a screen shown again is cleared, loses its focus and runs init() anew. Not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling is not passed to children here, unlike the game, which hands it to the element under
 * the mouse.
 */
public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785; // title
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    public final List<class_364> field_22786 = new ArrayList<>(); // children
    private class_364 focused;
    private boolean dragging;
    private boolean initialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() { // getTitle
        return field_22785;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (initialized) {
            // The game's default refreshWidgetPositions(): clear and init again.
            method_37067();
            method_25395(null);
        }
        method_25426();
        initialized = true;
    }

    protected void method_25426() {
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        field_22786.add(child);
        return child;
    }

    protected void method_37067() {
        field_22786.clear();
    }

    public void method_25395(class_364 element) {
        if (focused != null) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    protected void method_48265(class_364 element) {
        method_25395(element);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        for (class_364 child : List.copyOf(field_22786)) {
            if (child instanceof class_4068 d) d.method_25394(ctx, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(field_22786)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        dragging = false;
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // Escape
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
