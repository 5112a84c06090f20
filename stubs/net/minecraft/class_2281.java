// Stand-in for the host (the game): the chest (a copper chest too, told apart by its name) block.
package net.minecraft;

public class class_2281 extends class_2248 {
	public class_2281(String name) {
		super(name);
	}
}
