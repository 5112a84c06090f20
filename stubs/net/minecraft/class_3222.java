// Stand-in for the host (the game): a player on the server, with a name and a permission level.
package net.minecraft;

public class class_3222 extends class_1297 {
	public final String name;
	public final int level;
	private final class_3218 world;

	public class_3222(String name, int level, class_3218 world, class_2338 pos) {
		super(pos);
		this.name = name;
		this.level = level;
		this.world = world;
	}

	public class_3218 method_51469() {
		return world;
	}

	public void method_64398(class_2561 text) {
		System.out.println("-> " + name + ": " + text);
	}
}
