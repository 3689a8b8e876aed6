/*
 * Holds the battle grid as a two-dimensional array of tiles, indexed first by x and then by y, and
 * records which character stands on each tile. addOccupant and removeOccupant place and clear
 * characters, and placing a character also sets its stored coordinate to the tile's coordinate.
 */
package system.battle;

import br.ufsc.inf.leobr.cliente.Jogada;

import system.character.BaseCharacter;

public class Map implements Jogada
{
	private static final long serialVersionUID = -4300694807557701846L;
	private Tile[][] tiles;

	public Map(int x, int y)
	{
		this.tiles = new Tile[x][y];

		// Every tile starts with cost 1 and height 1, and its coordinate equals its array indices.
		for (int i = 0; i < this.tiles.length; i++)
			for (int j = 0; j < this.tiles[i].length; j++)
				this.tiles[i][j] = new Tile(1, 1, new Coordinate(i, j));

	}

	public void addOccupant(BaseCharacter occupant, Coordinate coordinate)
	{
		// If the tile is occupied, nothing changes, including the character's coordinate; a
		// coordinate outside the grid throws.
		if (this.tiles[coordinate.getX()][coordinate.getY()].getOccupant() == null)
		{
			occupant.setCoordinates(coordinate);
			this.tiles[coordinate.getX()][coordinate.getY()].setOccupant(occupant);
		}
	}

	public void removeOccupant(Coordinate coordinate)
	{
		if (this.tiles[coordinate.getX()][coordinate.getY()].getOccupant() != null)
			this.tiles[coordinate.getX()][coordinate.getY()].setOccupant(null);
	}

	public void printMap()
	{
		for (int i = 0; i < this.tiles.length; i++)
		{
			for (int j = 0; j < this.tiles[i].length; j++)
			{
				if (this.tiles[i][j].getOccupant() == null)
					System.out.print(
							"(" + this.tiles[i][j].getCoordinate().getX() + "," + this.tiles[i][j].getCoordinate().getY() + ")");
				else
					System.out.print("(" + this.tiles[i][j].getOccupant().getName() + ")");
			}
			System.out.println();
		}
	}

	public Tile[][] getTiles()
	{
		return this.tiles;
	}

}
