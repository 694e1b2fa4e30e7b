/*
 * Draws the overlay's panels and tooltips inside class_437's method_47413, just before that method
 * calls method_73199 on its class_332 argument. The screen, context, mouse position and tick delta
 * are passed through.
 */
package com.nexus.frequentblocks.mixin;

import com.nexus.frequentblocks.FrequentBlockOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
abstract class ScreenTooltipLayerMixin {
   @Inject(
      method = "method_47413",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_332;method_73199()V"
      )
   )
   private void fbp$renderPanelsBeforeDeferredTooltips(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
      // The cast goes through Object because Java types this as the mixin class, while at run time
      // the code runs inside a class_437.
      FrequentBlockOverlay.renderPanelsAndTooltips((class_437)(Object)this, context, mouseX, mouseY, deltaTicks);
   }
}
