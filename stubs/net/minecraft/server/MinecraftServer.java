// Stand-in for the host (the game's server and the Fabric loader): loads the mods named in
// fabric.mod.json, then runs one small world from typed lines and prints it at the end.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_11573;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2621;
import net.minecraft.class_2627;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3708;

public class MinecraftServer {
	public final class_3218 world = new class_3218();
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private final class_2168 console = new class_2168("Server", 4, null);
	private final Map<String, class_1792> items = new HashMap<>();
	private int ticks;

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		loadMods();
		MinecraftServer server = new MinecraftServer();
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
		server.save();
	}

	// The loader's part: creates each entrypoints.main class of every fabric.mod.json and
	// initializes it.
	public static void loadMods() throws IOException, ReflectiveOperationException {
		for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				// Only string entries under main are read; the Fabric loader also accepts
				// entrypoint objects with an adapter and value, and it runs other entrypoint kinds
				// such as server.
				for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
						.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
					((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
				}
			}
		}
	}

	public void start() {
		// Fabric passes the registry access and the registration environment here; this stub
		// passes null for both.
		CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null, null));
	}

	public int method_3780() {
		return ticks;
	}

	public Iterable<class_3218> method_3738() {
		return List.of(world);
	}

	/**
	 * Runs one typed line; returns a command's result, 1 for any other line that was read, and 0
	 * for a line that was reported and skipped.
	 */
	public int run(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return 1;
		}
		String[] words = line.split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				return command(console, line.substring(1));
			}
			if (words.length > 1 && words[1].startsWith("/")) {
				class_3222 player = world.method_18456().stream().filter(p -> p.name.equals(words[0])).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("no player " + words[0]));
				return command(new class_2168(player.name, player.level, player), line.substring(line.indexOf('/') + 1));
			}
			switch (words[0]) {
				case "tick" -> {
					for (int n = Integer.parseInt(words[1]); n > 0; n--) {
						ticks++;
						// Only END_SERVER_TICK listeners run, with no world ticking between them,
						// unlike the game, which ticks its worlds and also fires the start-of-tick
						// events.
						ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.onEndTick(this));
					}
				}
				case "player" -> world.entities.add(new class_3222(words[1], words.length > 5 ? Integer.parseInt(words[5]) : 0, world, pos(words, 2)));
				case "golem" -> world.entities.add(new class_11573(pos(words, 1), words.length > 5 ? stack(words[4], words[5]) : class_1799.field_8037));
				case "shulker_box", "barrel", "chest", "copper_chest" -> {
					String name = "block.minecraft." + words[0];
					class_2248 block = switch (words[0]) {
						case "shulker_box" -> new class_2480(name);
						case "barrel" -> new class_3708(name);
						default -> new class_2281(name);
					};
					class_2621 container = block instanceof class_2480 ? new class_2627() : new class_2621();
					for (int i = 4; i + 1 < words.length; i += 2) {
						container.method_5447((i - 4) / 2, stack(words[i], words[i + 1]));
					}
					class_2338 at = pos(words, 1);
					world.states.put(at, new class_2680(block));
					world.blockEntities.put(at, container);
				}
				default -> throw new IllegalArgumentException("unknown line");
			}
			return 1;
		} catch (RuntimeException e) {
			System.out.println("Skipped '" + line + "': " + e);
			return 0;
		}
	}

	// The dispatcher's errors go to the source, as the game shows them.
	private int command(class_2168 source, String line) {
		try {
			return dispatcher.execute(line, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getMessage()));
			return 0;
		}
	}

	private static class_2338 pos(String[] words, int at) {
		return new class_2338(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
	}

	// An item may carry its components in braces, such as dirt{name:Soil}.
	private class_1799 stack(String item, String count) {
		int components = item.contains("{") ? item.indexOf('{') : item.length();
		return new class_1799(items.computeIfAbsent(item.substring(0, components), class_1792::new), Integer.parseInt(count), item.substring(components));
	}

	// Prints the world as a save would hold it: containers, then golems.
	public void save() {
		world.blockEntities.forEach((pos, entity) -> {
			class_2621 container = (class_2621) entity;
			StringBuilder slots = new StringBuilder();
			for (int i = 0; i < container.method_5439(); i++) {
				class_1799 stack = container.method_5438(i);
				if (!stack.method_7960()) {
					slots.append(", ").append(stack);
				}
			}
			System.out.println(world.method_8320(pos).method_26204().method_63499() + " at " + pos + slots);
		});
		world.entities.stream().filter(class_11573.class::isInstance).forEach(System.out::println);
	}
}
