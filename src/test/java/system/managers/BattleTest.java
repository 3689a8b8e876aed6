package system.managers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

import system.battle.Map;
import system.character.BaseCharacter;

class BattleTest {

	/** The round order as the other player's move brings it: a serialized copy. */
	private static BaseCharacter[] received(Battle battle) throws Exception {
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
		order[0].die();
		assertFalse(battle.defeat());
		order[1].die();
		assertTrue(battle.defeat());
		assertFalse(battle.victory());
	}
}
