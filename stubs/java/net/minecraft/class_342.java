// Stand-in for Minecraft's TextFieldWidget (class_342): text with a cursor and a selection, a
// maximum length and a changed listener; typing replaces the selection. Not the game's code.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private int selectionStart;
    private int selectionEnd;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /**
     * No text predicate is checked here, unlike the game, where setText leaves the text unchanged
     * when the predicate rejects it.
     */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        method_1872(false);
        changed();
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            changed();
        }
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1875(int cursor) {
        selectionStart = Math.max(0, Math.min(text.length(), cursor));
    }

    public void method_1884(int index) {
        selectionEnd = Math.max(0, Math.min(text.length(), index));
    }

    public void method_1872(boolean shift) {
        selectionStart = text.length();
        if (!shift) selectionEnd = selectionStart;
    }

    private void changed() {
        if (changedListener != null) changedListener.accept(text);
    }

    private void write(String s) {
        int from = Math.min(selectionStart, selectionEnd);
        int to = Math.max(selectionStart, selectionEnd);
        s = s.substring(0, Math.min(s.length(), maxLength - text.length() + (to - from)));
        text = text.substring(0, from) + s + text.substring(to);
        selectionStart = selectionEnd = from + s.length();
        changed();
    }

    /**
     * Any character is inserted, even a control one, unlike the game, whose field skips characters
     * not allowed in chat and ignores input when inactive.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370()) return false;
        write(String.valueOf(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || keyCode != 259) return false; // only Backspace is handled here
        if (selectionStart == selectionEnd && selectionStart > 0) selectionEnd = selectionStart - 1;
        write("");
        return true;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_1875(((int) mouseX - x - 4) / 6);
        selectionEnd = selectionStart;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        String shown = text.isEmpty() && placeholder != null ? placeholder.getString() : text;
        ctx.method_25303(new class_327(), "[" + shown + "]", x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
