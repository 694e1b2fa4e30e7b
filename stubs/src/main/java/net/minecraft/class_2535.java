// Stand-in for Minecraft's ClientConnection (class_2535): the connection's remote address.
package net.minecraft;

public record class_2535(String address) {
	public String method_52909(boolean logIps) {
		return address;
	}
}
