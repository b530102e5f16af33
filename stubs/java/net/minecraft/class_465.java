// Stand-in for Minecraft's HandledScreen (class_465): a container screen over a screen handler,
// centred in the window. Not the game's code.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176; // backgroundWidth
    protected int field_2779 = 166; // backgroundHeight
    protected int field_2776;       // x
    protected int field_2800;       // y
    protected final T field_2797;   // handler

    protected class_465(T handler, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_51439(this.field_22793, this.field_22785, field_2776 + 8, field_2800 + 6, 0xFF404040, false);
    }
}
