/*
 * Checks how Equipment counts the copies free to equip as it is equipped, sold and used, how a
 * consumable carries its skill, and how an Ally's slots hand back the item they replace.
 */
package system.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import system.character.Ally;
import system.item.skill.Skill;

class ItemTest {

	private static Equipment equipment(String name) {
		return new Equipment(1, name, "", "weapon", null, null);
	}

	@Test
	void equipmentCountsCopiesThatAreFreeToEquip() {
		Equipment sword = equipment("Espada");
		// The helper makes a single copy, so equipping it leaves none free and unequipping it
		// frees that copy again.
		sword.equip();
		assertEquals(0, sword.getEquipableQuantity());
		sword.unequip();
		assertEquals(1, sword.getEquipableQuantity());
		sword.equip();
		assertEquals(0, sword.getEquipableQuantity());

		sword.sell();
		sword.use();
		assertEquals(0, sword.getQuantity());
		// With its stock at 0 the item is no longer useable, and a weapon carries no consumable
		// skill.
		assertFalse(sword.useable());
		assertNull(sword.getConsumableSkill());
	}

	@Test
	void aConsumableHandsOnItsSkillButIsNotUsedWithoutStock() {
		Skill potion = new Skill(0, "Poção", 0, 0, 0, 1, 1, 0, 1, 0, 100, 1.0, null, null, "Item", "Circular",
				"Singular", false, "");
		Equipment consumable = new Equipment(2, "Poção", "", new Skill[] { potion });
		assertSame(potion, consumable.getConsumableSkill());
		assertEquals("consumable", consumable.getEquipmentType());
		assertFalse(consumable.useable());
		consumable.use();
		assertEquals(0, consumable.getEquipableQuantity());
	}

	@Test
	void anAllysSlotsGiveBackWhatTheyReplace() {
		Ally ally = new Ally();
		Equipment first = equipment("Espada");
		Equipment second = equipment("Lança");
		ally.equipWeapon(first);
		// Equipping over a filled slot frees the item it replaces: the sword is back to 1 free
		// copy while the spear is taken. Armour slot 3 and consumable slot 4 behave the same way.
		ally.equipWeapon(second);
		assertEquals(1, first.getEquipableQuantity());
		assertEquals(0, second.getEquipableQuantity());

		Equipment helmet = equipment("Elmo");
		ally.equipArmor(helmet, 3);
		ally.equipArmor(equipment("Chapéu"), 3);
		assertEquals(1, helmet.getEquipableQuantity());

		Equipment bomb = equipment("Bomba");
		ally.equipConsumable(bomb, 4);
		ally.equipConsumable(equipment("Erva"), 4);
		assertEquals(1, bomb.getEquipableQuantity());
	}
}
