// Stand-in for the host (Brigadier): a command that can't run; the server shows its message as an error.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
