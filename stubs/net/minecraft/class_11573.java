// Stand-in for the host (the game): the copper golem.
package net.minecraft;

public class class_11573 extends class_1308 {
	public class_11573(class_2338 pos, class_1799 mainHand) {
		super(pos, mainHand);
	}
}
