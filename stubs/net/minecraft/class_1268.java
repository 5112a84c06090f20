// Stand-in for the host (the game): a mob's hands; field_5808 is the main hand.
package net.minecraft;

public enum class_1268 {
	field_5808
}
