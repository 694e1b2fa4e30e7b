// Stand-in for Minecraft's ClientWorld (class_638): the world the player stands in, by dimension.
package net.minecraft;

public record class_638(class_5321 method_27983) {
}
