// Stand-in for Minecraft's ButtonWidget (class_4185) and its builder; not the game's code.
package net.minecraft;

public class class_4185 extends class_339 {
    protected final class_4241 field_22767; // onPress

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /**
     * Only a left click presses here; the game's buttons also press on Enter or Space while
     * focused.
     */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        field_22767.onPress(this);
    }

    public interface class_4241 { // PressAction
        void onPress(class_4185 button); // not renamed in intermediary
    }

    public static class class_7840 { // Builder
        private final class_2561 message;
        private final class_4241 onPress;
        private class_7919 tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            class_4185 button = new class_4185(x, y, width, height, message, onPress);
            button.tooltip = tooltip;
            return button;
        }
    }
}
