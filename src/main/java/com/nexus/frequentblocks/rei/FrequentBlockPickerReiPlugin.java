/*
 * Connects the frequent-block overlay to REI in three ways. It adds the config addon, reports the
 * stack under the mouse when the overlay has one, and marks each overlay panel's bounds as an
 * exclusion zone on class_481 screens so REI keeps its own widgets out of them.
 */
package com.nexus.frequentblocks.rei;

import com.nexus.frequentblocks.FrequentBlockOverlay;
import com.nexus.frequentblocks.FrequentBlockRect;

import dev.architectury.event.CompoundEventResult;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.config.addon.ConfigAddonRegistry;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_481;

@Environment(EnvType.CLIENT)
public final class FrequentBlockPickerReiPlugin implements REIClientPlugin {
   public void registerConfigAddons(ConfigAddonRegistry registry) {
      registry.register(new FrequentBlockConfigAddon());
   }

   public void registerScreens(ScreenRegistry registry) {
      // When the overlay reports a hovered stack, interruptTrue reports it and stops later
      // providers. Otherwise pass lets other providers answer.
      registry.registerFocusedStack((screen, mouse) -> FrequentBlockOverlay.hoveredStack(screen, mouse.x, mouse.y)
         .map(hoveredStack -> CompoundEventResult.<EntryStack<?>>interruptTrue(EntryStacks.of(hoveredStack)))
         .orElseGet(FrequentBlockPickerReiPlugin::passFocusedStack));
   }

   /**
    * panelBoundsList is read afresh each time REI calls the lambda, so the zones follow the
    * current panels; an empty list adds no zone.
    */
   public void registerExclusionZones(ExclusionZones zones) {
      zones.register(
         class_481.class,
         screen -> FrequentBlockOverlay.panelBoundsList(screen)
            .stream()
            .map(FrequentBlockPickerReiPlugin::toReiRectangle)
            .toList()
      );
   }

   private static CompoundEventResult<EntryStack<?>> passFocusedStack() {
      return CompoundEventResult.pass();
   }

   /**
    * Copies the panel's bounds field by field into REI's own Rectangle type, which the zone list
    * needs.
    */
   private static Rectangle toReiRectangle(FrequentBlockRect rect) {
      return new Rectangle(rect.x, rect.y, rect.width, rect.height);
   }
}
