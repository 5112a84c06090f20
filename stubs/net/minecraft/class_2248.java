// Stand-in for the host (the game): a block, known by its name such as block.minecraft.barrel.
package net.minecraft;

public class class_2248 {
	private final String name;

	public class_2248(String name) {
		this.name = name;
	}

	public String method_63499() {
		return name;
	}
}
