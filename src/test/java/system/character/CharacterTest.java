/*
 * Exercises BaseCharacter, Ally and Enemy: HP and MP changes held between 0 and the maxima, poison
 * taking HP at each turn end, death and revival, and movement ranges over a tile grid. In those
 * ranges distance counts steps along x and y, foes block the way, and a friend's tile can be
 * crossed but not ended on. SkillTest also uses the character() fixture defined here.
 */
package system.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import system.battle.Coordinate;
import system.battle.Map;
import system.battle.Tile;
import system.item.skill.Skill;

public class CharacterTest {

	/** HP 100, MP 50, attack 30, defence 10, speed 40. */
	public static BaseCharacter character() {
		// The totals are refreshed after construction, so the tests below start counting from full
		// HP and MP.
		BaseCharacter character = new BaseCharacter(new int[] { 100, 100, 50, 50, 30, 10, 40 },
				new double[] { 95, 5, 10, 0, 0 });
		character.updateTotalHpMp();
		return character;
	}

	@Test
	void alliesAndEnemiesTakeTheirSkillsFromTheDataFile() {
		Ally ally = new Ally();
		assertTrue(ally.getTotalHp() >= 275 && ally.getTotalHp() <= 324);
		assertEquals(ally.getTotalHpMax(), ally.getTotalHp());
		assertEquals(4, ally.getSkills().length);
		assertEquals("Ataque de Sword and Shield", ally.getSkills()[0].getName());
		for (Skill skill : ally.getSkills())
			assertSame(ally, skill.getUser());

		Enemy enemy = new Enemy();
		assertEquals(24, enemy.getSkills().length);
		for (Skill skill : enemy.getSkills())
			assertSame(enemy, skill.getUser());
	}

	@Test
	void hpAndMpChangesStayWithinZeroAndMaximum() {
		BaseCharacter character = character();
		character.decrementHp(500);
		assertEquals(0, character.getTotalHp());
		// A negative amount works the other way: decrementing by -30 from 0 leaves 30, and every
		// other call is clamped to 0 or to the maxima of 100 and 50.
		character.decrementHp(-30);
		assertEquals(30, character.getTotalHp());
		character.incrementHp(500);
		assertEquals(100, character.getTotalHp());
		character.incrementMp(-80);
		assertEquals(0, character.getTotalMp());
		character.decrementMp(-80);
		assertEquals(50, character.getTotalMp());

		character.calculateInitiative(100);
		assertEquals(60, character.getInitiative());
	}

	@Test
	void poisonDrainsAtEachTurnEndUntilRemovedAndCanKill() {
		BaseCharacter character = character();
		// Affliction 1 acts as poison here: one endTurn takes HP from 100 to 95, and nothing more
		// is taken once it is removed.
		character.addAffliction(1);
		assertTrue(character.getTraits().hasAffliction(1));
		character.endTurn(null);
		assertEquals(95, character.getTotalHp());

		character.removeAffliction(1);
		assertFalse(character.getTraits().hasAffliction(1));
		character.endTurn(null);
		assertEquals(95, character.getTotalHp());

		character.addAffliction(1);
		// 95 - 92 leaves 3 HP, which is less than the 5 a tick takes, so the turn end kills the
		// character and sets affliction 0.
		character.decrementHp(92);
		character.endTurn(null);
		assertTrue(character.isDead());
		assertTrue(character.getTraits().hasAffliction(0));
	}

	@Test
	void deathReviveAndHeal() {
		BaseCharacter character = character();
		character.addAffliction(8);
		character.die();
		assertTrue(character.isDead());
		assertEquals(0, character.getTotalHp());
		assertTrue(character.getTraits().hasAffliction(0));
		// Death replaces the other afflictions, as affliction 8 shows. Revive clears affliction 0
		// but gives no HP back, and healAll then restores both maxima.
		assertFalse(character.getTraits().hasAffliction(8));

		character.revive();
		assertFalse(character.getTraits().hasAffliction(0));
		assertEquals(0, character.getTotalHp());

		character.healAll();
		assertEquals(100, character.getTotalHp());
		assertEquals(50, character.getTotalMp());
	}

	@Test
	void allyMovesWithinItsMovementAndNeverOntoAnAlly() {
		Map map = new Map(16, 10);
		Ally ally = new Ally();
		ally.setMovement(3);
		map.addOccupant(ally, new Coordinate(5, 5));
		ArrayList<Tile> range = ally.ShowMovementRange(map.getTiles());
		// Within 3 steps of (5,5) lie 1 + 4 + 8 + 12 = 25 tiles, or 24 without the unit's own
		// tile. A friendly unit on (5,6) removes only its own tile, which gives 23.
		assertEquals(24, range.size());
		assertFalse(range.contains(map.getTiles()[5][5]));
		for (Tile tile : range) {
			int steps = Math.abs(tile.getCoordinate().getX() - 5) + Math.abs(tile.getCoordinate().getY() - 5);
			assertTrue(steps >= 1 && steps <= 3);
		}

		map.addOccupant(new Ally(), new Coordinate(5, 6));
		range = ally.ShowMovementRange(map.getTiles());
		assertEquals(23, range.size());
		assertFalse(range.contains(map.getTiles()[5][6]));
	}

	@Test
	void movementRangesReachTheFarRowsOfAMapTallerThanItIsWide() {
		Map map = new Map(3, 8);
		Ally ally = new Ally();
		Enemy enemy = new Enemy();
		ally.setMovement(1);
		enemy.setMovement(1);
		map.addOccupant(ally, new Coordinate(1, 6));
		map.addOccupant(enemy, new Coordinate(1, 3));
		// On a map 3 wide and 8 tall, all four neighbours of (1,6) are on the map, and the enemy
		// must reach (1,4); both checks need rows beyond the map's width to be reachable.
		assertEquals(4, ally.ShowMovementRange(map.getTiles()).size());
		assertTrue(enemy.ShowMovementRange(map.getTiles()).contains(map.getTiles()[1][4]));
	}

	@Test
	void foesBlockTheWayAndFriendsDoNot() {
		Map map = new Map(16, 10);
		Ally ally = new Ally();
		Enemy enemy = new Enemy();
		map.addOccupant(ally, new Coordinate(0, 0));
		map.addOccupant(new Enemy(), new Coordinate(1, 0));
		map.addOccupant(new Enemy(), new Coordinate(0, 1));
		// A unit in the corner with enemies on both of its neighbours has nowhere to go.
		assertTrue(ally.ShowMovementRange(map.getTiles()).isEmpty());

		map.addOccupant(enemy, new Coordinate(9, 0));
		map.addOccupant(new Ally(), new Coordinate(8, 0));
		map.addOccupant(new Ally(), new Coordinate(10, 0));
		map.addOccupant(new Enemy(), new Coordinate(9, 1));
		enemy.setMovement(2);
		ArrayList<Tile> range = enemy.ShowMovementRange(map.getTiles());
		assertFalse(range.contains(map.getTiles()[9][1]));
		assertTrue(range.contains(map.getTiles()[9][2]));
		// From (9,0), the allies at (8,0) and (10,0) block the way, and the friend at (9,1) can be
		// crossed but not ended on. Two steps therefore reach (8,1), (10,1) and (9,2): three
		// tiles.
		assertEquals(3, range.size());
	}

	@Test
	void aClimbHigherThanTheJumpBlocks() {
		// Column x = 4 gets 4 as the second Tile argument and every other tile gets 1. With the
		// default jump no tile from that column on is reachable, but after setJump(3) the step
		// onto (4,2) is allowed.
		Tile[][] tiles = new Tile[8][8];
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				tiles[i][j] = new Tile(1, i == 4 ? 4 : 1, new Coordinate(i, j));
		Ally ally = new Ally();
		ally.setMovement(4);
		ally.setCoordinates(tiles[2][2].getCoordinate());
		tiles[2][2].setOccupant(ally);
		ArrayList<Tile> range = ally.ShowMovementRange(tiles);
		assertTrue(range.contains(tiles[3][2]));
		for (Tile tile : range)
			assertTrue(tile.getCoordinate().getX() < 4);

		ally.setJump(3);
		assertTrue(ally.ShowMovementRange(tiles).contains(tiles[4][2]));
	}
}
