/*
 * Plays networked matches end to end. Each test starts a separate server process on a free
 * loopback port and opens two SceneManager windows, each with its own Proxy. It drives them with
 * synthetic key presses, then polls on the Swing event thread until each side reaches the expected
 * state. Teardown detaches and closes every window before it kills the server.
 */
package system.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.ufsc.inf.leobr.cliente.Proxy;

import graphics.scene.BattleScene;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import system.battle.Coordinate;
import system.battle.Map;
import system.character.Ally;
import system.character.BaseCharacter;

/**
 * Two game windows in this JVM, each with its own connection, against the server stand-in
 * started as its own program on a free loopback port.
 */
@Timeout(60)
class SceneManagerTest {

	private Process server;
	private final List<SceneManager> windows = new ArrayList<SceneManager>();

	@BeforeEach
	void startServer() throws Exception {
		int port;
		// Port 0 makes the system pick a free port, and the socket is closed again so the server
		// process can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The property tells this JVM's clients which port to use, and the same value is passed to
		// the server process as a -D option.
		System.setProperty("netgames.porta", Integer.toString(port));
		// The server runs with the same Java binary and class path as the tests. Its stderr is
		// merged into stdout, so an error line shows up in the assertion below.
		server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dnetgames.porta=" + port, "-cp", System.getProperty("java.class.path"), "servidor.Servidor")
				.redirectErrorStream(true).start();
		// Reading the first line blocks until the server announces that it is listening, so no
		// test connects too early.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertTrue(line.startsWith("Servidor ouvindo"), line);
	}

	/** Each window stops listening before it leaves, so no late dialog reaches the next test. */
	@AfterEach
	void stop() throws Exception {
		// Proxy's private listener list is emptied by reflection before each window disconnects
		// and closes, all on the event thread.
		Field listeners = Proxy.class.getDeclaredField("ouvintes");
		listeners.setAccessible(true);
		for (SceneManager window : windows) {
			SwingUtilities.invokeAndWait(() -> {
				try {
					((List<?>) listeners.get(window.getProxy())).clear();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				window.desconectar();
				window.dispose();
			});
		}
		server.destroy();
	}

	/** A player's window, with a connection of its own as in a program of its own. */
	private SceneManager player() throws Exception {
		// The static instancia field is cleared before each window is built, so the second window
		// does not share the first one's connection.
		Field instance = Proxy.class.getDeclaredField("instancia");
		instance.setAccessible(true);
		instance.set(null, null);
		SceneManager window = new SceneManager();
		windows.add(window);
		return window;
	}

	private static void keys(SceneManager window, String keys) throws Exception {
		// Each key is sent in its own invokeAndWait as a KEY_PRESSED event straight to the
		// window's first key listener, so every key is handled before the next one is sent.
		for (char key : keys.toCharArray())
			SwingUtilities.invokeAndWait(() -> window.getKeyListeners()[0]
					.keyPressed(new java.awt.event.KeyEvent(window, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, key, key)));
	}

	private static void await(BooleanSupplier condition) throws Exception {
		AtomicBoolean met = new AtomicBoolean();
		while (true) {
			// The condition is read on the event thread every 50 ms, and the class-level @Timeout
			// ends any wait that never succeeds.
			SwingUtilities.invokeAndWait(() -> met.set(condition.getAsBoolean()));
			if (met.get())
				return;
			Thread.sleep(50);
		}
	}

	/** Waits for the message dialog, closes it and returns its text. */
	private static String dialog() throws Exception {
		while (true) {
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					// The content pane of the showing dialog is expected to hold the JOptionPane
					// first. Disposing the dialog lets the code that opened it continue, and
					// callers open dialogs through invokeLater so this thread stays free to close
					// them.
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(window::dispose);
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(50);
		}
	}

	/** Both players connect and start a match from the menu; the first of the result is position 1. */
	private SceneManager[] match() throws Exception {
		return match(player(), player());
	}

	private static SceneManager[] match(SceneManager one, SceneManager two) throws Exception {
		keys(one, "K");
		keys(two, "K");
		keys(one, "LSK");
		keys(two, "LSK");
		await(() -> one.getBattleScene().isBattleStart() && two.getBattleScene().isBattleStart());
		// Whichever window pressed its keys first, the one the server gave position 1 is returned
		// first.
		return one.getPosicao() == 1 ? new SceneManager[] { one, two } : new SceneManager[] { two, one };
	}

	private static BaseCharacter occupant(BattleScene scene, int x, int y) {
		return scene.getMap().getTiles()[x][y].getOccupant();
	}

	@Test
	void opensOnTheConnectionSceneConnectsOnceAndDisconnects() throws Exception {
		SceneManager window = player();
		assertTrue(window.isShowing());
		assertEquals("ConnectionScene", window.getContentPane().getName());
		keys(window, "K");
		// Connecting a second time is refused with a dialog, and only the first of the two
		// disconnects reports success.
		SwingUtilities.invokeLater(() -> window.conectar("localhost", "Teste"));
		assertEquals("Já está conectado", dialog());
		assertTrue(window.desconectar());
		assertFalse(window.desconectar());
	}

	@Test
	void withoutAServerConnectingAndStartingShowTheReason() throws Exception {
		// Waiting for the server to exit ensures nothing is listening on the port when the window
		// tries to connect.
		server.destroy();
		server.waitFor();
		SceneManager window = player();
		SwingUtilities.invokeLater(() -> window.conectar("localhost", "Teste"));
		assertTrue(dialog().startsWith("Não foi possível conectar ao servidor localhost:"));

		// The flag starts true, so the wait below passes only once iniciarPartidaRede has actually
		// returned false.
		AtomicBoolean started = new AtomicBoolean(true);
		SwingUtilities.invokeLater(() -> started.set(window.iniciarPartidaRede()));
		assertEquals("Não está conectado ao servidor", dialog());
		await(() -> !started.get());
	}

	/** The first unit of the round order, counting the turns it is given. */
	static class CountingAlly extends Ally {
		private static final long serialVersionUID = 1L;
		int turns;

		@Override
		public void turn(BattleScene battleScene, int skill, int foe, int valid, boolean inRange) throws InterruptedException {
			turns++;
			super.turn(battleScene, skill, foe, valid, inRange);
		}
	}

	@Test
	void theFirstPlayerStartsTheBattleOnce() throws Exception {
		SceneManager one = player();
		SceneManager two = player();
		for (SceneManager window : new SceneManager[] { one, two }) {
			Battle battle = window.getBattleScene().getBattle();
			CountingAlly first = new CountingAlly();
			// In both windows the first slot of the round order is swapped for a CountingAlly at
			// the first ally's position, and setActiveUnit makes it the active unit. Once the
			// match starts, the first player's copy must have had exactly one turn.
			first.setCoordinates(battle.getAllies()[0].getCoordinate());
			battle.getRoundOrder()[0] = first;
			battle.setActiveUnit();
		}
		SceneManager first = match(one, two)[0];
		assertEquals(1, ((CountingAlly) first.getBattleScene().getBattle().getRoundOrder()[0]).turns);
	}

	@Test
	void movesAndTurnsAreMirroredUntilTheEnemiesHandTheTurnBack() throws Exception {
		SceneManager[] match = match();
		BattleScene first = match[0].getBattleScene();
		BattleScene second = match[1].getBattleScene();
		await(() -> !first.menu.isHidden() && !first.menu.isDisabled() && second.menu.isHidden());
		assertEquals("BattleScene", match[1].getContentPane().getName());
		assertEquals(0, second.getBattle().getActiveUnitIndex());
		// Matching names at position 6 show that the second window uses the same round order as
		// the first.
		assertEquals(first.getBattle().getRoundOrder()[6].getName(), second.getBattle().getRoundOrder()[6].getName());

		BaseCharacter mover = first.getBattle().getActiveUnit();
		keys(match[0], "KDKK");
		assertEquals(mover, occupant(first, 1, 4));
		// The move from (0,4) to (1,4) in the first window must show up in the second window as
		// the same unit leaving (0,4).
		await(() -> occupant(second, 0, 4) == null && occupant(second, 1, 4) != null
				&& occupant(second, 1, 4).getName().equals(mover.getName()));

		keys(match[0], "LSSK");
		await(() -> !second.menu.isHidden() && second.getBattle().getActiveUnitIndex() == 1);
		assertTrue(first.menu.isHidden());

		BaseCharacter[] order = second.getBattle().getRoundOrder();
		Coordinate last = order[6].getCoordinate();
		// With enemies 2 to 5 dead in the second window, only the enemy at 6 is left alive. Once
		// it has moved, the first window must get the turn back at index 0.
		for (int i = 2; i < 6; i++)
			order[i].die();
		keys(match[1], "SSK");
		await(() -> second.getBattle().getRoundOrder()[6].getCoordinate().getX() != last.getX()
				|| second.getBattle().getRoundOrder()[6].getCoordinate().getY() != last.getY());
		await(() -> first.getBattle().getActiveUnitIndex() == 0 && !first.menu.isHidden() && !first.menu.isDisabled());
	}

	@Test
	@Timeout(20)
	void anEnemyWithNoTileToMoveToStillMirrorsItsAttack() throws Exception {
		SceneManager[] match = match();
		BattleScene first = match[0].getBattleScene();
		BattleScene second = match[1].getBattleScene();
		await(() -> !first.menu.isHidden());
		// The first unit is moved to (14,5) and enemy 4's turn is run directly in the first
		// window. The second window must then show the action and the same HP for that unit.
		SwingUtilities.invokeAndWait(() -> {
			Map map = first.getMap();
			BaseCharacter[] order = first.getBattle().getRoundOrder();
			order[0].moveTo(map, map.getTiles()[14][5].getCoordinate());
			order[4].setMovement(1);
			try {
				order[4].turn(first, 0, 0, 0, true);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		await(() -> second.info.getIcon() != null
				&& second.getBattle().getRoundOrder()[0].getTotalHp() == first.getBattle().getRoundOrder()[0].getTotalHp());
	}

	@Test
	void aHitOnReceivedUnitsThatKillsTheLastEnemyShowsVictoryAndIsMirrored() throws Exception {
		SceneManager[] match = match();
		BattleScene first = match[0].getBattleScene();
		BattleScene second = match[1].getBattleScene();
		await(() -> !first.menu.isHidden());
		keys(match[0], "SSK");
		await(() -> !second.menu.isHidden() && !second.menu.isDisabled());
		SwingUtilities.invokeAndWait(() -> {
			BaseCharacter[] order = second.getBattle().getRoundOrder();
			Map map = second.getMap();
			// In the second window every enemy except the one at 2 dies, and that one is moved to
			// (1,5) with 1 HP. The active unit finishes it off, the win must show there, and the
			// first window must clear (1,5).
			for (int i = 3; i < 7; i++)
				order[i].die();
			order[2].moveTo(map, map.getTiles()[1][5].getCoordinate());
			order[2].decrementHp(order[2].getTotalHp() - 1);
		});

		keys(match[1], "SK");
		await(() -> !second.battleCommands.isDisabled());
		keys(match[1], "KDKKKK");
		assertTrue(second.getBattle().getRoundOrder()[2].isDead());
		assertNotNull(second.battleResults.getIcon());
		await(() -> first.getBattle().getRoundOrder()[2].isDead() && occupant(first, 1, 5) == null);
	}

	@Test
	void theOtherPlayerLeavingAndTheServerGoingAwayAreShown() throws Exception {
		SceneManager[] match = match();
		assertTrue(match[1].desconectar());
		// When one player leaves, a window shows an error, and when the server stops, a window
		// shows that the connection was lost.
		assertEquals("Partida finalizada com erro", dialog());
		server.destroy();
		assertEquals("Conexão foi perdida", dialog());
	}
}
