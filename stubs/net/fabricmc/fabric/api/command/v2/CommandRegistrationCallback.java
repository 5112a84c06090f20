// Stand-in for the host (Fabric API): called with the server's command dispatcher when it starts.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

public interface CommandRegistrationCallback {
	Event<CommandRegistrationCallback> EVENT = new Event<>();

	// The stand-in passes null for the registry access and the environment.
	void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
