// Stand-in for the host (Fabric loader): the interface of a mod's main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
