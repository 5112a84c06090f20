// Stand-in for the host (the game): a path found by a navigation.
package net.minecraft;

public class class_11 {
	private final boolean reachesTarget;

	public class_11(boolean reachesTarget) {
		this.reachesTarget = reachesTarget;
	}

	public boolean method_21655() {
		return reachesTarget;
	}
}
