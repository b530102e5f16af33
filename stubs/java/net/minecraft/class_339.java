// Stand-in for Minecraft's ClickableWidget (class_339): bounds, message, focus and tooltip; a left
// click inside calls onClick. Not the game's code.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;
    private boolean focused;
    class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public int method_46426() { // getX
        return x;
    }

    public int method_46427() { // getY
        return y;
    }

    public int method_25368() { // getWidth
        return width;
    }

    public int method_25364() { // getHeight
        return height;
    }

    /**
     * There is no active or visible check here, unlike the game, where inactive or hidden widgets
     * are never under the mouse and so ignore clicks.
     */
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25370() {
        return focused;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_27534(new class_327(), method_25369(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
        if (tooltip != null && method_25405(mouseX, mouseY)) {
            ctx.method_25303(new class_327(), "tooltip: " + tooltip.text.getString(), mouseX + 12, mouseY - 12, 0xFFFFFFFF);
        }
    }
}
