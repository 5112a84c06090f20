// Stand-in for the host (the game): a mob's navigation. There is no terrain, so every position is
// reachable; it records where the mob was last sent.
package net.minecraft;

public class class_1408 {
	private String target;

	public void method_6340() {
		target = null;
	}

	public class_11 method_6348(class_2338 pos, int accuracy) {
		return new class_11(true);
	}

	public boolean method_6337(double x, double y, double z, double speed) {
		target = x + " " + y + " " + z;
		return true;
	}

	@Override
	public String toString() {
		return target == null ? "not sent anywhere" : "sent to " + target;
	}
}
