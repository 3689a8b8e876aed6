/*
 * Tracks one piece of gear or one consumable through two counts: quantity, the stock held, and
 * equipableQuantity, which equip, use and sell lower and unequip raises. The first constructor
 * builds gear with traits and leaves consumable false; the second builds a consumable whose first
 * skill is what getConsumableSkill returns. Both counts start at zero.
 */
package system.item;

import br.ufsc.inf.leobr.cliente.Jogada;

import system.character.CharacterTraits;
import system.item.skill.Skill;

public class Equipment extends Item implements Jogada {

    private static final long serialVersionUID = -4141792718166405514L;

    private int price;
    private int equipableQuantity;
    private int quantity;

    private String equipmentType;

    private boolean consumable;

    private CharacterTraits traits;
    private Skill[] skills;

    public Equipment(int id, String name, String description, String equipmentType,
                     CharacterTraits traits, Skill[] skills) {
        this.id = id;
        this.name = name;
        this.description = description;

        this.equipmentType = equipmentType;

        this.traits = traits;
        this.skills = skills;
    }

    public Equipment(int id, String name, String description, Skill[] skill) {
        this.id = id;
        this.name = name;
        this.description = description;

        this.skills = skill;
        equipmentType = "consumable";
        consumable = true;
    }

    public boolean useable() {
        if (consumable && quantity > 0)
            return true;
        return false;
    }

    public void use() {
        if (useable()) {
            quantity--;
            equipableQuantity--;
        }
    }

    /**
     * Only lowers a positive count, while unequip raises it with no cap, so equip and unequip
     * calls must be paired to keep it in step with quantity. Example: quantity 3 and count 3;
     * equip gives count 2, then sell gives quantity 2 and count 1.
     */
    public void equip() {
        if (equipableQuantity > 0) {
            equipableQuantity--;
        }
    }

    public void unequip() {
        equipableQuantity++;
    }

    public void sell() {
        if (quantity > 0) {
            quantity--;
            equipableQuantity--;
        }
    }

    /**
     * Null for gear; a consumable reads slot 0, so an empty skills array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Skill getConsumableSkill() {
        if (consumable) {
            return skills[0];
        }
        return null;
    }

    // Getters

    public CharacterTraits getTraits() {
        return traits;
    }

    public int getPrice() {
        return price;
    }

    public int getEquipableQuantity() {
        return equipableQuantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public Skill[] getSkills() {
        return skills;
    }
}
