/*
 * One cell of the battle grid. It stores a movement cost, a height, the coordinate it was built
 * with, the character standing on it (null when empty) and the sprite drawn for it.
 */
package system.battle;

import graphics.sprite.TileSprite;

import java.io.Serializable;

import system.character.BaseCharacter;

public class Tile implements Serializable
{
	private static final long serialVersionUID = -2241612583704351205L;
	private int height;
	private int cost;
	private BaseCharacter occupant;

	private Coordinate coordinate;

	public int state;

	private TileSprite sprite;
	private TileSprite spriteUser;

	public Tile(int cost, int height, Coordinate coordinate)
	{

		this.cost = cost;
		this.height = height;
		this.coordinate = coordinate;
		
		// Sprites sit on a 48-pixel grid, so coordinate (2, 3) draws at pixel (96, 144).
		this.sprite = new TileSprite(coordinate.getX() * 48, coordinate.getY() * 48);

		// Both sprite getters return this same object.
		this.spriteUser = this.sprite;
	}

	public int getHeight()
	{
		return this.height;
	}

	public int getCost()
	{
		return this.cost;
	}

	public void setOccupant(BaseCharacter occupant)
	{
		this.occupant = occupant;
	}

	public BaseCharacter getOccupant()
	{
		return this.occupant;
	}

	public Coordinate getCoordinate()
	{
		return this.coordinate;
	}

	public TileSprite getSprite()
	{
		return sprite;
	}

	public TileSprite getSpriteUser()
	{
		return spriteUser;
	}
}
