// Stand-in for the host (the game): the sounds the mod plays; field_15197 is played on a deposit.
package net.minecraft;

public final class class_3417 {
	public static final class_3417 field_15197 = new class_3417();
}
