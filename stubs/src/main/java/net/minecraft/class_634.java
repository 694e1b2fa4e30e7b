// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): holds the client's connection.
package net.minecraft;

public record class_634(class_2535 method_48296) {
}
