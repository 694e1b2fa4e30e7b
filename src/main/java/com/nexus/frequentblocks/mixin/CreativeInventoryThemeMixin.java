/*
 * Swaps three draw arguments inside class_481 for values from FrequentBlockTheme: the class_2960
 * passed to class_332.method_25290 in method_2389, the class_2960 passed to method_52706 in
 * method_2468, and the int at index 4 of method_51439 in method_2388. No state is kept here; each
 * replacement is computed when the wrapped call runs.
 */
package com.nexus.frequentblocks.mixin;

import com.nexus.frequentblocks.FrequentBlockTheme;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Client-only mixin into class_481 that passes the creative inventory's own background texture, tab
 * sprites and label colour through FrequentBlockTheme, so the dark theme reaches the inventory too.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_481.class)
abstract class CreativeInventoryThemeMixin {
   /**
    * Index 1 picks the class_2960 that follows the RenderPipeline in the target descriptor, so the
    * position, uv and size ints pass through unchanged.
    */
   @ModifyArg(
      method = "method_2389",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25290(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIFFIIII)V"),
      index = 1
   )
   private class_2960 fbp$themeBackground(class_2960 texture) {
      return FrequentBlockTheme.themedCreativeTexture(texture);
   }

   @ModifyArg(
      method = "method_2468",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"),
      index = 1
   )
   private class_2960 fbp$themeTabSprite(class_2960 sprite) {
      return FrequentBlockTheme.themedGuiSprite(sprite);
   }

   /**
    * Index 4 is the third int, after class_327, class_2561 and two ints; in the light theme this
    * argument carries #FF404040 for the Search Items label.
    */
   @ModifyArg(
      method = "method_2388",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)V"),
      index = 4
   )
   private int fbp$themeLabelColor(int color) {
      return FrequentBlockTheme.creativeInventoryTextColor(color);
   }
}
