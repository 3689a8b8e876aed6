/*
 * Player-side character whose stats and skills are rolled when it is constructed. The constructor
 * draws random parameters, stores them in the traits, then picks four skills from the loaded skill
 * database and binds each one to this character. During battle, turn shows the character's name,
 * HP, MP and turn counter in the battle scene and hands control to the player. ShowMovementRange
 * grows outward from the character's tile one movement step at a time, using CheckNeighbourTiles
 * to skip tiles held by an Enemy and tiles whose height differs by more than jump. Equipment is
 * held in one weapon slot, four armor slots and five consumable slots.
 */
package system.character;

import graphics.scene.BattleScene;

import java.util.ArrayList;
import java.util.Random;

import system.battle.Coordinate;
import system.battle.Tile;
import system.item.Equipment;
import system.item.skill.Skill;
import system.loaders.DatabaseLoader;

public class Ally extends BaseCharacter
{
	private static final long serialVersionUID = 2021883210062648395L;
	private final static int ARMOR_LIMIT = 4;
	private final static int CONSUMABLE_LIMIT = 5;
	private Equipment weapon;
	private Equipment[] armor = new Equipment[ARMOR_LIMIT];
	private Equipment[] consumable = new Equipment[CONSUMABLE_LIMIT];

	private boolean minhaVez;

	public Ally()
	{
		Random random = new Random();
		
		this.traits.setElementMelee(CharacterTraits.NEUTRAL);
		this.traits.setElementRanged(CharacterTraits.NEUTRAL);
		this.traits.setElementNonElemental(CharacterTraits.NEUTRAL);
		this.traits.setElementFire(CharacterTraits.NEUTRAL);
		this.traits.setElementIce(CharacterTraits.NEUTRAL);
		this.traits.setElementThunder(CharacterTraits.NEUTRAL);
		this.traits.setElementWind(CharacterTraits.NEUTRAL);
		this.traits.setElementDragon(CharacterTraits.NEUTRAL);

		// Movement is 3 or 4 and jump is fixed at 2.
		this.movement = random.nextInt(2) + 3;
		this.jump = 2;
		
		// HP ranges from 275 to 324 and MP from 110 to 119; current and maximum values start
		// equal.
		this.totalHp = this.totalHpMax = random.nextInt(50) + 275;
		this.totalMp = this.totalMpMax = random.nextInt(10) + 110;
		
		// Attack ranges from 50 to 69, defense from 20 to 29 and speed from 50 to 69.
		int attack = random.nextInt(20) + 50;
		int defense = random.nextInt(10) + 20;
		int speed = random.nextInt(20) + 50;
		
		// Order matters: BaseCharacter reads indices 0 to 3 back as HP and MP in updateTotalHpMp,
		// and index 6 (speed) in calculateInitiative.
		int[] mainP =
		{ this.totalHp, this.totalHpMax, this.totalMp, this.totalMpMax, attack, defense, speed };
		// BaseCharacter's regenHp and regenMp read indices 3 and 4 of these secondary parameters,
		// which start at 0 here.
		double[] secP =
		{ 95d, 05d, 10d, 0d, 0d };
		
		this.traits.setMainParameters(mainP);
		this.traits.setSecondaryParameters(secP);
		
		this.traits.clearParametersModifier();
		this.traits.clearSecondaryParametersModifier();
		this.traits.clearElementalDefenses();
		
		// The full list needs at least 14 skills, because the filtered copy below has six fewer
		// entries and indices 0 to 7 are always written into it.
		Skill[] skillsAux = (Skill[]) DatabaseLoader.loadDatabase("skills");
		
		this.skills = skillsAux;
		
		// Drops database indices 8 through 13 and packs the rest together: with 20 skills the copy
		// has 14 entries, index 14 lands at 8 and index 19 lands at 13. The inner i > 12 test only
		// sees i of 14 or more, because the outer test already excludes 13.
		Skill[] skillsAuxNoHealing = new Skill[skillsAux.length - 6];
		for (int i = 0; i < skillsAux.length; i++)
		{
			if (i < 8 || i > 13)
			{
				if (i < 8)
				{
					skillsAuxNoHealing[i] = skillsAux[i];
					skillsAuxNoHealing[i].setUser(this);
				}
				if (i > 12)
				{
					skillsAuxNoHealing[i - 6] = skillsAux[i];
					skillsAuxNoHealing[i - 6].setUser(this);
				}
			}
		}
		
		// The first slot always gets the first filtered skill; the other three are drawn at random
		// and may repeat each other or the first.
		Skill chosenSkill1 = skillsAuxNoHealing[0];
		Skill chosenSkill2 = skillsAuxNoHealing[random.nextInt(skillsAuxNoHealing.length)];
		Skill chosenSkill3 = skillsAuxNoHealing[random.nextInt(skillsAuxNoHealing.length)];
		Skill chosenSkill4 = skillsAuxNoHealing[random.nextInt(skillsAuxNoHealing.length)];
		
		this.skills = new Skill[]
				{ chosenSkill1, chosenSkill2, chosenSkill3, chosenSkill4 };
		
		for (Skill skill : skills)
			skill.setUser(this);
	}

	/**
	 * The current weapon is unequipped before the new one is equipped; the argument must be
	 * non-null because equip is called on it.
	 */
	public void equipWeapon(Equipment weapon)
	{
		if (this.weapon == null)
		{
			this.weapon = weapon;
			weapon.equip();
		}
		else
		{
			this.weapon.unequip();
			this.weapon = weapon;
			weapon.equip();
		}
	}

	/**
	 * slot must lie in 0 to 3; any armor piece already in that slot is unequipped before the new
	 * one replaces it.
	 */
	public void equipArmor(Equipment armor, int slot)
	{
		if (this.armor[slot] == null)
		{
			this.armor[slot] = armor;
			armor.equip();
		}
		else
		{
			this.armor[slot].unequip();
			this.armor[slot] = armor;
			armor.equip();
		}
	}

	/**
	 * slot must lie in 0 to 4 and follows the same unequip-then-replace rule as equipArmor.
	 */
	public void equipConsumable(Equipment item, int slot)
	{
		if (this.consumable[slot] == null)
		{
			this.consumable[slot] = item;
			item.equip();
		}
		else
		{
			this.consumable[slot].unequip();
			this.consumable[slot] = item;
			item.equip();
		}
	}

	/**
	 * Rebinds every current skill to this character; setBaseCharacter copies a skill array without
	 * changing the skills' users.
	 */
	public void updateSkillUser()
	{
		for (int i = 0; i < this.skills.length; i++)
		{
			skills[i].setUser(this);
		}
	}

	@Override
	public void turn(BattleScene battleScene, int chosenSkillReceived, int chosenFoeReceived, int validChosenReceived,
			boolean selectedFoeIsInRange) throws InterruptedException
	{
		// The active index is zero-based, so the counter reads 1 / total for the first unit in the
		// round order.
		int current = battleScene.getBattle().getActiveUnitIndex() + 1,
				total = battleScene.getBattle().getRoundOrder().length;
		battleScene.attacker.updateText(this.name);
		battleScene.attackerParameters.updateText("HP: " + this.getTotalHp() + " / " + this.getTotalHpMax() + "\n"
				+ "MP: " + this.getTotalMp() + " / " + this.getTotalMpMax());
		battleScene.allyTurnStart(this.posicao);
		battleScene.turnOrder.updateText(current + " / " + total);
		
		// Looks up the character's own tile so the map cursor can be moved onto its sprite before
		// the player gets the turn.
		Tile thisTile = battleScene.getBattle().getMap().getTiles()[this.coordinates.getX()][this.coordinates.getY()];
		
		battleScene.mapCursor.setLocation(thisTile.getSprite().getLocation());
		
		// Only the flag on the scene is set; the received choice arguments are not read.
		battleScene.setMinhaVez(true);
	}
	
	@Override
	public ArrayList<Tile> ShowMovementRange(Tile[][] map)
	{
		// visited collects the reachable tiles; visitedNext starts as the neighbours of the
		// character's tile and grows by one ring per movement step.
		ArrayList<Tile> visited = new ArrayList<Tile>();
		ArrayList<Tile> visitedNext = new ArrayList<Tile>(
				this.CheckNeighbourTiles(
						map, 
						this.coordinates));
		
		int heightDifference;
		
		// Each pass marks every tile in visitedNext as visited, then adds every neighbour of the
		// visited tiles to visitedNext. After movement passes, visited holds the tiles up to
		// movement steps away. With movement 3 on an open flat map, that is the diamond of tiles
		// within Manhattan distance 3, plus the starting tile, which is reached back from its
		// neighbours.
		for (int i = 0; i < this.movement; i++)
		{
			ArrayList<Tile> border = new ArrayList<Tile>();
			for (Tile tile : visitedNext)
			{
				ArrayList<Tile> neighbours = new ArrayList<Tile>(
						this.CheckNeighbourTiles(
								map,
								tile.getCoordinate()));
				for (Tile neighbour : neighbours)
				{
					heightDifference = tile.getHeight() - neighbour.getHeight();
					if (heightDifference < 0)
						heightDifference *= -1;
					if (!border.contains(neighbour)
							&&
						heightDifference <= this.jump)
							border.add(neighbour);
				}
				
				if (!visited.contains(tile))
					visited.add(tile);
			}
			
			for (Tile tile : visited)
			{
				ArrayList<Tile> neighbours = new ArrayList<Tile>(
						this.CheckNeighbourTiles(
								map,
								tile.getCoordinate()));
				
				for (Tile neighbour : neighbours)
					if (!visitedNext.contains(neighbour))
						visitedNext.add(neighbour);
			}
		}
		
		ArrayList<Tile> invalidTiles = new ArrayList<Tile>();
		
		// The own tile and tiles held by allies are not valid destinations
		for (Tile tile : visited)
		{
			if (tile.getCoordinate()!= this.coordinates
					&&
				(tile.getOccupant() == null
					||
				tile.getOccupant().getClass() != Ally.class))
				continue;
			invalidTiles.add(tile);
		}
		
		// Removal happens in a second loop because removing from visited while iterating it with
		// for-each would throw ConcurrentModificationException.
		for (Tile tile : invalidTiles)
			visited.remove(tile);
		
		
		return visited;
	}
	
	/**
	 * Returns the orthogonal neighbours of coordinate, reached through the four diagonal corners:
	 * corner (x+i, y+j) contributes (x+i, y) and (x, y+j). For (2, 3), the corners (3, 4) and (1,
	 * 4) both yield (2, 4), so each inner neighbour appears twice. A neighbour is kept only when
	 * it is not held by an Enemy and its height differs from the centre by at most jump.
	 */
	private ArrayList<Tile> CheckNeighbourTiles(Tile[][] map, Coordinate coordinate)
	{
		ArrayList<Tile> listOfAdjacentTiles = new ArrayList<Tile>();
		for (int i = -1; i <= 1; i++)
		{
			for (int j = -1; j <= 1; j++)
			{
				// Only diagonal offsets pass, where both i and j are nonzero.
				if (i != 0 && j != 0)
				{
					Coordinate auxCoordinate = new Coordinate(coordinate.getX() + i, coordinate.getY() + j);
					
					// The bounds check is on the corner, so an orthogonal neighbour is only
					// considered through a corner that lies inside the map; the y bound uses the
					// row of the centre tile.
					if (auxCoordinate.getX() >= 0 
							&& 
						auxCoordinate.getX() < map.length
							&&
						auxCoordinate.getY() >= 0
							&& 
						auxCoordinate.getY() < map[coordinate.getX()].length)
					{
						int heightDifference1 = 
								map[coordinate.getX()][coordinate.getY()].getHeight() -
								map[auxCoordinate.getX()][coordinate.getY()].getHeight();
						
						int heightDifference2 = 
								map[coordinate.getX()][coordinate.getY()].getHeight() -
								map[coordinate.getX()][auxCoordinate.getY()].getHeight();
						
						if (heightDifference1 < 0)
							heightDifference1 *= -1;
						
						if (heightDifference2 < 0)
							heightDifference2 *= -1;
						
						// The getClass comparison matches Enemy exactly, so tiles held by an Ally
						// or any other class, including a subclass of Enemy, count as passable.
						if ((map[auxCoordinate.getX()][coordinate.getY()].getOccupant() == null
								||
							(map[auxCoordinate.getX()][coordinate.getY()].getOccupant() != null
								&&
							map[auxCoordinate.getX()][coordinate.getY()].getOccupant().getClass() != Enemy.class))
								&&
							heightDifference1 <= this.jump)
								listOfAdjacentTiles.add(map[auxCoordinate.getX()][coordinate.getY()]);
							
						if ((map[coordinate.getX()][auxCoordinate.getY()].getOccupant() == null
								||
							(map[coordinate.getX()][auxCoordinate.getY()].getOccupant() != null
								&&
							map[coordinate.getX()][auxCoordinate.getY()].getOccupant().getClass() != Enemy.class))
								&&
							heightDifference2 <= this.jump)
								listOfAdjacentTiles.add(map[coordinate.getX()][auxCoordinate.getY()]);
					}
				}
			}
		}
		return listOfAdjacentTiles;
	}
	
	public boolean isMinhaVez()
	{
		return minhaVez;
	}

	public void setMinhaVez(boolean vez)
	{
		this.minhaVez = vez;
	}
}
