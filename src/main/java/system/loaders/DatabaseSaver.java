/*
 * Writes arrays of game records to disk with standard Java object serialization, and its main
 * method builds the affliction and skill records and saves each set. Each instance turns a short
 * name into a fixed relative path under src/system/databases/ with a .database suffix.
 * saveDatabase then writes the whole array as a single object to that path. main builds nine
 * afflictions, a few Effect objects and the skills that refer to them, then saves the afflictions
 * and the skills to two separate files.
 */
package system.loaders;

import br.ufsc.inf.leobr.cliente.Jogada;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import system.item.Effect;
import system.item.skill.Affliction;
import system.item.skill.Skill;

public class DatabaseSaver implements Jogada {
	
	/**
	 * Fixes the serialization version id that Java records for instances of this class.
	 */
	private static final long serialVersionUID = -9044136888365324474L;
	
	private static final String databaseExtension = ".database";
	private static final String filePath = "src/system/databases/";
	/**
	 * Holds the complete relative path built by the constructor, not only the short name given to
	 * it.
	 */
	private String fileName;
	
	
	public DatabaseSaver( final String fileName ) {	
		// Concatenation runs left to right, so the parentheses do not change the result: "skills"
		// becomes "src/system/databases/skills.database". A relative path resolves against the
		// working directory, so the program must run from the directory that contains src.
		this.fileName = filePath + (fileName + databaseExtension);
	}
	
	
	/**
	 * Each call writes one file and replaces any earlier content at that path, because
	 * FileOutputStream truncates by default. Callers get no exception or return value on failure;
	 * errors only reach the console.
	 */
	public void saveDatabase( final Object[] objects ) {
		// try-with-resources closes the ObjectOutputStream before the FileOutputStream, which
		// flushes its buffered bytes to the file before the file handle is released.
		try( final FileOutputStream fos = new FileOutputStream( this.fileName ) ;
			 final ObjectOutputStream oos = new ObjectOutputStream( fos ) ; ) {

			// The array is written as one object graph. An object referenced more than once, such
			// as skill1 or effect3, is stored once and restored as a single shared instance. A
			// reader must read back one array object.
			oos.writeObject( objects );
		} catch ( final FileNotFoundException e ) {
			// Raised when the databases directory does not exist or the file cannot be opened. It
			// is caught before the general IOException, which is its superclass, and no file
			// content is written.
			e.printStackTrace();
		} catch ( final IOException e ) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * The affliction and skill lists are built only from the literals below, and each list goes to
	 * its own file through a separate saver.
	 */
	public static void main( final String[] args ) {
		// Database
		final DatabaseSaver skillDb = new DatabaseSaver( "skills" ); 
		// Produces src/system/databases/afflictions.database.
		final DatabaseSaver afflictionDb = new DatabaseSaver( "afflictions" ); 
		
		
		
		// Afflictions 
		final Affliction ko = new Affliction( 0, -1, "KO" ); 
		// The first constructor argument counts 0 to 8 across the nine afflictions, matching each
		// one's position in afflictionsToBeSaved.
		final Affliction poisoned = new Affliction( 1, 5, "Poisoned" ); 
		final Affliction burned = new Affliction( 2, 3, "Burned" );
		final Affliction confused = new Affliction( 3, 3, "Confused" );
		final Affliction sleeping = new Affliction( 4, 4, "Sleeping" );
		final Affliction frozen = new Affliction( 5, 2, "Frozen" );
		final Affliction shocked = new Affliction( 6, 3, "Shocked" );
		final Affliction paralyzed = new Affliction( 7, 2, "Paralyzed" );
		final Affliction blind = new Affliction( 8, 4, "Blind" );
		
		
		// Only the trait setters called below change each affliction. Any trait not set keeps
		// whatever value the Affliction's traits object starts with.
		ko.getTraits().setRestricted( true );
		
		poisoned.getTraits().setHpRegenRate( -0.05 );
		
		burned.getTraits().setHpRegenRate( -0.11 );
		
		confused.getTraits().setAutoBattle( true );
		
		sleeping.getTraits().setRestricted( true );
		// Sleeping is the only affliction here with positive HP and MP regen rates, at 0.02 each.
		// Poisoned uses -0.05 and Burned uses -0.11.
		sleeping.getTraits().setHpRegenRate( 0.02 );
		sleeping.getTraits().setMpRegenRate( 0.02 );
		sleeping.getTraits().setDefenseModifier( 0.80 );
		sleeping.getTraits().setEvasionModifier( 0.00 );
		
		frozen.getTraits().setRestricted( true );
		frozen.getTraits().setEvasionModifier( 0.00 );
		
		shocked.getTraits().setEvasionModifier( 0.00 );
		
		paralyzed.getTraits().setRestricted( true );
		paralyzed.getTraits().setEvasionModifier( 0.00 );
		
		blind.getTraits().setAccuracyModifier( 0.70 );
		
		
		// The order here matches the ids 0 through 8 passed to each Affliction constructor.
		final Affliction afflictionsToBeSaved[] = { ko, poisoned, burned, confused, sleeping, frozen, shocked, paralyzed, blind };
		
		
		
		// Effect targets
		final boolean melee[] = { true,false,true,false,false,false,false,false };
		// Same as melee except that the flag at index 6 is set.
		final boolean meleeWind[] = { true,false,true,false,false,false,true,false };
		final boolean ranged[] = { false,true,true,false,false,false,false,false };
		// Compared with ranged, the flag at index 2 is cleared and the flag at index 3 is set.
		final boolean rangedFire[] = { false,true,false,true,false,false,false,false };
		
		// effect1 is used by every HP item skill and effect2 by every MP item skill. Both pass
		// null for their two array arguments.
		final Effect effect1 = new Effect( false,true,false,false,false,false,true,false,true, null, null );
		final Effect effect2 = new Effect( false,false,false,false,false,false,false,true,true, null, null );
		
		// effect3 through effect7 share the same nine flags, except effect4, whose sixth flag is
		// true. They differ otherwise only in the target array passed in.
		final Effect effect3 = new Effect( false,false,false,true,false,false,true,false,false, melee, null );
		final Effect effect4 = new Effect( false,false,false,true,false,true,true,false,false, melee, null );
		final Effect effect5 = new Effect( false,false,false,true,false,false,true,false,false, meleeWind, null );
		final Effect effect6 = new Effect( false,false,false,true,false,false,true,false,false, ranged, null );
		final Effect effect7 = new Effect( false,false,false,true,false,false,true,false,false, rangedFire, null );
		
		
		
		// Skill texts
		final String skill1Desc = "Ataque de curta distância em um oponente";
		final String skill2Desc = "Ataque de curta distância em um oponente";
		final String skill3Desc = "Ataque de curta distância em um oponente";
		final String skill4Desc = "Ataque de curta distância em um oponente";
		final String skill5Desc = "Ataque de curta distância em um oponente";
		
		final String skill6Desc = "Ataque de longa distância em um oponente";
		final String skill7Desc = "Ataque de longa distância em um oponente";
		final String skill8Desc = "Ataque de longa distância em área";
		
		final String skill9Desc = "Cura em torno de 40 Hp em área";
		final String skill10Desc = "Cura em torno de 10 Mp em área";
		final String skill9_1Desc = "Cura em torno de 100 Hp em área";
		final String skill10_1Desc = "Cura em torno de 30 Mp em área";
		final String skill9_2Desc = "Cura em torno de 230 Hp para um alvo";
		final String skill10_2Desc = "Cura em torno de 75 Mp para um alvo";
		
		final String skill1_1Desc = "Desfere 3 ataques contra um oponente";
		final String skill2_1Desc = "Desfere ataques consecutivos contra um alvo";
		final String skill3_1Desc = "Ataca um alvo com um golpe poderoso";
		final String skill4_1Desc = "Desfere um golpe devastador contra um alvo conforme o Hp Atual do usuário";
		final String skill5_1Desc = "Ataca uma área ao redor do usuário";
		
		final String skill6_1Desc = "Ataca um alvo distante duas vezes";
		final String skill7_1Desc = "Metralha um alvo distante";
		final String skill8_1Desc = "Dispara contra uma área";
		
		final String skill1_2Desc = "Atira o escudo para causar dano em um alvo à distância";
		final String skill2_2Desc = "Ataca um alvo diversas vezes";
		final String skill3_2Desc = "Ataca um alvo e drena seu Hp";
		final String skill4_2Desc = "Desfere um ataque contra uma linha de alvos";
		final String skill5_2Desc = "Ataca um alvo com um dano consistente";
		
		final String skill6_2Desc = "Dispara contra uma área";
		final String skill7_2Desc = "Dispara contra uma linha inteira de alvos";
		final String skill8_2Desc = "Explode uma grande área próxima do usuário";
		
		
		
		
		// Skills
		final Skill skill1 = new Skill( 0, "Ataque de Sword and Shield",   0,0, 0, 1,1,40,1, 20, 95 ,1.00, null, effect3, "Attack",   "Cardinal", "Singular", true,  skill1Desc );
		// The fifth numeric argument is 0 for close attacks and 1 or 2 for the Circular ones
		// below.
		final Skill skill2 = new Skill( 1, "Ataque de Lance and Shield",   0,0, 0, 2,1,40,1,  5,100, 1.00, null, effect3, "Attack",   "Cardinal", "Singular", true , skill2Desc );
			  final Skill skill4 = new Skill( 3, "Ataque de Long Sword",   0,0, 0, 2,1,40,1, 10, 90, 1.00, null, effect3, "Attack",   "Cardinal", "Singular", true , skill4Desc );
		final Skill skill5 = new Skill( 4, "Ataque de Hammer",   0,0, 0, 1,1,40,1, 35, 80, 1.10, null, effect3, "Attack",   "Cardinal", "Singular", true , skill5Desc );

		final Skill skill6 = new Skill( 5, "Ataque de Bow",   0,0, 2, 4,1,40,1, 30, 85,0.80, null, effect6, "Attack",   "Circular", "Singular", true , skill6Desc );
		final Skill skill7 = new Skill( 6, "Ataque de LBG",   0,0, 2, 5,1,40,1, 10, 90,0.65, null, effect6, "Attack",   "Circular", "Singular", true , skill7Desc );
		final Skill skill8 = new Skill( 7, "Ataque de HBG",   0,0, 1, 3,1,40,1, 40, 80,0.40, null, effect6, "Attack",   "Circular", "Circular", true , skill8Desc );
		
		// The third numeric argument matches the amount in each item's description: 40, 10, 100,
		// 30, 230 and 75.
		final Skill skill9 = new Skill( 8, "Poção de Hp",   0,0, 40, 0,2,40,1, 20, 100,1.00, null, effect1, "Item",   "Circular", "Circular", false , skill9Desc );
		final Skill skill10 = new Skill( 9, "Poção de Mp",   0,0, 10, 0,2,40,1, 20, 100,1.00, null, effect2, "Item",   "Circular", "Circular", false , skill10Desc );
		
		final Skill skill9_1 = new Skill( 10, "Poção Maior de Hp",   0,0, 100, 0,2,50,1, 25, 100,1.00, null, effect1, "Item",   "Circular", "Circular", false , skill9_1Desc );
		final Skill skill10_1 = new Skill( 11, "Poção Maior de Mp",   0,0, 30, 0,2,50,1, 25, 100,1.00, null, effect2, "Item",   "Circular", "Circular", false , skill10_1Desc );
		
		// Unlike the other potions, these pass Singular as the last shape string, in line with
		// descriptions that name a single target.
		final Skill skill9_2 = new Skill( 12, "Cachaça de Hp",   0,0, 230, 0,1,65,1, 30, 100,1.00, null, effect1, "Item",   "Circular", "Singular", false , skill9_2Desc );
		final Skill skill10_2 = new Skill( 13, "Cachaça de Mp",   0,0, 75, 0,1,65,1, 30, 100,1.00, null, effect2, "Item",   "Circular", "Singular", false , skill10_2Desc );

		final Skill skill1_1 = new Skill( 14, "Combo Triplo",   15,0, 0, 1,1,60,3, 10, 90, 0.45, null, effect3, "Attack", "Cardinal", "Singular", true,  skill1_1Desc );
		final Skill skill2_1 = new Skill( 15, "Perfurar em Espiral",  25,0, 0, 2,1,60,5, 20, 90, 0.30, null, effect3, "Attack", "Cardinal", "Singular", true,  skill2_1Desc );
		final Skill skill3_1 = new Skill( 16, "Impacto Fulminante",  25,0, 0, 2,1,50,1, 15, 90, 1.20, null, effect3, "Attack", "Cardinal", "Singular", true,  skill3_1Desc );
		// The only skill that passes CurrentHp in place of Attack, matching a description that
		// ties damage to the user's current HP.
		final Skill skill4_1 = new Skill( 17, "Ataque Mortal",  25,50, 0, 1,1,60,1, 15, 90, 1.50, null, effect3, "CurrentHp", "Cardinal", "Singular", true,  skill4_1Desc );
		// Passes Defense in place of Attack, as Escudo Bumerangue does below.
		final Skill skill5_1 = new Skill( 18, "Terremoto",  20,0, 1, 2,1,65,1, 25, 85, 1.10, null, effect3, "Defense", "Circular", "Circular", true,  skill5_1Desc );
		
		final Skill skill6_1 = new Skill( 19, "Disparo Duplo",   15,5, 2, 4,1,50,2, 30, 80, 0.55, null, effect6, "Attack",   "Circular", "Singular", true , skill6_1Desc );
		final Skill skill7_1 = new Skill( 20, "Rajada Certeira",   20,0, 2, 5,1,65,4, 10, 80,0.25, null, effect6, "Attack",   "Circular", "Singular", true , skill7_1Desc );
		final Skill skill8_1 = new Skill( 21, "Controle de Multidão",   30,-5, 1, 3,1,60,1, 20, 85,0.55, null, effect6, "Attack",   "Circular", "Circular", true , skill8_1Desc );
		
		final Skill skill1_2 = new Skill( 22, "Escudo Bumerangue",   25,0, 1, 3,1,70,1, 20, 85, 1.00, null, effect3, "Defense", "Circular", "Singular", true,  skill1_2Desc );
		final Skill skill2_2 = new Skill( 23, "Lança das Mil Pontas",  40,0, 0, 1,1,85,7, 15, 80, 0.40, null, effect3, "Attack", "Cardinal", "Singular", true,  skill2_2Desc );
		final Skill skill3_2 = new Skill( 24, "Ataque Vital",   50,0, 0, 1,1,80,1, 25, 85, 0.65, null, effect4, "Attack", "Cardinal", "Singular", true,  skill3_2Desc );
		final Skill skill5_2 = new Skill( 26, "Quebra-ossos",  45,75, 0, 1,1,80,1, 15, 95, 0.20, null, effect3, "Attack", "Cardinal", "Singular", true,  skill5_2Desc );
		final Skill skill6_2 = new Skill( 27, "Rajada de Flechas",   55,0, 2, 4,1,80,1, 20, 85, 0.15, null, effect6, "Attack",   "Circular", "Circular", true , skill6_2Desc );
		// The only skill that uses effect7, whose target array is rangedFire.
		final Skill skill8_2 = new Skill( 29, "Explosão Descomunal",   65,10, 1, 2,2,80,1, 50, 75, 0.30, null, effect7, "Attack",   "Circular", "Circular", true , skill8_2Desc );
		
		
		
		
		
		// Skills base
		// Each skill's id, its first constructor argument, equals its index in this array; skill1
		// fills the ids 2, 25 and 28, which have no skill of their own.
		Skill skillsToBeSaved[] = { skill1, skill2, skill1, skill4, skill5, skill6, skill7, skill8, skill9, skill10, skill9_1, skill10_1, skill9_2, skill10_2,
								skill1_1, skill2_1, skill3_1, skill4_1, skill5_1, skill6_1, skill7_1, skill8_1,
								skill1_2, skill2_2, skill3_2, skill1, skill5_2, skill6_2, skill1, skill8_2 };

	
		
		// Afflictions are saved first. Because saveDatabase catches its own exceptions, a failure
		// here does not stop the skills from being saved.
		afflictionDb.saveDatabase( afflictionsToBeSaved );
		// Writes the thirty-entry array, with skill1 repeated at the filler ids, to
		// src/system/databases/skills.database.
		skillDb.saveDatabase( skillsToBeSaved );
		
		
	}
	
	
	
}
