// Stand-in for the host (the game): a mob, with a main hand and a navigation.
package net.minecraft;

public class class_1308 extends class_1297 {
	private final class_1408 navigation = new class_1408();
	private class_1799 mainHand;

	public class_1308(class_2338 pos, class_1799 mainHand) {
		super(pos);
		this.mainHand = mainHand;
	}

	public class_1799 method_6047() {
		return mainHand;
	}

	public void method_6122(class_1268 hand, class_1799 stack) {
		mainHand = stack;
	}

	public class_1408 method_5942() {
		return navigation;
	}

	public void method_5783(class_3417 sound, float volume, float pitch) {
		System.out.println("(sound at " + method_24515() + ")");
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " at " + method_24515() + " holds " + mainHand + ", " + navigation;
	}
}
