// Stand-in for the host (the game): a block entity, what stands at a block's position.
package net.minecraft;

public class class_2586 {
}
