// Stand-in for Fabric Loader's Version: a version string.
package net.fabricmc.loader.api;

public record Version(String getFriendlyString) {
}
