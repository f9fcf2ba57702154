/*
 * Loads the plugin compiled into target/classes into the stub server and checks its commands,
 * timed broadcast and config file by the messages each sender has collected. Before every test a
 * fresh server loads the plugin, which runs its enable step, using a temporary plugins folder. Two
 * players then join, one holding the staff receive permission and one with none. Commands are
 * dispatched as the console, whose null permission list grants everything. Time passes only
 * through ticks, and each tick gives every scheduled task one chance to run.
 */
package me.altazo.broadcast;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.nCopies;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MainTest {

	static final String PREFIX = "\u00a7a[\u00a7cBroadcast\u00a7a]\u00a7r ";
	static final String WELCOME = "\u00a78Welcome to the server";

	@TempDir
	File plugins;
	Server server;
	Path config;
	CommandSender console = new CommandSender("CONSOLE", null);
	Player staff;
	Player player;

	@BeforeEach
	void enable() throws Exception {
		server = new Server(plugins);
		server.load(new File("target/classes"));
		config = new File(plugins, "Broadcast/config.yml").toPath();
		staff = server.join("Steve", "broadcast.staffbroadcastrecieve");
		player = server.join("Alex");
	}

	void ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.tick();
		}
	}

	@Test
	void enablingWritesEveryDefaultAndBroadcastsEveryTwoSeconds() throws Exception {
		Map<?, ?> written = new Yaml().load(Files.newInputStream(config));
		assertEquals(10, written.size());
		assertEquals("ENTITY_CHICKEN_EGG", written.get("broadcast_sound"));
		// Forty ticks cover counter values 0 to 39, so only the run at 0 has fired. The 41st tick,
		// at counter 40, must bring the second message, two seconds later at 20 ticks a second.
		ticks(40);
		assertEquals(asList(PREFIX + WELCOME), player.received);
		ticks(1);
		assertEquals(asList(PREFIX + WELCOME, PREFIX + WELCOME), staff.received);
	}

	@Test
	void broadcastSendsToEveryPlayer() {
		server.dispatch(console, "broadcast hi &ball");
		// The &b pair is expected to become a section-sign colour code, and the expected text has
		// a space after every argument, including the last one.
		assertEquals(asList(PREFIX + "hi \u00a7ball "), staff.received);
		assertEquals(staff.received, player.received);
	}

	@Test
	void staffbroadcastSendsToStaffOnly() {
		server.dispatch(console, "staffbroadcast staff only");
		assertEquals(asList(PREFIX + "staff only "), staff.received);
		assertEquals(emptyList(), player.received);
	}

	@Test
	void autobroadcastTurnsTheTimedMessageOffAndOn() {
		server.dispatch(console, "autobroadcast");
		ticks(41);
		server.dispatch(console, "autobroadcast");
		ticks(40);
		assertEquals(asList("AutoBroadcast is disabled", "AutoBroadcast is enabled"), console.received);
		assertEquals(asList(PREFIX + WELCOME), player.received);
	}

	@Test
	void autobroadcastWithWordsChangesTheTimedMessage() {
		server.dispatch(console, "autobroadcast Hello");
		ticks(1);
		assertEquals(asList(PREFIX + "Hello "), player.received);
	}

	@Test
	void reloadTakesTheEditedFileAtTheNextRun() throws Exception {
		String edited = new String(Files.readAllBytes(config)).replace("usePrefix: true", "usePrefix: false");
		Files.write(config, edited.replace("use_sound: false", "use_sound: true").getBytes());
		server.dispatch(console, "broadcast-reload");
		ticks(1);
		// With the prefix off and sound on, the played sound reaches the stub player as a text
		// line ahead of the bare message.
		assertEquals(asList("sound ENTITY_CHICKEN_EGG", WELCOME), player.received);
	}

	@Test
	void everyCommandRefusesASenderWithoutItsPermission() {
		for (String command : new String[] {"broadcast hi", "staffbroadcast hi", "autobroadcast", "autobroadcast hi", "broadcast-reload"}) {
			server.dispatch(player, command);
		}
		// Each of the five commands must answer the unpermitted player with the same refusal line.
		assertEquals(nCopies(5, "You do not have permission to use this."), player.received);
		ticks(1);
		// The refused autobroadcast calls must leave the timed message unchanged and still
		// running.
		assertEquals(asList(PREFIX + WELCOME), staff.received);
	}
}
