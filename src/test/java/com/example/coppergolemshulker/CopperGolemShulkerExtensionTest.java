/*
 * Drives the mod end to end through MinecraftServer's typed lines: player, golem and container
 * lines build a world, command lines run as the console or as a named player, and tick lines fire
 * the end-of-tick listeners. Mods load once for the whole class, while each test gets a fresh
 * server, so the listener lists, CopperGolemShulkerExtension's static settings and the static
 * preference map in CopperGolemChestSearchMixin carry over from test to test. Assertions read the
 * text that commands print and that save() prints.
 */
package com.example.coppergolemshulker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the mod as the stand-in host joins it: loaded once from fabric.mod.json, then each test
 * starts a new server with its own world and players.
 */
class CopperGolemShulkerExtensionTest {
	/**
	 * Replaced before every test by start(), and again inside anyModeTick, so no world or
	 * dispatcher is shared between cases.
	 */
	private MinecraftServer server;

	@BeforeAll
	static void load() throws Exception {
		// Loading adds listeners to static Event lists, so loading once per test would register
		// them again and break the exact counts checked below.
		MinecraftServer.loadMods();
	}

	@BeforeEach
	void start() {
		// Registers the commands from the loaded listeners into this server's new dispatcher.
		server = new MinecraftServer();
		server.start();
	}

	/** Runs the lines, then saves the world; returns all that was printed. */
	private String run(String... lines) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so every println reaches the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			for (String line : lines) {
				server.run(line);
			}
			// Saving last prints each container's slots and each golem's hand, so assertions see
			// the end state.
			server.save();
		} finally {
			// Restored in finally so a failing line cannot leave System.out captured for later
			// tests.
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void loadingRegistersTheCommandTreeAndTheTickListener() {
		assertEquals(1, CommandRegistrationCallback.EVENT.listeners.size());
		assertEquals(1, ServerTickEvents.END_SERVER_TICK.listeners.size());
		// The console has level 4, so it passes a permission check on the admin words.
		assertEquals(1, server.run("/coppergolem admin status"));
	}

	@Test
	void adminDisablesAndEnablesThePlayerCommands() {
		try {
			run("player Ann 0 64 0");
			// Ann was added with no level word, so she has level 0, and the admin command returns
			// 0 for her.
			assertEquals(0, server.run("Ann /coppergolem admin disable"));
			// Expects 0 from Ann's range command while commands are disabled.
			assertEquals(1, server.run("/coppergolem admin disable"));
			assertEquals(0, server.run("Ann /coppergolem range"));
			String printed = run("Ann /coppergolem prefer chest", "/coppergolem admin status");
			assertTrue(printed.contains("-> Ann (error): §cCopperGolem commands are disabled by admin"), printed);
			assertTrue(printed.contains("§6Commands are: §cDISABLED"), printed);
			assertEquals(1, server.run("/coppergolem admin enable"));
			assertEquals(1, server.run("Ann /coppergolem range"));
		} finally {
			// The enabled flag is static and outlives this server, so it is reset even if an
			// assertion fails.
			CopperGolemShulkerExtension.setCommandsEnabled(true);
		}
	}

	@Test
	void rangeCountsContainersWithAnEmptySlotInRange() {
		// Trace with range 3 and the default vertical range of 1: the shulker box, the barrel at 0
		// 64 2 and the chest at 2 64 0 count; the copper chest, the chest filled with 27 stacks of
		// 64 stone, the barrel 4 blocks away and the barrel 2 blocks up do not, which gives a
		// total of 3.
		String printed = run("player Ray 0 64 0", "Ray /coppergolem setrange small 3",
				"shulker_box 1 64 0", "barrel 0 64 2", "chest 2 64 0", "copper_chest 0 64 1",
				"chest -1 64 0" + " stone 64".repeat(27), "barrel 4 64 0", "barrel 0 66 0",
				"Ray /coppergolem range");
		assertTrue(printed.contains("§a  Shulker Boxes: §f1\n-> Ray: §e  Barrels: §f1\n-> Ray: §c  Chests: §f1\n"
				+ "-> Ray: §b  Total Containers: §f3"), printed);
	}

	@Test
	void setrangeChangesTheDepositRange() {
		String printed = run("player Sam 0 64 0", "Sam /coppergolem setrange large 10", "Sam /coppergolem range");
		assertTrue(printed.contains("§6Deposit range changed from §e1 §6to §e10 §6blocks!"), printed);
		assertTrue(printed.contains("§7Current Deposit Range: §e10 blocks"), printed);
		// The console has no player, so the command is expected to fail with 0.
		assertEquals(0, server.run("/coppergolem setrange small 2"));
	}

	@Test
	void setheightChangesTheVerticalRange() {
		String printed = run("player Hal 0 64 0", "Hal /coppergolem setheight extreme 13", "Hal /coppergolem range");
		assertTrue(printed.contains("§6Vertical search range changed from §e±1 §6to §e±13 §6blocks!"), printed);
		assertTrue(printed.contains("§7Current Vertical Range: §e±13 blocks"), printed);
		assertEquals(0, server.run("/coppergolem setheight low 2"));
	}

	@Test
	void preferSetsThePreferenceAndTellsTheOldOne() {
		String printed = run("player Pia 0 64 0", "Pia /coppergolem prefer barrel", "Pia /coppergolem prefer any");
		// A player who never chose is reported as "vanilla", the default of getPlayerPreference.
		assertTrue(printed.contains("§6Copper Golems will now prefer Barrels! (Range: 1 blocks)\n-> Pia: §7Changed from: vanilla"), printed);
		assertTrue(printed.contains("(smart search)! (Range: 1 blocks)\n-> Pia: §7Changed from: barrel"), printed);
	}

	@Test
	void preferStatusTellsTheModeOrThePreference() {
		String printed = run("player Stu 0 64 0", "Stu /coppergolem prefer status", "Stu /coppergolem prefer shulker",
				"Stu /coppergolem setrange medium 5", "Stu /coppergolem setheight low 3", "Stu /coppergolem prefer status");
		assertTrue(printed.contains("§6Current mode: §eVanilla (no preference set)"), printed);
		assertTrue(printed.contains("§6Current preference: §eshulker §7(Range: 5, Height: ±3)"), printed);
	}

	@Test
	void vanillaClearsThePreferenceAndBothRanges() {
		String printed = run("player Val 0 64 0", "Val /coppergolem prefer any", "Val /coppergolem setrange medium 5",
				"Val /coppergolem setheight low 3", "Val /coppergolem vanilla", "Val /coppergolem range", "Val /coppergolem prefer status");
		assertTrue(printed.contains("§7Previous preference was: any"), printed);
		// After vanilla, both ranges read as the defaults of 1 again.
		assertTrue(printed.contains("Range: §e1 blocks\n-> Val: §7Current Vertical Range: §e±1 blocks"), printed);
		assertTrue(printed.contains("§eVanilla (no preference set)"), printed);
	}

	@Test
	void tickDepositsIntoTheBestContainerInRangeOrSendsTheGolemToIt() {
		// Tia is 20 blocks from both golems. The first golem's dirt 10 goes into the barrel 1
		// block away, into a new slot, because the renamed dirt there has other components. The
		// second golem's barrel is 5 blocks away, beyond range 2, so it is sent to the block
		// centre 45.5 64.0 0.5 instead.
		String printed = run("player Tia 20 64 0", "Tia /coppergolem prefer barrel", "Tia /coppergolem setrange small 2",
				"golem 0 64 0 dirt 10", "barrel 1 64 0 dirt{name:Soil} 5", "golem 40 64 0 dirt 3", "barrel 45 64 0", "tick 1");
		assertTrue(printed.contains("block.minecraft.barrel at 1 64 0, dirt{name:Soil} 5, dirt 10"), printed);
		assertTrue(printed.contains("class_11573 at 0 64 0 holds nothing"), printed);
		assertTrue(printed.contains("class_11573 at 40 64 0 holds dirt 3, sent to 45.5 64.0 0.5"), printed);
	}

	@Test
	void publicRangeSettersClampToOneToSixteen() {
		UUID player = UUID.randomUUID();
		CopperGolemShulkerExtension.setPlayerDepositRange(player, 0);
		CopperGolemShulkerExtension.setPlayerVerticalRange(player, 20);
		// Values below 1 are raised to 1 and values above 16 are lowered to 16.
		assertEquals(1, CopperGolemShulkerExtension.getPlayerDepositRange(player));
		assertEquals(16, CopperGolemShulkerExtension.getPlayerVerticalRange(player));
		CopperGolemShulkerExtension.setPlayerDepositRange(player, 20);
		CopperGolemShulkerExtension.setPlayerVerticalRange(player, 0);
		assertEquals(16, CopperGolemShulkerExtension.getPlayerDepositRange(player));
		assertEquals(1, CopperGolemShulkerExtension.getPlayerVerticalRange(player));
	}

	/** A golem at 0 64 0 holding dirt, next to the given containers, with a player in "any" mode. */
	private String anyModeTick(String... containers) {
		// Calling start() again gives each case a fresh world, and the new player's random UUID
		// keeps earlier preferences from applying.
		start();
		server.run("player Any 0 64 10");
		server.run("Any /coppergolem prefer any");
		server.run("Any /coppergolem setrange small 4");
		server.run("golem 0 64 0 dirt 1");
		for (String container : containers) {
			server.run(container);
		}
		return run("tick 1");
	}

	/**
	 * In the comments below, the first factor is the squared distance from the golem at 0 64 0
	 * (2,2 gives 8), the second is the weight the test expects for the type (shulker 0.8, barrel
	 * 0.9, chest 1.0), and 0.3 applies to a container that already holds dirt; the lowest score
	 * wins.
	 */
	@Test
	void anyModeScoresShulkerBarrelChestAndMatchingItems() {
		// 9 * 0.8 = 7.2 beats 8 * 1.0
		assertTrue(anyModeTick("chest 2 64 2", "shulker_box 3 64 0").contains("shulker_box at 3 64 0, dirt 1"));
		// 9 * 0.9 = 8.1 loses to 8 * 1.0
		assertTrue(anyModeTick("chest 2 64 2", "barrel 3 64 0").contains("chest at 2 64 2, dirt 1"));
		// 4 * 0.9 = 3.6 beats 5 * 0.8 = 4.0
		assertTrue(anyModeTick("shulker_box 1 64 2", "barrel 2 64 0").contains("barrel at 2 64 0, dirt 1"));
		// 9 * 1.0 * 0.3 = 2.7 beats 4 * 0.8 = 3.2
		assertTrue(anyModeTick("shulker_box -2 64 0", "chest 3 64 0 dirt 1").contains("chest at 3 64 0, dirt 2"));
	}

	@Test
	void copperChestsAndFullContainersAreSkipped() {
		// The copper chest and the full chest are both nearer, but the dirt still goes to the
		// chest 3 blocks away.
		String printed = run("player Cy 0 64 10", "Cy /coppergolem prefer chest", "Cy /coppergolem setrange small 3",
				"golem 0 64 0 dirt 4", "copper_chest 1 64 0", "chest -1 64 0" + " stone 64".repeat(27), "chest 0 64 3", "tick 1");
		assertTrue(printed.contains("block.minecraft.chest at 0 64 3, dirt 4"), printed);
		// A shulker box takes no shulker box, so the barrel gets it.
		start();
		// With the default range of 1, both containers are 1 block away, and the shulker box's
		// container refuses the red shulker box.
		printed = run("player Sy 0 64 10", "Sy /coppergolem prefer any", "golem 0 64 0 red_shulker_box 1",
				"shulker_box 1 64 0", "barrel 0 64 1", "tick 1");
		assertTrue(printed.contains("block.minecraft.shulker_box at 1 64 0\nblock.minecraft.barrel at 0 64 1, red_shulker_box 1"), printed);
	}

	@Test
	void topUpLeavesTheRestInHandAndTheGolemWaitsTwentyTicks() {
		// The barrel holds 60 of a 64 stack, so 4 of the golem's 10 dirt top it up and 6 stay in
		// hand.
		String printed = run("player Tom 0 64 10", "Tom /coppergolem prefer barrel",
				"golem 0 64 0 dirt 10", "barrel 1 64 0 dirt 60", "tick 20");
		assertTrue(printed.contains("barrel at 1 64 0, dirt 64\n"), printed);
		assertTrue(printed.contains("holds dirt 6"), printed);
		// The 21st tick ends the wait, and the 6 remaining dirt go into a new slot.
		printed = run("tick 1");
		assertTrue(printed.contains("barrel at 1 64 0, dirt 64, dirt 6\n"), printed);
	}

	@Test
	void nothingMovesWithoutANearPlayerWithAPreference() {
		// Far is 70 blocks from the golem, too far to act for it.
		String printed = run("player Far 70 64 0", "Far /coppergolem prefer barrel",
				"golem 0 64 0 dirt 2", "barrel 1 64 0", "tick 1");
		assertTrue(printed.contains("holds dirt 2"), printed);
		// Near is close but has no preference, and Far is still too far, so the dirt stays.
		printed = run("player Near 2 64 0", "tick 1");
		assertTrue(printed.contains("holds dirt 2"), printed);
	}
}
