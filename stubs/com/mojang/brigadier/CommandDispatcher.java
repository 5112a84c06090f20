// Stand-in for the host (Brigadier): holds the command trees and runs a typed line for a source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	// Follows the line word by word; a word whose requirement the source fails is not there.
	public int execute(String line, S source) throws CommandSyntaxException {
		LiteralArgumentBuilder<S> node = root;
		for (String word : line.trim().split("\\s+")) {
			node = node.children.get(word);
			if (node == null || !node.requirement.test(source)) {
				throw new CommandSyntaxException("Unknown or incomplete command: " + line);
			}
		}
		if (node.command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + line);
		}
		return node.command.run(new CommandContext<>(source));
	}
}
