/*
 * Lets client code read four int fields of class_465 through getters that Mixin adds to that
 * class. An instance of class_465 is cast to this interface to call them.
 */
package com.nexus.frequentblocks.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public interface HandledScreenAccessor {
   @Accessor("field_2776")
   int fbp$getX();

   @Accessor("field_2800")
   int fbp$getY();

   @Accessor("field_2792")
   int fbp$getBackgroundWidth();

   @Accessor("field_2779")
   int fbp$getBackgroundHeight();
}
