/*
 * Hands Mod Menu a factory for this mod's settings screen: each call builds a
 * FrequentBlockConfigScreen around the parent screen that Mod Menu passes in.
 */
package com.nexus.frequentblocks.modmenu;

import com.nexus.frequentblocks.rei.FrequentBlockConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FrequentBlockModMenuIntegration implements ModMenuApi {
   public ConfigScreenFactory<?> getModConfigScreenFactory() {
      return FrequentBlockConfigScreen::new;
   }
}
