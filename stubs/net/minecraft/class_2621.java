// Stand-in for the host (the game): a container block entity with 27 slots.
package net.minecraft;

import java.util.Arrays;

public class class_2621 extends class_2586 {
	private final class_1799[] slots = new class_1799[27];

	public class_2621() {
		Arrays.fill(slots, class_1799.field_8037);
	}

	public int method_5439() {
		return slots.length;
	}

	public class_1799 method_5438(int slot) {
		return slots[slot];
	}

	public void method_5447(int slot, class_1799 stack) {
		slots[slot] = stack;
	}

	// Whether the stack may go into the slot; the shulker box refuses some.
	public boolean method_5437(int slot, class_1799 stack) {
		return true;
	}

	// Marks the container changed; the stand-in has no save file to write it to.
	public void method_5431() {
	}
}
