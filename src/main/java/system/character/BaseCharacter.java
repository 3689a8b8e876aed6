/*
 * Common state for battle characters: HP and MP pools, movement and jump, grid coordinate, skills,
 * the current action, and a traits object holding parameters, modifiers and afflictions. HP and MP
 * changes are clamped between zero and the current maximum. Death is recorded as affliction 0 plus
 * the dead flag, and checkDeathState is what turns zero HP into that state. turn and
 * ShowMovementRange do nothing here and are overridden by Ally, while endTurn runs regeneration
 * and the death check.
 */
package system.character;

import graphics.scene.BattleScene;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import system.battle.Coordinate;
import system.battle.Map;
import system.battle.Tile;
import system.item.skill.Skill;

public class BaseCharacter implements Serializable
{
	private static final long serialVersionUID = 9043742250621357100L;
	protected int id;
	protected int movement;
	protected int jump;
	protected int direction;
	protected int initiative;
	protected int totalHp;
	protected int totalHpMax;
	protected int totalMp;
	protected int totalMpMax;
	protected int posicao;

	protected int chosenSkill;
	protected int chosenFoeIndex;
	protected int validChosen;
	protected boolean selectedFoeIsInRange;
	Random random = new Random();

	protected String name;
	protected CharacterTraits traits = new CharacterTraits();
	protected Coordinate coordinates;

	boolean dead = false;

	protected Skill[] skills;

	protected Skill action;

	public BaseCharacter()
	{
	}

	/**
	 * Stores the given parameter arrays in the traits and resets all modifiers and elemental
	 * defenses, the same setup Ally performs after rolling its own arrays.
	 */
	public BaseCharacter(int mainParameters[], double secondaryParameters[])
	{
		this.traits.setMainParameters(mainParameters);
		this.traits.setSecondaryParameters(secondaryParameters);

		this.traits.clearParametersModifier();
		this.traits.clearSecondaryParametersModifier();
		this.traits.clearElementalDefenses();
	}

	protected void clearAttackModifier()
	{
		traits.setAttackModifier(1.0);
	}

	protected void clearDefenseModifier()
	{
		traits.setDefenseModifier(1.0);
	}

	protected void clearAccuracyModifer()
	{
		traits.setAccuracyModifier(1.0);
	}

	protected void clearEvasionModifer()
	{
		traits.setEvasionModifier(1.0);
	}

	/**
	 * Reloads the pools from traits indices 0 to 3 (HP, max HP, MP, max MP), overwriting any HP or
	 * MP change made since.
	 */
	public void updateTotalHpMp()
	{
		this.totalHp = this.traits.totalMainParameter(0);
		this.totalHpMax = this.traits.totalMainParameter(1);
		this.totalMp = this.traits.totalMainParameter(2);
		this.totalMpMax = this.traits.totalMainParameter(3);
	}

	/**
	 * Clamps the result to the range 0 through totalHpMax: at 300 of 320, adding 50 gives 320, and
	 * a negative amount lowers HP but never below 0.
	 */
	public void incrementHp(int amount)
	{
		int aux = this.totalHp + amount;
		if (aux < 0)
			aux = 0;
		if (aux > this.totalHpMax)
			aux = this.totalHpMax;
		this.totalHp = aux;
	}

	/**
	 * Same clamp as incrementHp, so a negative amount heals.
	 */
	public void decrementHp(int amount)
	{
		int aux = this.totalHp - amount;
		if (aux < 0)
			aux = 0;
		if (aux > this.totalHpMax)
			aux = this.totalHpMax;
		this.totalHp = aux;
	}

	/**
	 * MP counterpart of incrementHp, clamped to the range 0 through totalMpMax.
	 */
	public void incrementMp(int amount)
	{
		int aux = this.totalMp + amount;
		if (aux < 0)
			aux = 0;
		if (aux > this.totalMpMax)
			aux = this.totalMpMax;
		this.totalMp = aux;
	}

	public void decrementMp(int amount)
	{
		int aux = this.totalMp - amount;
		if (aux < 0)
			aux = 0;
		if (aux > this.totalMpMax)
			aux = this.totalMpMax;
		this.totalMp = aux;
	}

	public void regenHp()
	{

		// Regeneration uses secondary parameter index 3 as a share of max HP. The amount is capped
		// at max HP, and a negative value lowers HP, which is why a death check follows.
		int regenValue = this.traits.percentageOfMaxHp(this.traits.totalSecondaryParameter(3));
		if (regenValue != 0)
		{

			if (regenValue > this.totalHpMax)
				regenValue = this.totalHpMax;

			this.incrementHp(regenValue);
			this.checkDeathState();
		}
	}

	public void regenMp()
	{

		// Uses secondary parameter index 4; unlike regenHp, no death check follows.
		int regenValue = this.traits.percentageOfMaxMp(this.traits.totalSecondaryParameter(4));
		if (regenValue != 0)
		{

			if (regenValue > this.totalMpMax)
				regenValue = this.totalMpMax;

			this.incrementMp(regenValue);
		}
	}

	/**
	 * The affliction is added before applyAfflictions runs, so the new one takes effect along with
	 * the rest.
	 */
	public void addAffliction(int id)
	{
		this.traits.addAffliction(id);
		this.traits.applyAfflictions();

	}

	/**
	 * Afflictions are unapplied while the removed one is still present, so its effect is reverted
	 * before it is dropped from the list.
	 */
	public void removeAffliction(int id)
	{
		this.traits.unapplyAfflictions();
		this.traits.removeAffliction(id);
	}

	/**
	 * Subtracts total speed (main parameter 6) from modifier: a modifier of 100 and speed of 60
	 * give 40.
	 */
	public void calculateInitiative(int modifier)
	{
		this.initiative = modifier - this.traits.totalMainParameter(6);
	}

	/**
	 * The old tile is cleared first. addOccupant only places the character if the target tile is
	 * empty, and the target tile's state is then reset to 0.
	 */
	public void moveTo(Map map, Coordinate position)
	{
		map.removeOccupant(this.coordinates);
		map.addOccupant(this, position);
		map.getTiles()[position.getX()][position.getY()].state = 0;
	}

	/**
	 * Returns a new list on each call, so changes to it leave the skills array untouched.
	 */
	public ArrayList<Skill> getSkillList()
	{
		ArrayList<Skill> skillList = new ArrayList<Skill>();
		for (int i = 0; i < this.skills.length; i++)
		{
			skillList.add(this.skills[i]);
		}
		return skillList;
	}

	/**
	 * Builds a zero-valued placeholder skill with this character as user; any text other than Move
	 * or Wait (in any case) leaves action unchanged.
	 */
	public void setActionMoveOrWait(String action)
	{
		if (action.equalsIgnoreCase("Move"))
		{
			this.action = new Skill(0, action, 0, 0, 0, 0, 0, 0, 0, 0, 0.0, 0.0, this, null, null, null, null, false, null);
		}
		if (action.equalsIgnoreCase("Wait"))
		{
			this.action = new Skill(0, action, 0, 0, 0, 0, 0, 0, 0, 0, 0.0, 0.0, this, null, null, null, null, false, null);
		}
	}

	/**
	 * Order: the action is cleared, HP and then MP regenerate, and finally death is checked.
	 */
	public void endTurn(BattleScene battle)
	{
		this.action = null;
		this.regenHp();
		this.regenMp();
		this.checkDeathState();
	}

	/**
	 * Affliction 0 marks death, so a character carrying it dies even with HP left.
	 */
	protected void checkDeathState()
	{
		if (totalHp <= 0 || traits.hasAffliction(0))
		{
			this.totalHp = 0;
			this.die();
		}
	}

	/**
	 * Clears every affliction, including death, and refills both pools; the dead flag is left as
	 * it is.
	 */
	public void healAll()
	{
		traits.clearAllAfflictions();
		totalHp = totalHpMax;
		totalMp = totalMpMax;
	}

	/**
	 * Only affliction 0 is removed; HP and the dead flag are not touched.
	 */
	public void revive()
	{
		if (traits.hasAffliction(0))
			traits.removeAffliction(0);
	}

	/**
	 * Clearing all afflictions before adding 0 leaves death as the only one; the four modifiers
	 * return to 1.0.
	 */
	public void die()
	{
		traits.clearAllAfflictions();
		traits.addAffliction(0);
		totalHp = 0;
		clearAttackModifier();
		clearDefenseModifier();
		clearAccuracyModifer();
		clearEvasionModifer();
		this.dead = true;
	}

	public void turn(BattleScene battleScene, int chosenSkillReceived, int chosenFoeReceived, int validChosenReceived,
			boolean selectedFoeIsInRange) throws InterruptedException
	{
	}

	public ArrayList<Tile> ShowMovementRange(Tile[][] map)
	{
		return new ArrayList<Tile>();
	}

	public boolean isActive()
	{
		return traits.isActive();
	}

	public void setActive(boolean active)
	{
		this.traits.setActive(active);
	}

	public boolean isRestricted()
	{
		return this.traits.isRestricted();
	}

	public void setRestricted(boolean restricted)
	{
		this.traits.setRestricted(restricted);
	}

	public boolean isAutoBattle()
	{
		return this.traits.isAutoBattle();
	}

	public void setAutoBattle(boolean autoBattle)
	{
		this.traits.setAutoBattle(autoBattle);
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Coordinate getCoordinate()
	{
		return this.coordinates;
	}

	public void setCoordinates(Coordinate coordinates)
	{
		this.coordinates = coordinates;
	}

	public int getMovement()
	{
		return this.movement;
	}

	public void setMovement(int movement)
	{
		this.movement = movement;
	}

	public int getJump()
	{
		return this.jump;
	}

	public void setJump(int jump)
	{
		this.jump = jump;
	}

	public CharacterTraits getTraits()
	{
		return this.traits;
	}

	public int getInitiative()
	{
		return this.initiative;
	}

	public int getDirection()
	{
		return this.direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public int getId()
	{
		return this.id;
	}

	public int getTotalHp()
	{
		return this.totalHp;
	}

	public int getTotalHpMax()
	{
		return this.totalHpMax;
	}

	public int getTotalMp()
	{
		return this.totalMp;
	}

	public int getTotalMpMax()
	{
		return this.totalMpMax;
	}

	public Skill getAction()
	{
		return this.action;
	}

	public void setAction(Skill action)
	{
		this.action = action;
	}

	public boolean isDead()
	{
		return this.dead;
	}

	// Copy attributes from a received baseCharacter.
	public void setBaseCharacter(BaseCharacter baseCharacter)
	{
		// traits and the skills array are shared by reference with the source, so later changes
		// through either object show in both. posicao, direction, action and the chosen-target
		// fields are not copied.
		this.traits = baseCharacter.getTraits();
		this.dead = baseCharacter.isDead();
		this.id = baseCharacter.getId();
		this.initiative = baseCharacter.getInitiative();
		this.skills = baseCharacter.skills;
		this.totalHp = baseCharacter.getTotalHp();
		this.totalHpMax = baseCharacter.getTotalHpMax();
		this.totalMp = baseCharacter.getTotalMp();
		this.totalMpMax = baseCharacter.getTotalMpMax();
		this.setCoordinates(baseCharacter.getCoordinate());
		this.setJump(baseCharacter.getJump());
		this.setMovement(baseCharacter.getMovement());
		this.setName(baseCharacter.getName());
	}

	public int getChosenSkill()
	{
		return this.chosenSkill;
	}

	public int getChosenFoeIndex()
	{
		return this.chosenFoeIndex;
	}

	public int getValidChosen()
	{
		return this.validChosen;
	}

	public int getPosicao()
	{
		return this.posicao;
	}

	public void setPosicao(int posicao)
	{
		this.posicao = posicao;
	}
	
	public Skill[] getSkills()
	{
		return skills;
	}

}
