// Stand-in for the host (the game): a kind of item, one instance per name.
package net.minecraft;

public class class_1792 {
	private final String name;

	public class_1792(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
