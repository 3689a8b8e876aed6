/*
 * Tests Battle's win and loss checks and enemy turns inside a real battle window built by
 * SceneManager. The round order holds the two allies at positions 0 and 1 and the enemies from 2
 * to 6. Enemy actions run on the Swing event thread through invokeAndWait, and timed turns are
 * followed by polling until the expected state appears.
 */
package system.managers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import graphics.scene.BattleScene;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import system.battle.Map;
import system.battle.Tile;
import system.character.Ally;
import system.character.BaseCharacter;
import system.character.Enemy;
import system.item.Effect;
import system.item.skill.Skill;

class BattleTest {

	/** The round order as the other player's move brings it: a serialized copy. */
	private static BaseCharacter[] received(Battle battle) throws Exception {
		// Writing the array out and reading it back gives copies of the units. The checks
		// therefore show that victory and defeat count the round order set here, not the original
		// objects.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(battle.getRoundOrder());
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			BaseCharacter[] order = (BaseCharacter[]) in.readObject();
			battle.setRoundOrder(order);
			return order;
		}
	}

	@Test
	void victoryCountsTheReceivedEnemies() throws Exception {
		Battle battle = new Battle(new Map(16, 10));
		BaseCharacter[] order = received(battle);
		// Four of the five enemies dead is not yet a victory; killing the fifth settles it.
		for (int i = 2; i < 6; i++)
			order[i].die();
		assertFalse(battle.victory());
		order[6].die();
		assertTrue(battle.victory());
		assertFalse(battle.defeat());
	}

	@Test
	void defeatCountsTheReceivedAllies() throws Exception {
		Battle battle = new Battle(new Map(16, 10));
		BaseCharacter[] order = received(battle);
		// One fallen ally is not a defeat, but two are.
		order[0].die();
		assertFalse(battle.defeat());
		order[1].die();
		assertTrue(battle.defeat());
		assertFalse(battle.victory());
	}

	@Test
	void anEnemysHitClearsOnlyTheTileOfTheUnitItKills() throws Exception {
		SceneManager manager = new SceneManager();
		BattleScene scene = manager.getBattleScene();
		Map map = scene.getMap();
		Ally first = scene.getBattle().getAllies()[0];
		Ally second = scene.getBattle().getAllies()[1];
		Enemy enemy = scene.getBattle().getEnemies()[0];
		enemy.moveTo(map, map.getTiles()[1][4].getCoordinate());
		// The first ally is left with 1 HP so that the blast kills it. The circle around its tile
		// also holds the second ally and the enemy itself, and both of their tiles must stay
		// occupied.
		first.decrementHp(first.getTotalHp() - 1);

		Effect effect = new Effect(false, false, false, false, false, false, true, false, true, new boolean[8], null);
		Skill blast = new Skill(0, "Explosão", 0, 1, 0, 1, 1, 0, 1, 0, 100, 0.0, enemy, effect, "Item", "Circular",
				"Circular", true, "");
		ArrayList<Tile> radius = blast.showRadius(map.getTiles(), first.getCoordinate());
		ArrayList<BaseCharacter> targets = new ArrayList<BaseCharacter>();
		for (Tile tile : radius)
			if (tile.getOccupant() != null)
				targets.add(tile.getOccupant());
		SwingUtilities.invokeAndWait(() -> {
			try {
				// The call runs on the event thread because it drives the scene. The checked
				// InterruptedException is wrapped because a Runnable may not throw it.
				enemy.commandActExecuteHits(scene, targets.toArray(new BaseCharacter[0]), new ArrayList<Tile>(), radius,
						blast, enemy.getCoordinate());
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});

		assertTrue(first.isDead());
		assertNull(map.getTiles()[0][4].getOccupant());
		assertSame(second, map.getTiles()[0][5].getOccupant());
		assertSame(enemy, map.getTiles()[1][4].getOccupant());
		// The window is disposed on the event thread so that it does not outlive the test.
		SwingUtilities.invokeAndWait(manager::dispose);
	}

	/** Runs an enemy's turn as the battle scene hands it on, with skill 0 against the first ally. */
	private static void turn(Enemy enemy, BattleScene scene) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				enemy.turn(scene, 0, 0, 0, true);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static void await(java.util.function.BooleanSupplier condition) throws Exception {
		boolean[] met = new boolean[1];
		while (!met[0]) {
			// Polls every 100 ms on the event thread until the condition holds, and the test's
			// @Timeout ends any wait that never succeeds.
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
		}
	}

	@Test
	@Timeout(10)
	void anEnemyBoxedInWithItsFoeOutOfReachStaysAndPassesTheTurn() throws Exception {
		SceneManager manager = new SceneManager();
		BattleScene scene = manager.getBattleScene();
		Map map = scene.getMap();
		Enemy[] enemies = scene.getBattle().getEnemies();
		Enemy boxed = enemies[2];
		boxed.setMovement(1);
		// With this enemy and ally placed next to it and only one step of movement, the boxed
		// enemy must stay on (15,5) and hand the turn on to index 1.
		enemies[0].moveTo(map, map.getTiles()[14][5].getCoordinate());
		scene.getBattle().getAllies()[0].moveTo(map, map.getTiles()[14][6].getCoordinate());

		turn(boxed, scene);
		await(() -> scene.getBattle().getActiveUnitIndex() == 1);
		assertSame(boxed, map.getTiles()[15][5].getOccupant());
		SwingUtilities.invokeAndWait(manager::dispose);
	}

	@Test
	@Timeout(10)
	void anEnemyWithOneTileToMoveToAttacksFromIt() throws Exception {
		SceneManager manager = new SceneManager();
		BattleScene scene = manager.getBattleScene();
		Map map = scene.getMap();
		Enemy enemy = scene.getBattle().getEnemies()[1];
		enemy.setMovement(1);
		Ally foe = scene.getBattle().getAllies()[0];
		// With the foe at (13,4), the enemy at (15,4) must move to (14,4) and attack from there,
		// leaving its old tile empty.
		foe.moveTo(map, map.getTiles()[13][4].getCoordinate());

		turn(enemy, scene);
		await(() -> map.getTiles()[14][4].getOccupant() == enemy);
		assertNull(map.getTiles()[15][4].getOccupant());
		SwingUtilities.invokeAndWait(manager::dispose);
	}
}
