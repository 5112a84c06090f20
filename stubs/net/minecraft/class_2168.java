// Stand-in for the host (the game): who runs a command, a player or the server console.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;

public class class_2168 {
	private final String name;
	private final int level;
	private final class_3222 player;

	public class_2168(String name, int level, class_3222 player) {
		this.name = name;
		this.level = level;
		this.player = player;
	}

	public boolean method_9259(int level) {
		return this.level >= level;
	}

	/**
	 * broadcastToOps is ignored here; in the game, true can also send the feedback to other
	 * operators.
	 */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		System.out.println("-> " + name + ": " + feedback.get());
	}

	public void method_9213(class_2561 error) {
		System.out.println("-> " + name + " (error): " + error);
	}

	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null) {
			throw new CommandSyntaxException("A player is needed to run this command");
		}
		return player;
	}
}
