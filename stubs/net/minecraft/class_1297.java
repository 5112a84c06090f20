// Stand-in for the host (the game): an entity with an id, a UUID and a block position.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	private static int nextId = 1;
	private final int id = nextId++;
	private final UUID uuid = UUID.randomUUID();
	private final class_2338 pos;

	public class_1297(class_2338 pos) {
		this.pos = pos;
	}

	public int method_5628() {
		return id;
	}

	public UUID method_5667() {
		return uuid;
	}

	public class_2338 method_24515() {
		return pos;
	}

	// The squared distance to another entity; entities stand at the centre of their block.
	public double method_5858(class_1297 other) {
		return pos.method_10262(other.pos);
	}
}
