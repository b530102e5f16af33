/*
 * Injects at the head of method_2896 on class_636, so each block interaction passes its world and
 * hit position to InteractionTracker before the original method body runs. HandledScreenMixin
 * later consumes that record to tell which container a screen was opened from.
 */
package com.calrolor.mixin.client;

import com.calrolor.qmp.capture.InteractionTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin {

    @Inject(method = "method_2896", at = @At("HEAD")) // interactBlock
    private void qmp$trackInteractBlock(class_746 player, class_1268 hand, class_3965 hit,
                                        CallbackInfoReturnable<class_1269> cir) {
        // Recorded unconditionally, whatever the interaction later does.
        class_1937 world = player.method_37908();
        InteractionTracker.record(world, hit.method_17777());
    }
}
