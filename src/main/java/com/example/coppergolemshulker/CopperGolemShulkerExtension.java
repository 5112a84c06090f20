/*
 * Adds a /coppergolem command tree and a per-tick routine that moves held items of entities whose
 * runtime class is named class_11573 into containers. The commands store each player's container
 * preference through CopperGolemChestSearchMixin, plus a deposit range and a vertical range in
 * static maps (clamped to 1–16, default 1). The admin flag gates only the player commands, not the
 * tick routine. Each server tick, at most once per 20 ticks per entity, the nearest player within
 * 64 blocks supplies the settings. findBestAccessibleContainer then scores the containers around
 * the entity, and the best one is either filled at once by trySmartDeposit or set as a navigation
 * target.
 */
package com.example.coppergolemshulker;

import com.example.coppergolemshulker.mixin.CopperGolemChestSearchMixin;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3708;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static, so every world, player and golem on the server shares one set of maps and
 * one enable flag.
 */
public class CopperGolemShulkerExtension implements ModInitializer {
	public static final String MOD_ID = "copper_golem_shulker_extension";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Maps each golem's entityId to the server tick of its last handled update; it drives the
	 * 20-tick throttle and is pruned of entries older than 1200 ticks.
	 */
	private static final Map<Integer, Integer> lastUpdate = new HashMap<>();
	/**
	 * Checked at the start of every player command and of setRangeCommand/setHeightCommand; the
	 * tick routine ignores it, so existing preferences keep acting while commands are disabled.
	 */
	private static boolean commandsEnabled = true;

	// Player-specific ranges (in blocks)
	private static final Map<UUID, Integer> playerDepositRange = new HashMap<>();
	// Player-specific vertical ranges (in blocks)
	private static final Map<UUID, Integer> playerVerticalRange = new HashMap<>();

	// Cache for known container positions
	private static final Set<class_2338> knownContainers = new HashSet<>();
	/**
	 * Server tick of the last cleanupInvalidContainers run; starting at 0 means the first run
	 * happens once the tick counter passes 100.
	 */
	private static int lastContainerScan = 0;

	/**
	 * Registers the command tree and the end-of-tick handler; nothing here runs work right away,
	 * both only act through those callbacks.
	 */
	@Override
	public void onInitialize() {
		LOGGER.info("Initializing Copper Golem Container Extension with Smart Pathfinding");

		// Register commands
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// The setrange and setheight branches take literal number children grouped under tier
			// words, so only 1 to 16 are reachable and the tier word only groups them:
			// "/coppergolem setrange medium 6" calls setRangeCommand(context, 6).
			dispatcher.register(class_2170.method_9247("coppergolem")
					// Admin commands (requires OP level 4)
					.then(class_2170.method_9247("admin")
							.requires(source -> source.method_9259(4))
							.then(class_2170.method_9247("enable")
									.executes(context -> {
										setCommandsEnabled(true);
										context.getSource().method_9226(() ->
												class_2561.method_43470("§aCopperGolem commands enabled for all players"), true);
										return 1;
									}))
							.then(class_2170.method_9247("disable")
									.executes(context -> {
										setCommandsEnabled(false);
										context.getSource().method_9226(() ->
												class_2561.method_43470("§cCopperGolem commands disabled for all players"), true);
										return 1;
									}))
							.then(class_2170.method_9247("status")
									.executes(context -> {
										context.getSource().method_9226(() ->
												class_2561.method_43470("§6Commands are: " + (commandsEnabled ? "§aENABLED" : "§cDISABLED")), false);
										return 1;
									})))

					// Player range info command
					.then(class_2170.method_9247("range")
							.executes(context -> {
								// Returning 0 reports the command as failed; the same gate is
								// repeated in each player command below.
								if (!commandsEnabled) {
									context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
									return 0;
								}

								class_3222 player = context.getSource().method_9207();
								int currentRange = getPlayerDepositRange(player.method_5667());
								int verticalRange = getPlayerVerticalRange(player.method_5667());

								// Scan for containers in range
								class_2338 playerPos = player.method_24515();
								// Counts around the player's own position, not any golem's, using
								// the player's stored ranges.
								Map<String, Integer> containerCounts = scanNearbyContainers(playerPos, player.method_51469(), currentRange, verticalRange);

								player.method_64398(class_2561.method_43470("§6=== Copper Golem Analysis ==="));
								player.method_64398(class_2561.method_43470("§7Current Deposit Range: §e" + currentRange + " blocks"));
								player.method_64398(class_2561.method_43470("§7Current Vertical Range: §e±" + verticalRange + " blocks"));
								player.method_64398(class_2561.method_43470("§7Containers found within range:"));
								// scanNearbyContainers seeds all four keys with 0, so these
								// lookups never yield null.
								player.method_64398(class_2561.method_43470("§a  Shulker Boxes: §f" + containerCounts.get("shulker")));
								player.method_64398(class_2561.method_43470("§e  Barrels: §f" + containerCounts.get("barrel")));
								player.method_64398(class_2561.method_43470("§c  Chests: §f" + containerCounts.get("chest")));
								player.method_64398(class_2561.method_43470("§b  Total Containers: §f" + containerCounts.get("total")));
								player.method_64398(class_2561.method_43470("§7Use '/coppergolem setrange <1-16>' for deposit range"));
								player.method_64398(class_2561.method_43470("§7Use '/coppergolem setheight <1-16>' for vertical range"));
								return 1;
							}))

					// Deposit range commands with individual number selection
					.then(class_2170.method_9247("setrange")
							// Small range quick access (1-4)
							.then(class_2170.method_9247("small")
									.then(class_2170.method_9247("1")
											.executes(context -> setRangeCommand(context, 1)))
									.then(class_2170.method_9247("2")
											.executes(context -> setRangeCommand(context, 2)))
									.then(class_2170.method_9247("3")
											.executes(context -> setRangeCommand(context, 3)))
									.then(class_2170.method_9247("4")
											.executes(context -> setRangeCommand(context, 4))))
							// Medium range quick access (5-8)
							.then(class_2170.method_9247("medium")
									.then(class_2170.method_9247("5")
											.executes(context -> setRangeCommand(context, 5)))
									.then(class_2170.method_9247("6")
											.executes(context -> setRangeCommand(context, 6)))
									.then(class_2170.method_9247("7")
											.executes(context -> setRangeCommand(context, 7)))
									.then(class_2170.method_9247("8")
											.executes(context -> setRangeCommand(context, 8))))
							// Large range quick access (9-12)
							.then(class_2170.method_9247("large")
									.then(class_2170.method_9247("9")
											.executes(context -> setRangeCommand(context, 9)))
									.then(class_2170.method_9247("10")
											.executes(context -> setRangeCommand(context, 10)))
									.then(class_2170.method_9247("11")
											.executes(context -> setRangeCommand(context, 11)))
									.then(class_2170.method_9247("12")
											.executes(context -> setRangeCommand(context, 12))))
							// Huge range quick access (13-16)
							.then(class_2170.method_9247("huge")
									.then(class_2170.method_9247("13")
											.executes(context -> setRangeCommand(context, 13)))
									.then(class_2170.method_9247("14")
											.executes(context -> setRangeCommand(context, 14)))
									.then(class_2170.method_9247("15")
											.executes(context -> setRangeCommand(context, 15)))
									.then(class_2170.method_9247("16")
											.executes(context -> setRangeCommand(context, 16)))))

					// Vertical range commands with individual number selection
					.then(class_2170.method_9247("setheight")
							// Low range quick access (1-4)
							.then(class_2170.method_9247("low")
									.then(class_2170.method_9247("1")
											.executes(context -> setHeightCommand(context, 1)))
									.then(class_2170.method_9247("2")
											.executes(context -> setHeightCommand(context, 2)))
									.then(class_2170.method_9247("3")
											.executes(context -> setHeightCommand(context, 3)))
									.then(class_2170.method_9247("4")
											.executes(context -> setHeightCommand(context, 4))))
							// Normal range quick access (5-8)
							.then(class_2170.method_9247("normal")
									.then(class_2170.method_9247("5")
											.executes(context -> setHeightCommand(context, 5)))
									.then(class_2170.method_9247("6")
											.executes(context -> setHeightCommand(context, 6)))
									.then(class_2170.method_9247("7")
											.executes(context -> setHeightCommand(context, 7)))
									.then(class_2170.method_9247("8")
											.executes(context -> setHeightCommand(context, 8))))
							// High range quick access (9-12)
							.then(class_2170.method_9247("high")
									.then(class_2170.method_9247("9")
											.executes(context -> setHeightCommand(context, 9)))
									.then(class_2170.method_9247("10")
											.executes(context -> setHeightCommand(context, 10)))
									.then(class_2170.method_9247("11")
											.executes(context -> setHeightCommand(context, 11)))
									.then(class_2170.method_9247("12")
											.executes(context -> setHeightCommand(context, 12))))
							// Extreme range quick access (13-16)
							.then(class_2170.method_9247("extreme")
									.then(class_2170.method_9247("13")
											.executes(context -> setHeightCommand(context, 13)))
									.then(class_2170.method_9247("14")
											.executes(context -> setHeightCommand(context, 14)))
									.then(class_2170.method_9247("15")
											.executes(context -> setHeightCommand(context, 15)))
									.then(class_2170.method_9247("16")
											.executes(context -> setHeightCommand(context, 16)))))

					// Vanilla restore command
					.then(class_2170.method_9247("vanilla")
							.executes(context -> {
								if (!commandsEnabled) {
									context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
									return 0;
								}

								class_3222 player = context.getSource().method_9207();
								// Read before removal so the message can show what was cleared.
								String oldPreference = CopperGolemChestSearchMixin.getPlayerPreference(player.method_5667());

								// After these three removals the range getters fall back to 1 and
								// hasPlayerPreference is the test that makes the tick routine skip
								// this player.
								CopperGolemChestSearchMixin.removePlayerPreference(player.method_5667());
								playerDepositRange.remove(player.method_5667());
								playerVerticalRange.remove(player.method_5667());

								player.method_64398(class_2561.method_43470("§6Copper Golems restored to vanilla behavior!"));
								player.method_64398(class_2561.method_43470("§7Previous preference was: " + oldPreference));
								return 1;
							}))

					.then(class_2170.method_9247("prefer")
							// Shulker Box command with range display
							.then(class_2170.method_9247("shulker")
									.executes(context -> {
										if (!commandsEnabled) {
											context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
											return 0;
										}

										class_3222 player = context.getSource().method_9207();
										String oldPref = CopperGolemChestSearchMixin.getPlayerPreference(player.method_5667());

										// Setting the preference leaves the stored ranges
										// untouched; the range shown is whatever was set earlier,
										// or 1.
										CopperGolemChestSearchMixin.setPlayerPreference(player.method_5667(), "shulker");
										int range = getPlayerDepositRange(player.method_5667());

										player.method_64398(class_2561.method_43470("§6Copper Golems will now prefer Shulker Boxes! (Range: " + range + " blocks)"));
										// oldPref.equals relies on getPlayerPreference returning a
										// non-null string even for players without a preference.
										if (!oldPref.equals("shulker")) {
											player.method_64398(class_2561.method_43470("§7Changed from: " + oldPref));
										}
										return 1;
									}))

							// Barrel command
							.then(class_2170.method_9247("barrel")
									.executes(context -> {
										if (!commandsEnabled) {
											context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
											return 0;
										}

										class_3222 player = context.getSource().method_9207();
										String oldPref = CopperGolemChestSearchMixin.getPlayerPreference(player.method_5667());

										CopperGolemChestSearchMixin.setPlayerPreference(player.method_5667(), "barrel");
										int range = getPlayerDepositRange(player.method_5667());

										player.method_64398(class_2561.method_43470("§6Copper Golems will now prefer Barrels! (Range: " + range + " blocks)"));
										if (!oldPref.equals("barrel")) {
											player.method_64398(class_2561.method_43470("§7Changed from: " + oldPref));
										}
										return 1;
									}))

							// Chest command
							.then(class_2170.method_9247("chest")
									.executes(context -> {
										if (!commandsEnabled) {
											context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
											return 0;
										}

										class_3222 player = context.getSource().method_9207();
										String oldPref = CopperGolemChestSearchMixin.getPlayerPreference(player.method_5667());

										CopperGolemChestSearchMixin.setPlayerPreference(player.method_5667(), "chest");
										int range = getPlayerDepositRange(player.method_5667());

										player.method_64398(class_2561.method_43470("§6Copper Golems will now prefer Chests! (Range: " + range + " blocks)"));
										if (!oldPref.equals("chest")) {
											player.method_64398(class_2561.method_43470("§7Changed from: " + oldPref));
										}
										return 1;
									}))

							// Any command
							.then(class_2170.method_9247("any")
									.executes(context -> {
										if (!commandsEnabled) {
											context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
											return 0;
										}

										class_3222 player = context.getSource().method_9207();
										String oldPref = CopperGolemChestSearchMixin.getPlayerPreference(player.method_5667());

										CopperGolemChestSearchMixin.setPlayerPreference(player.method_5667(), "any");
										int range = getPlayerDepositRange(player.method_5667());

										player.method_64398(class_2561.method_43470("§6Copper Golems will use any container (smart search)! (Range: " + range + " blocks)"));
										if (!oldPref.equals("any")) {
											player.method_64398(class_2561.method_43470("§7Changed from: " + oldPref));
										}
										return 1;
									}))

							// Status command
							.then(class_2170.method_9247("status")
									.executes(context -> {
										if (!commandsEnabled) {
											context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
											return 0;
										}

										class_3222 player = context.getSource().method_9207();
										String preference = CopperGolemChestSearchMixin.getPlayerPreference(player.method_5667());
										// Vanilla mode is decided by hasPlayerPreference, not by
										// the string returned above, so the range and height are
										// printed only when a preference exists.
										boolean isVanilla = !CopperGolemChestSearchMixin.hasPlayerPreference(player.method_5667());
										int range = getPlayerDepositRange(player.method_5667());
										int height = getPlayerVerticalRange(player.method_5667());

										if (isVanilla) {
											player.method_64398(class_2561.method_43470("§6Current mode: §eVanilla (no preference set)"));
										} else {
											player.method_64398(class_2561.method_43470("§6Current preference: §e" + preference + " §7(Range: " + range + ", Height: ±" + height + ")"));
										}
										return 1;
									}))));
		});

		// Enhanced server tick for smart container management
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Used as the clock for both the cleanup interval and the per-golem throttle.
			int currentTick = server.method_3780();

			// Clean up known containers periodically
			if (currentTick - lastContainerScan > 100) { // Every 5 seconds
				// With the strict greater-than test, runs are 101 ticks apart: last scan at 0,
				// next at 101.
				cleanupInvalidContainers(server);
				lastContainerScan = currentTick;
			}

			// Enhance Copper Golem behavior
			server.method_3738().forEach(world -> {
				world.method_27909().forEach(entity -> {
					// Compares the exact runtime simple name, so a subclass with another name is
					// not matched; matching entities are cast to class_1308.
					if (entity.getClass().getSimpleName().equals("class_11573")) {
						enhanceGolemNavigation((class_1308) entity, world, currentTick);
					}
				});
			});

			// Clean up update tracking
			lastUpdate.entrySet().removeIf(entry -> currentTick - entry.getValue() > 1200);
		});
	}

	/**
	 * Shared by all sixteen setrange leaves; the literal tree guarantees range is 1 to 16.
	 */
	private static int setRangeCommand(CommandContext<class_2168> context, int range) {
		if (!commandsEnabled) {
			context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
			return 0;
		}

		try {
			class_3222 player = context.getSource().method_9207();
			// Read before writing so the message can show the change from old to new.
			int oldRange = getPlayerDepositRange(player.method_5667());
			setPlayerDepositRange(player.method_5667(), range);

			// Prints the requested value; for the 1 to 16 that the tree passes, clamping in
			// setPlayerDepositRange leaves it unchanged.
			player.method_64398(class_2561.method_43470("§6Deposit range changed from §e" + oldRange + " §6to §e" + range + " §6blocks!"));
			player.method_64398(class_2561.method_43470("§7Your Copper Golems can now deposit items up to " + range + " blocks away"));
			return 1;
		} catch (Exception e) {
			// Any exception raised while getting the player or storing the value is turned into an
			// error message and a failed (0) result.
			context.getSource().method_9213(class_2561.method_43470(e.getMessage()));
			return 0;
		}
	}

	/**
	 * Mirror of setRangeCommand for the vertical range, fed 1 to 16 by the setheight leaves.
	 */
	private static int setHeightCommand(CommandContext<class_2168> context, int height) {
		if (!commandsEnabled) {
			context.getSource().method_9213(class_2561.method_43470("§cCopperGolem commands are disabled by admin"));
			return 0;
		}

		try {
			class_3222 player = context.getSource().method_9207();
			int oldHeight = getPlayerVerticalRange(player.method_5667());
			setPlayerVerticalRange(player.method_5667(), height);

			player.method_64398(class_2561.method_43470("§6Vertical search range changed from §e±" + oldHeight + " §6to §e±" + height + " §6blocks!"));
			player.method_64398(class_2561.method_43470("§7Copper Golems now search " + height + " blocks up and " + height + " blocks down"));
			return 1;
		} catch (Exception e) {
			context.getSource().method_9213(class_2561.method_43470(e.getMessage()));
			return 0;
		}
	}

	public static int getPlayerDepositRange(UUID playerId) {
		// Players never configured, or reset by vanilla, get range 1.
		return playerDepositRange.getOrDefault(playerId, 1); // Default range 1
	}

	public static void setPlayerDepositRange(UUID playerId, int range) {
		// Clamps into 1..16: 0 is stored as 1, 20 as 16; the log line below prints the argument
		// before clamping, so it would say 20.
		playerDepositRange.put(playerId, Math.min(Math.max(range, 1), 16)); // Allow range 1-16
		LOGGER.info("Set deposit range for player {}: {} blocks", playerId, range);
	}

	public static int getPlayerVerticalRange(UUID playerId) {
		// Unset or reset players read as ±1 block.
		return playerVerticalRange.getOrDefault(playerId, 1); // Default vertical range
	}

	public static void setPlayerVerticalRange(UUID playerId, int range) {
		// Same 1..16 clamp as the deposit range; the log shows the unclamped argument.
		playerVerticalRange.put(playerId, Math.min(Math.max(range, 1), 16)); // Allow range 1-16
		LOGGER.info("Set vertical range for player {}: ±{} blocks", playerId, range);
	}

	/**
	 * Drops a cached position as soon as any one world lacks a container at it, since the lambda
	 * returns true on the first such world.
	 */
	private void cleanupInvalidContainers(MinecraftServer server) {
		knownContainers.removeIf(pos -> {
			// Check if container still exists
			for (class_3218 world : server.method_3738()) {
				class_2680 state = world.method_8320(pos);
				class_2586 entity = world.method_8321(pos);

				// A position counts as valid if the block entity is a class_2621 or the block is a
				// class_2281, class_2480 or class_3708; failing all four marks it for removal.
				if (!(entity instanceof class_2621) && !(state.method_26204() instanceof class_2281) && !(state.method_26204() instanceof class_2480) && !(state.method_26204() instanceof class_3708)) {
					return true; // Remove invalid container
				}
			}
			return false;
		});
	}

	/**
	 * Returns counts keyed "shulker", "barrel", "chest" and "total"; a container counts only if
	 * hasAvailableSpace finds an empty slot.
	 */
	private Map<String, Integer> scanNearbyContainers(class_2338 playerPos, class_1937 world, int range, int verticalRange) {
		Map<String, Integer> counts = new HashMap<>();
		counts.put("shulker", 0);
		counts.put("barrel", 0);
		counts.put("chest", 0);
		counts.put("total", 0);

		// Scan within both horizontal and vertical range
		int searchRange = Math.max(range * 2, 16); // Ensure we scan at least 16 blocks for detection

		// The cube is at least 33 wide; for range 4 and vertical 1 it covers x,z in -16..16 and y
		// in -1..1, but only positions with squared distance ≤ 16 pass the check below.
		for (int x = -searchRange; x <= searchRange; x++) {
			for (int y = -verticalRange; y <= verticalRange; y++) {
				for (int z = -searchRange; z <= searchRange; z++) {
					class_2338 pos = playerPos.method_10069(x, y, z);

					// Check if within actual range (sphere instead of cube)
					double distance = playerPos.method_10262(pos);
					// method_10262 gives a squared distance (it is compared with squared ranges
					// and logged through Math.sqrt), so this keeps a sphere of radius range.
					if (distance > range * range) continue;

					class_2680 state = world.method_8320(pos);

					// The else-if chain puts each position into at most one category, tried in the
					// order shulker, barrel, chest.
					if (state.method_26204() instanceof class_2480 && hasAvailableSpace(world, pos)) {
						counts.put("shulker", counts.get("shulker") + 1);
						counts.put("total", counts.get("total") + 1);
					} else if (state.method_26204() instanceof class_3708 && hasAvailableSpace(world, pos)) {
						counts.put("barrel", counts.get("barrel") + 1);
						counts.put("total", counts.get("total") + 1);
					} else if (state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos) && hasAvailableSpace(world, pos)) {
						counts.put("chest", counts.get("chest") + 1);
						counts.put("total", counts.get("total") + 1);
					}
				}
			}
		}
		return counts;
	}

	/**
	 * Each call may move one held stack into a container directly, or start navigation toward one;
	 * lastUpdate limits both to once per 20 ticks per golem.
	 */
	private void enhanceGolemNavigation(class_1308 copperGolem, class_1937 world, int currentTick) {
		int entityId = copperGolem.method_5628();

		// Check if holding items
		class_1799 heldItem = copperGolem.method_6047();
		// Empty-handed golems return before any throttle entry is written, so they get no
		// lastUpdate record.
		if (heldItem.method_7960()) return;

		// Limit update frequency
		if (lastUpdate.containsKey(entityId) && currentTick - lastUpdate.get(entityId) < 20) {
			// Fewer than 20 ticks since the last handled update: skip. Entries are pruned after
			// 1200 ticks, which only affects golems idle that long.
			return;
		}

		// Find nearby player and their preference with range validation
		class_3222 owner = findNearestPlayer(copperGolem, world);
		// The settings come from the nearest player within 64 blocks, not from any bound owner; if
		// that player has no preference, the golem is left alone even when a farther player has
		// one.
		if (owner != null && CopperGolemChestSearchMixin.hasPlayerPreference(owner.method_5667())) {
			String preference = CopperGolemChestSearchMixin.getPlayerPreference(owner.method_5667());
			int depositRange = getPlayerDepositRange(owner.method_5667());
			int verticalRange = getPlayerVerticalRange(owner.method_5667());

			// Find best accessible container (considering vertical constraints)
			class_2338 target = findBestAccessibleContainer(copperGolem.method_24515(), world, preference, depositRange, verticalRange, heldItem);

			if (target != null) {
				double distance = copperGolem.method_24515().method_10262(target);
				String containerType = getContainerTypeName(world.method_8320(target));

				// If within deposit range, try smart deposit
				if (distance <= depositRange * depositRange) {
					// The container is changed in place from where the golem stands, without
					// moving it; if nothing fits, control falls through to the timestamp below.
					if (trySmartDeposit(copperGolem, target, world, heldItem)) {
						LOGGER.info("Smart Deposit: {} item into {} {} at {} (distance: {})",
								preference, containerType, target, Math.sqrt(distance));
						// Stamped before the early return so the throttle still applies after a
						// successful deposit.
						lastUpdate.put(entityId, currentTick);
						return;
					}
				} else {
					// Can pathfind to it logically?
					if (canPathToContainer(copperGolem, target)) {
						// Force direkt zum Container navigieren
						copperGolem.method_5942().method_6340();
						// Targets the block's horizontal centre (x + 0.5, z + 0.5) at its y, with
						// speed argument 1.0, after the current navigation is stopped.
						boolean success = copperGolem.method_5942().method_6337(
								target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, 1.0);

						if (success) {
							LOGGER.info("Pathfinding Navigation: Golem {} -> {} {} at {} (distance: {})",
									entityId, preference, containerType, target, Math.sqrt(distance));
						}
					}
				}
			}
			// Also stamped when no target was found or deposit and pathing failed, so such golems
			// are retried only after 20 ticks.
			lastUpdate.put(entityId, currentTick);
		}
	}

	/**
	 * Returns the lowest-scoring container or null. Preferences other than "shulker", "barrel",
	 * "chest" and "any" match nothing and so give null.
	 */
	private class_2338 findBestAccessibleContainer(class_2338 golemPos, class_1937 world, String preference, int range, int verticalRange, class_1799 heldItem) {
		class_2338 bestContainer = null;
		// Starts at MAX_VALUE so the first candidate always replaces it.
		double bestScore = Double.MAX_VALUE;

		// Scan around the golem using smart range detection
		int searchRange = Math.max(range * 2, 16); // Minimum scan range of 16

		// searchRange is 16 for ranges 1 to 8 and 2 × range above, so range 16 with vertical 16
		// visits 65 × 33 × 65 = 139,425 positions.
		for (int x = -searchRange; x <= searchRange; x++) {
			for (int y = -verticalRange; y <= verticalRange; y++) {
				for (int z = -searchRange; z <= searchRange; z++) {
					class_2338 pos = golemPos.method_10069(x, y, z);
					double distance = golemPos.method_10262(pos);

					// Accept containers within the larger search range
					if (distance > searchRange * searchRange) continue;

					// Unlike scanNearbyContainers, the sphere here uses searchRange, so candidates
					// may lie outside the deposit range and then lead to navigation instead of a
					// deposit.
					class_2680 state = world.method_8320(pos);
					boolean isTargetType = false;
					double priorityMultiplier = 1.0;

					switch (preference) {
						case "shulker":
							isTargetType = state.method_26204() instanceof class_2480;
							break;
						case "barrel":
							isTargetType = state.method_26204() instanceof class_3708;
							break;
						case "chest":
							isTargetType = state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos);
							break;
						// Under "any", shulker boxes weigh 0.8, barrels 0.9 and chests 1.0, so at
						// equal distance a shulker box wins.
						case "any":
							if (state.method_26204() instanceof class_2480) {
								isTargetType = true;
								priorityMultiplier = 0.8; // Prefer shulker boxes
							} else if (state.method_26204() instanceof class_3708) {
								isTargetType = true;
								priorityMultiplier = 0.9;
							} else if (state.method_26204() instanceof class_2281 && !isCopperChest(state, world, pos)) {
								isTargetType = true;
							}
							break;
					}

					// Unlike the scan, this check accepts a partly filled matching stack as space.
					if (isTargetType && hasAvailableSpaceForItem(world, pos, heldItem)) {
						// Smart scoring for items
						double itemMatchBonus = hasMatchingItem(world, pos, heldItem) ? 0.3 : 1.0;

						// Penalize containers above the golem
						double heightPenalty = Math.max(0, pos.method_10264() - golemPos.method_10264()) * 0.5;

						// Lower is better. Example: a barrel under "any" at squared distance 25
						// holding the same item scores 25 × 0.9 × 0.3 = 6.75, plus 1.0 if it is 2
						// blocks higher; an empty chest at squared distance 9 on the same level
						// scores 9.
						double score = distance * priorityMultiplier * itemMatchBonus + heightPenalty;

						// Strict less-than keeps the first-visited position on ties, i.e. the one
						// with lowest x, then y, then z.
						if (score < bestScore) {
							bestContainer = pos;
							bestScore = score;
						}
					}
				}
			}
		}
		// Only a position is returned; the score is discarded.
		return bestContainer;
	}

	/**
	 * True if there is an empty slot that takes the item or a stack of the same item below its max.
	 * Non-class_2621 block entities always give false.
	 */
	private boolean hasAvailableSpaceForItem(class_1937 world, class_2338 pos, class_1799 heldItem) {
		// A null or non-inventory block entity fails the instanceof, so such positions give false.
		class_2586 blockEntity = world.method_8321(pos);
		if (blockEntity instanceof class_2621 inventory) {
			for (int i = 0; i < inventory.method_5439(); i++) {
				class_1799 slotStack = inventory.method_5438(i);
				// An empty slot counts only if method_5437 accepts the held item for that slot.
				if (slotStack.method_7960() && inventory.method_5437(i, heldItem)) {
					return true; // Empty slot available
				}
				if (canStackItemsDirect(slotStack, heldItem)) {
					// Example: a matching stack with count 60 and limit 64 leaves 4, so the method
					// returns true.
					int spaceLeft = slotStack.method_7914() - slotStack.method_7947();
					if (spaceLeft > 0) {
						return true; // Can add to existing stack
					}
				}
			}
		}
		return false;
	}

	/**
	 * Used only as a score bonus: true if any non-empty slot holds a stack that stacks with the
	 * held item, whether or not it has room.
	 */
	private boolean hasMatchingItem(class_1937 world, class_2338 pos, class_1799 heldItem) {
		class_2586 blockEntity = world.method_8321(pos);
		if (blockEntity instanceof class_2621 inventory) {
			for (int i = 0; i < inventory.method_5439(); i++) {
				class_1799 slotStack = inventory.method_5438(i);
				// Empty slots are skipped so that an empty slot never counts as a match.
				if (!slotStack.method_7960() && canStackItemsDirect(slotStack, heldItem)) {
					return true; // Matching item found
				}
			}
		}
		return false;
	}

	/**
	 * Asks the navigation for a path to the target with the second argument 0; only a non-null
	 * path whose method_21655 is true counts, and any exception becomes false.
	 */
	private boolean canPathToContainer(class_1308 copperGolem, class_2338 target) {
		try {
			// Quick check if a path can be calculated
			class_11 path = copperGolem.method_5942().method_6348(target, 0);
			return path != null && path.method_21655();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * There are two passes. The first tops up only the first stack of the same item that has room,
	 * and any remainder stays in the golem's hand. Only if no such stack exists does the whole
	 * held stack go into the first empty slot that takes it.
	 */
	private boolean trySmartDeposit(class_1308 copperGolem, class_2338 containerPos, class_1937 world, class_1799 heldItem) {
		// Anything other than a class_2621 block entity leaves the method returning false with
		// nothing changed.
		class_2586 blockEntity = world.method_8321(containerPos);
		if (blockEntity instanceof class_2621 inventory) {

			// First: try to stack with existing items
			for (int i = 0; i < inventory.method_5439(); i++) {
				// The stacks are changed in place, so the slot and the golem's held stack both
				// change without a set call.
				class_1799 slotStack = inventory.method_5438(i);
				if (!slotStack.method_7960() && canStackItemsDirect(slotStack, heldItem)) {
					int spaceLeft = slotStack.method_7914() - slotStack.method_7947();
					if (spaceLeft > 0) {
						// Example: held 10, slot at 60 of 64 moves 4; the golem keeps 6 and the
						// method still returns true.
						int amountToAdd = Math.min(spaceLeft, heldItem.method_7947());
						slotStack.method_7933(amountToAdd);
						heldItem.method_7934(amountToAdd);

						// Only an emptied held stack is swapped for the empty stack; a remainder
						// stays in hand for a later attempt.
						if (heldItem.method_7960()) {
							// Remove item from golem's hand
							copperGolem.method_6122(class_1268.field_5808, class_1799.field_8037);
						}

						// method_5431 is called on the inventory after each change, in both
						// passes.
						inventory.method_5431();
						copperGolem.method_5783(class_3417.field_15197, 0.8f, 1.0f);
						return true;
					}
				}
			}

			// Second: place in empty slot
			for (int i = 0; i < inventory.method_5439(); i++) {
				class_1799 slotStack = inventory.method_5438(i);
				// Same slot rule as hasAvailableSpaceForItem, so a container accepted there can
				// take the item here unless it changed in between.
				if (slotStack.method_7960() && inventory.method_5437(i, heldItem)) {
					// A copy of the held stack goes into the slot before the hand is cleared, so
					// the slot holds its own instance.
					inventory.method_5447(i, heldItem.method_7972());

					// Remove item from golem's hand
					copperGolem.method_6122(class_1268.field_5808, class_1799.field_8037);

					inventory.method_5431();
					copperGolem.method_5783(class_3417.field_15197, 0.8f, 1.0f);
					return true;
				}
			}
		}
		// Reached when no matching stack has room and no empty slot takes the item; nothing is
		// changed.
		return false;
	}

	/**
	 * Called by the admin enable and disable commands; the value takes effect on the next command,
	 * with nothing else to reset.
	 */
	public static void setCommandsEnabled(boolean enabled) {
		commandsEnabled = enabled;
		LOGGER.info("CopperGolem commands {}", enabled ? "enabled" : "disabled");
	}

	public static boolean areCommandsEnabled() {
		return commandsEnabled;
	}

	/**
	 * Used only to label log lines; anything else is reported as "container".
	 */
	private String getContainerTypeName(class_2680 state) {
		if (state.method_26204() instanceof class_2480) {
			return "shulker_box";
		} else if (state.method_26204() instanceof class_3708) {
			return "barrel";
		} else if (state.method_26204() instanceof class_2281) {
			return "chest";
		}
		return "container";
	}

	/**
	 * Both tests are lower-case substring checks: a block whose method_63499 string holds "copper"
	 * and "chest", or any block entity whose runtime simple class name holds "copper", is
	 * excluded.
	 */
	private boolean isCopperChest(class_2680 state, class_1937 world, class_2338 pos) {
		String blockName = state.method_26204().method_63499().toLowerCase();
		if (blockName.contains("copper") && blockName.contains("chest")) {
			return true;
		}

		class_2586 entity = world.method_8321(pos);
		if (entity != null) {
			String className = entity.getClass().getSimpleName().toLowerCase();
			if (className.contains("copper")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Shared by the space check, the match bonus and the deposit so that all three agree on which
	 * stacks combine.
	 */
	private boolean canStackItemsDirect(class_1799 stack1, class_1799 stack2) {
		// The item and its components are compared; count is ignored.
		return class_1799.method_31577(stack1, stack2);
	}

	/**
	 * Picks purely by distance among the world's players; the cast assumes the world is a
	 * class_3218, as the worlds passed from the tick handler are.
	 */
	private class_3222 findNearestPlayer(class_1308 copperGolem, class_1937 world) {
		class_3222 nearestPlayer = null;
		double nearestDistance = Double.MAX_VALUE;

		for (class_3222 player : ((class_3218) world).method_18456()) {
			// A squared distance, hence the 4096 limit; ties keep the earlier player in list
			// order.
			double distance = player.method_5858(copperGolem);
			if (distance < nearestDistance && distance < 4096) { // Within 64 blocks
				nearestDistance = distance;
				nearestPlayer = player;
			}
		}
		return nearestPlayer;
	}

	/**
	 * Stricter than hasAvailableSpaceForItem: only a fully empty slot counts, whatever the item,
	 * and non-class_2621 positions give false.
	 */
	private boolean hasAvailableSpace(class_1937 world, class_2338 pos) {
		class_2586 blockEntity = world.method_8321(pos);
		if (blockEntity instanceof class_2621 inventory) {
			for (int i = 0; i < inventory.method_5439(); i++) {
				if (inventory.method_5438(i).method_7960()) {
					return true;
				}
			}
		}
		return false;
	}
}
