package com.example.coppergolemshulker.mixin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each player's container preference ("shulker", "barrel", "chest" or "any"), held only in
 * memory like the ranges in CopperGolemShulkerExtension.
 */
public class CopperGolemChestSearchMixin {
	private static final Map<UUID, String> playerPreference = new HashMap<>();

	public static String getPlayerPreference(UUID playerId) {
		// A player with no preference is in vanilla mode.
		return playerPreference.getOrDefault(playerId, "vanilla");
	}

	public static void setPlayerPreference(UUID playerId, String preference) {
		playerPreference.put(playerId, preference);
	}

	public static void removePlayerPreference(UUID playerId) {
		playerPreference.remove(playerId);
	}

	public static boolean hasPlayerPreference(UUID playerId) {
		return playerPreference.containsKey(playerId);
	}
}
