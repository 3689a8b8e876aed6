/*
 * Tests Skill's target tiles and its damage rules on a 16 by 10 map that is built anew for each
 * test, with the user at (5,5) and a foe at (5,6). showSkillRange gives the tiles around the user,
 * and showRadius gives the area around a chosen target. executeSkill returns one pair per target,
 * whose second value is 1 on a hit and 0 on a miss in the cases below.
 */
package system.item.skill;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import system.battle.Coordinate;
import system.battle.Map;
import system.battle.Tile;
import system.character.BaseCharacter;
import system.character.CharacterTest;
import system.item.Effect;

class SkillTest {

	private static final boolean[] NO_ELEMENT = new boolean[8];

	private final Map map = new Map(16, 10);
	private final BaseCharacter user = CharacterTest.character();
	private final BaseCharacter foe = CharacterTest.character();

	SkillTest() {
		map.addOccupant(user, new Coordinate(5, 5));
		map.addOccupant(foe, new Coordinate(5, 6));
	}

	/**
	 * Only the critical, drain and cannot-miss flags, the elements and the afflictions vary; every
	 * other Effect flag is fixed.
	 */
	private static Effect effect(boolean canCritical, boolean drain, boolean cannotMiss, boolean[] elements,
			Affliction[] afflictions) {
		return new Effect(false, false, false, canCritical, false, drain, true, false, cannotMiss, elements, afflictions);
	}

	private Skill skill(int cost, int value, int minRange, int maxRange, int variability, double accuracy,
			Effect effect, String expansionType, String radiusType, boolean damaging) {
		// Each skill belongs to the fixture's user, so ranges start from (5,5) and damage uses
		// that user's stats.
		return new Skill(0, "Teste", cost, value, minRange, maxRange, 1, 0, 1, variability, accuracy, 1.0, user,
				effect, "Attack", expansionType, radiusType, damaging, "");
	}

	private Skill attack(int value, Effect effect) {
		return skill(0, value, 0, 1, 0, 0, effect, "Cardinal", "Singular", true);
	}

	private List<Tile> tiles(int... xy) {
		List<Tile> tiles = new ArrayList<Tile>();
		for (int i = 0; i < xy.length; i += 2)
			tiles.add(map.getTiles()[xy[i]][xy[i + 1]]);
		return tiles;
	}

	@Test
	void cardinalRangeIsACrossAndMinimumRangeCutsItsCentre() {
		Effect plain = effect(false, false, true, NO_ELEMENT, null);
		ArrayList<Tile> range = skill(0, 0, 0, 2, 0, 0, plain, "Cardinal", "Singular", true).showSkillRange(map.getTiles());
		// Two steps each way along x and y from (5,5) give 8 tiles, and a minimum range of 1 drops
		// the four tiles at distance 1.
		assertEquals(8, range.size());
		assertTrue(range.containsAll(tiles(3, 5, 4, 5, 6, 5, 7, 5, 5, 3, 5, 4, 5, 6, 5, 7)));

		range = skill(0, 0, 1, 2, 0, 0, plain, "Cardinal", "Singular", true).showSkillRange(map.getTiles());
		assertTrue(range.containsAll(tiles(3, 5, 7, 5, 5, 3, 5, 7)));
		assertEquals(4, range.size());
	}

	@Test
	void circularRangeKeepsTheUsersTileOnlyForHelpingSkills() {
		Effect plain = effect(false, false, true, NO_ELEMENT, null);
		Tile own = map.getTiles()[5][5];
		ArrayList<Tile> damaging = skill(0, 0, 0, 2, 0, 0, plain, "Circular", "Singular", true).showSkillRange(map.getTiles());
		// The diamond within distance 2 holds 13 tiles. A damaging skill leaves out the user's own
		// tile and a helping one keeps it, while a minimum range of 1 removes the centre and its
		// four neighbours, leaving 8.
		assertEquals(12, damaging.size());
		assertFalse(damaging.contains(own));

		ArrayList<Tile> helping = skill(0, 0, 0, 2, 0, 0, plain, "Circular", "Singular", false).showSkillRange(map.getTiles());
		assertEquals(13, helping.size());
		assertTrue(helping.contains(own));

		ArrayList<Tile> ring = skill(0, 0, 1, 2, 0, 0, plain, "Circular", "Singular", false).showSkillRange(map.getTiles());
		assertEquals(8, ring.size());
		assertFalse(ring.contains(own));
		assertFalse(ring.contains(map.getTiles()[5][6]));
	}

	@Test
	void radiusIsOneTileACircleOrTheLineThroughTheTarget() {
		Effect plain = effect(false, false, true, NO_ELEMENT, null);
		Coordinate target = new Coordinate(5, 7);
		assertEquals(tiles(5, 7), skill(0, 0, 0, 3, 0, 0, plain, "Cardinal", "Singular", true).showRadius(map.getTiles(), target));

		// A circular radius here covers the target and its four neighbours. A straight one is the
		// line running from beside the user through the target, and a target off the user's row
		// and column gives no tiles.
		ArrayList<Tile> circle = skill(0, 0, 0, 3, 0, 0, plain, "Cardinal", "Circular", true).showRadius(map.getTiles(), target);
		assertEquals(5, circle.size());
		assertTrue(circle.containsAll(tiles(5, 7, 4, 7, 6, 7, 5, 6, 5, 8)));

		Skill line = skill(0, 0, 0, 3, 0, 0, plain, "Cardinal", "Straight", true);
		assertEquals(tiles(5, 6, 5, 7, 5, 8), line.showRadius(map.getTiles(), target));
		assertTrue(line.showRadius(map.getTiles(), new Coordinate(7, 7)).isEmpty());
	}

	@Test
	void rangesAndLinesReachTheFarRowsOfAMapTallerThanItIsWide() {
		Map tall = new Map(3, 8);
		tall.addOccupant(user, new Coordinate(1, 5));
		Effect plain = effect(false, false, true, NO_ELEMENT, null);
		// From (1,5) on the 3 by 8 map, the cross reaches x 0 and 2 and y 3, 4, 6 and 7, which
		// makes six tiles. The line towards (1,7) holds (1,6) and (1,7).
		assertEquals(6, skill(0, 0, 0, 2, 0, 0, plain, "Cardinal", "Singular", true).showSkillRange(tall.getTiles()).size());
		assertTrue(skill(0, 0, 0, 1, 0, 0, plain, "Circular", "Singular", true).showSkillRange(tall.getTiles())
				.contains(tall.getTiles()[1][6]));
		assertEquals(2, skill(0, 0, 0, 2, 0, 0, plain, "Cardinal", "Straight", true)
				.showRadius(tall.getTiles(), new Coordinate(1, 7)).size());
	}

	@Test
	void aMissDoesNoDamageAndACriticalAddsAQuarter() {
		// Accuracy -500 without cannot-miss gives a miss: the pair is 0, 0 and the foe keeps its
		// 100 HP.
		Skill missing = skill(0, 50, 0, 1, 0, -500, effect(true, false, false, NO_ELEMENT, null), "Cardinal", "Singular", true);
		int[][] missed = missing.executeSkill(new BaseCharacter[] { foe });
		assertArrayEquals(new int[] { 0, 0 }, missed[0]);
		assertEquals(100, foe.getTotalHp());

		Skill critical = skill(0, 20, 0, 1, 0, 200, effect(true, false, false, NO_ELEMENT, null), "Cardinal", "Singular", true);
		user.getTraits().setPhysicalCritical(100);
		// A value of 20 plus attack 30 minus defence 10 is 40. With critical chance set to 100, a
		// quarter more makes 50, which leaves the foe at 50 HP.
		assertArrayEquals(new int[] { 50, 1 }, critical.executeSkill(new BaseCharacter[] { foe })[0]);
		assertEquals(50, foe.getTotalHp());

		Skill cannotMiss = skill(0, 20, 0, 1, 0, -500, effect(true, false, true, NO_ELEMENT, null), "Cardinal", "Singular", true);
		// With cannot-miss set, the skill hits even at accuracy -500, for the plain 40.
		assertArrayEquals(new int[] { 40, 1 }, cannotMiss.executeSkill(new BaseCharacter[] { foe })[0]);
	}

	@Test
	void damageFollowsVarianceDefenceElementsCapAndDrain() {
		Skill varied = skill(0, 20, 0, 1, 20, 0, effect(false, false, true, NO_ELEMENT, null), "Cardinal", "Singular", true);
		// Variability 20 spreads the 40 over 30 to 50, and fifty samples check those bounds.
		for (int i = 0; i < 50; i++) {
			int damage = varied.calculateDamage(varied.getParameter(), foe, true, false);
			assertTrue(damage >= 30 && damage <= 50, "damage " + damage);
		}

		boolean[] melee = { true, false, false, false, false, false, false, false };
		foe.getTraits().setElementMelee(1.5);
		Skill elemental = attack(20, effect(false, false, true, melee, null));
		// A melee skill against a foe whose melee factor is 1.5 deals 40 × 1.5 = 60.
		assertEquals(60, elemental.calculateDamage(elemental.getParameter(), foe, true, false));

		Effect plain = effect(false, false, true, NO_ELEMENT, null);
		// For these low values the results are 1 and 0, and a very large value is capped at
		// 999999.
		assertEquals(1, attack(-25, plain).calculateDamage(30, foe, true, false));
		assertEquals(0, attack(-20, plain).calculateDamage(30, foe, true, false));
		assertEquals(999999, attack(5000000, plain).calculateDamage(30, foe, true, false));

		Skill healing = skill(0, 20, 0, 1, 0, 0, plain, "Cardinal", "Singular", false);
		// A non-damaging use does not subtract defence: 20 + 30 = 50.
		assertEquals(50, healing.calculateDamage(30, foe, false, false));

		// The user drops to 30 HP, and draining a 40-point hit brings it back up to 70.
		user.decrementHp(70);
		Skill drain = attack(20, effect(false, true, true, NO_ELEMENT, null));
		drain.executeSkill(new BaseCharacter[] { foe });
		assertEquals(70, user.getTotalHp());
	}

	@Test
	void costIsPayableUpToTheUsersMp() {
		Effect plain = effect(false, false, true, NO_ELEMENT, null);
		Skill skill = skill(30, 0, 0, 1, 0, 0, plain, "Cardinal", "Singular", true);
		// With MP 50, a cost of 30 can be paid once and leaves 20. A cost of exactly 20 is still
		// payable.
		assertTrue(skill.isCostPayable());
		skill.payCost();
		assertEquals(20, user.getTotalMp());
		assertFalse(skill.isCostPayable());
		assertTrue(skill(20, 0, 0, 1, 0, 0, plain, "Cardinal", "Singular", true).isCostPayable());
	}

	@Test
	void anEffectsAfflictionIsAppliedOnce() {
		Affliction[] poison = { new Affliction(1, 5, "Poisoned") };
		Skill skill = attack(-100, effect(false, false, true, NO_ELEMENT, poison));
		skill.executeSkill(new BaseCharacter[] { foe });
		// The attack of -100 only carries the poison. Casting it twice still leaves just one
		// application's -0.05 in secondary parameter 3.
		skill.executeSkill(new BaseCharacter[] { foe });
		assertTrue(foe.getTraits().hasAffliction(1));
		assertEquals(-0.05, foe.getTraits().totalSecondaryParameter(3), 1e-9);
	}
}
