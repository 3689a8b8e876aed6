/*
 * Runs the data-file tools. DatabaseSaver regenerates the skill and affliction files, and
 * DatabaseLoader reads them back and prints them; for a name that has no file, it yields a
 * one-slot empty array.
 */
package system.loaders;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import system.item.skill.Affliction;
import system.item.skill.Skill;

class DatabaseTest {

	/**
	 * These paths are relative to the working directory, so the tests must run from the project
	 * root.
	 */
	private static final Path SKILLS = Path.of("src/system/databases/skills.database");
	private static final Path AFFLICTIONS = Path.of("src/system/databases/afflictions.database");

	@Test
	void saverWritesBothDataFiles() throws Exception {
		// The test deletes the real files, so their bytes are saved here and written back in
		// finally, whether the test passes or fails.
		byte[] skills = Files.readAllBytes(SKILLS);
		byte[] afflictions = Files.readAllBytes(AFFLICTIONS);
		try {
			Files.delete(SKILLS);
			Files.delete(AFFLICTIONS);
			DatabaseSaver.main(new String[0]);

			Object[] savedSkills = DatabaseLoader.loadDatabase("skills");
			assertTrue(savedSkills instanceof Skill[]);
			assertEquals(30, savedSkills.length);
			assertEquals("Ataque de Sword and Shield", ((Skill) savedSkills[0]).getName());
			assertEquals("Poção de Hp", ((Skill) savedSkills[8]).getName());
			for (int i = 0; i < savedSkills.length; i++) {
				int id = ((Skill) savedSkills[i]).getId();
				// Each skill's id is either its position or 0, and the affliction ids run from 0
				// to 8 in order.
				assertTrue(id == i || id == 0, "skill " + id + " at " + i);
			}
			Affliction[] savedAfflictions = (Affliction[]) DatabaseLoader.loadDatabase("afflictions");
			assertEquals(9, savedAfflictions.length);
			for (int i = 0; i < savedAfflictions.length; i++)
				assertEquals(i, savedAfflictions[i].getId());
		} finally {
			Files.write(SKILLS, skills);
			Files.write(AFFLICTIONS, afflictions);
		}
	}

	@Test
	void loaderListsTheAfflictionsThenTheSecond() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			DatabaseLoader.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		// \R splits on any line break, so the check holds with either line ending.
		List<String> lines = Arrays.asList(out.toString().split("\\R"));
		assertEquals(List.of("KO", "Poisoned", "Burned", "Confused", "Sleeping", "Frozen", "Shocked", "Paralyzed",
				"Blind", "", "Poisoned"), lines);
	}

	@Test
	void aMissingFileGivesOneEmptySlot() {
		assertArrayEquals(new Object[1], DatabaseLoader.loadDatabase("missing"));
	}
}
