// Stand-in for the host (the game): a shulker box's container, which holds no shulker box.
package net.minecraft;

public class class_2627 extends class_2621 {
	@Override
	public boolean method_5437(int slot, class_1799 stack) {
		return !stack.method_7909().toString().endsWith("shulker_box");
	}
}
