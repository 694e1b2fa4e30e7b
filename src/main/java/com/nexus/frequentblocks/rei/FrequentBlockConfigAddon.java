/*
 * Adds this mod to REI's config menu with a fixed English name, a description built by
 * FrequentBlockText from English and Japanese strings, and a FrequentBlockConfigScreen opened over
 * the given parent.
 */
package com.nexus.frequentblocks.rei;

import com.nexus.frequentblocks.FrequentBlockText;

import me.shedaniel.rei.api.client.config.addon.ConfigAddon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class FrequentBlockConfigAddon implements ConfigAddon {
   public class_2561 getName() {
      return class_2561.method_43470("Frequent Block Picker");
   }

   public class_2561 getDescription() {
      return FrequentBlockText.text("Configure Frequent Block Picker.", "Frequent Block Picker を設定する。");
   }

   public class_437 createScreen(class_437 parent) {
      return new FrequentBlockConfigScreen(parent);
   }
}
