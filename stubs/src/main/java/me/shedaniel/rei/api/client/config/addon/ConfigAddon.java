// Stand-in for REI's ConfigAddon: an entry in REI's config menu that opens a mod's screen.
package me.shedaniel.rei.api.client.config.addon;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public interface ConfigAddon {
	class_2561 getName();

	class_2561 getDescription();

	class_437 createScreen(class_437 parent);
}
