/*
 * Checks Map on a 3 by 2 grid: placing a unit on a tile that is already taken is refused, printMap
 * writes the grid to standard output, and removeOccupant empties a tile again.
 */
package system.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import system.character.BaseCharacter;

class MapTest {

	@Test
	void placesRefusesAnOccupiedTileRemovesAndPrints() {
		Map map = new Map(3, 2);
		BaseCharacter first = new BaseCharacter();
		first.setName("A");
		BaseCharacter second = new BaseCharacter();
		second.setName("B");
		Coordinate origin = new Coordinate(0, 0);
		// The second unit gets a known coordinate first, so the test can see that a refused
		// placement leaves that coordinate unchanged.
		second.setCoordinates(origin);

		map.addOccupant(first, new Coordinate(1, 1));
		map.addOccupant(second, new Coordinate(1, 1));
		assertSame(first, map.getTiles()[1][1].getOccupant());
		assertEquals(1, first.getCoordinate().getX());
		assertSame(origin, second.getCoordinate());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			map.printMap();
		} finally {
			System.setOut(console);
		}
		// Each x gets one output line with the y positions across it, and an occupied tile shows
		// its occupant's name.
		assertEquals("(0,0)(0,1)\n(1,0)(A)\n(2,0)(2,1)\n", out.toString().replace("\r\n", "\n"));

		map.removeOccupant(new Coordinate(1, 1));
		assertNull(map.getTiles()[1][1].getOccupant());
	}
}
