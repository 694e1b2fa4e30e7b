// Stand-in for Minecraft's IntegratedServer (class_1132): the singleplayer server and its save folder.
package net.minecraft;

import java.nio.file.Path;

public record class_1132(Path saveDirectory) {
	public Path method_27050(class_5218 savePath) {
		return saveDirectory.resolve(savePath.relativePath());
	}
}
