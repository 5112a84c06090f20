// Stand-in for the host (the game): a stack of items that grows and shrinks in place, 64 at most,
// with its components (such as a custom name) as plain text.
package net.minecraft;

public class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0, "");
	private final class_1792 item;
	private int count;
	private final String components;

	public class_1799(class_1792 item, int count, String components) {
		this.item = item;
		this.count = count;
		this.components = components;
	}

	// Same item and same components.
	public static boolean method_31577(class_1799 stack, class_1799 other) {
		return stack.item == other.item && stack.components.equals(other.components);
	}

	public boolean method_7960() {
		return item == null || count <= 0;
	}

	public int method_7947() {
		return count;
	}

	public int method_7914() {
		return 64;
	}

	public class_1792 method_7909() {
		return item;
	}

	public void method_7933(int amount) {
		count += amount;
	}

	public void method_7934(int amount) {
		count -= amount;
	}

	public class_1799 method_7972() {
		return new class_1799(item, count, components);
	}

	@Override
	public String toString() {
		return method_7960() ? "nothing" : item + components + " " + count;
	}
}
