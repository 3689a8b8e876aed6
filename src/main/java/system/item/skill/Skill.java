/*
 * Models a battle skill: it rolls whether each target is hit or critically hit, turns one of the
 * user's stats into a randomised amount, applies that amount to the targets' HP or MP along with
 * afflictions, and works out which map tiles the skill can reach and which tiles its area covers.
 * executeSkill drives the combat path: it updates initiative, then for each target calls
 * calculateHit and then applyHits, which runs calculateDamage, calculateValue and
 * getTotalElementalResistance once per hit. The tile methods build on CheckNeighbourTiles, whose
 * height filter uses maxRange, through circularExpansion, cardinalExpansion and linearExpansion.
 * The user field feeds accuracy, stats, initiative, MP, drain and range origins, so it must be set
 * before those calls.
 */
package system.item.skill;

import br.ufsc.inf.leobr.cliente.Jogada;

import java.util.ArrayList;
import java.util.Random;

import system.battle.Coordinate;
import system.battle.Tile;
import system.character.BaseCharacter;
import system.character.CharacterTraits;
import system.item.Effect;
import system.item.Item;

/**
 * One instance holds both the fixed definition of a skill (cost, ranges, effect) and its binding
 * to a single user character, plus its own random source.
 */
public class Skill extends Item implements Jogada {

	private static final long serialVersionUID = 8159957921630726811L;
	private int cost; //MP consumption
	/**
	 * The constructor replaces this default; executeSkill reports this count for any target that
	 * is not missed, and applyHits repeats its work this many times.
	 */
	private int numberOfHits = 1;
	private int cooldown;
	private int value;
	/**
	 * Percentage spread used by calculateValue; 20 gives a multiplier between 80 and 120 percent.
	 * It must be zero or more, or nextInt receives a bound that is not positive.
	 */
	private int variability = 20;
	/**
	 * Percentage points compared against a roll of 0 to 99, after the user's secondary parameter 0
	 * is added and the target's evasion subtracted.
	 */
	private double skillAccuracy;
	/**
	 * Multiplier on the stat chosen by parameter, applied before value is added.
	 */
	private double skillModifier;
	/**
	 * Character whose stats feed accuracy, critical chance and the parameter value, whose
	 * initiative and MP change, who receives drain, and whose tile anchors the ranges and the
	 * straight-line areas.
	 */
	private BaseCharacter user;
	
	private boolean learned;
	private boolean equipped;
	private boolean damaging;
	/**
	 * Name of the user stat read by getParameter, such as Attack or MaxHp.
	 */
	private String parameter;
	/**
	 * Chooses the Circular or Cardinal shape in showSkillRange; any other value leaves the range
	 * empty.
	 */
	private String expansionType;
	/**
	 * Chooses the area shape in showRadius: Singular, Circular, Straight or StraightAll.
	 */
	private String radiusType;
	private Random random = new Random();
	
 	/**
 	 * Flags for cannot-miss, critical, HP or MP change, revive, drain, elements and afflictions;
 	 * read on every roll and hit, so it must not be null.
 	 */
 	private Effect effect;
	
	/**
	 * Copies each argument into a field, including the inherited id, name, ranges, radius and
	 * description; accuracy is stored as skillAccuracy, and numberOfHits and variability replace
	 * their field defaults.
	 */
	public Skill(int id, String name, int cost, int value, int minRange, int maxRange, int radius, int cooldown, int numberOfHits, int variability, double accuracy, double skillModifier, BaseCharacter user, Effect effect, String parameter, String expansionType, String radiusType, boolean damaging, String description){
		super();
		this.id = id;
		this.name = name;
		this.cost = cost;
		this.value = value;
		this.minRange = minRange;
		this.maxRange = maxRange;
		this.radius = radius;
		this.cooldown = cooldown;
		this.numberOfHits = numberOfHits;
		this.variability = variability;
		this.skillAccuracy = accuracy;
		this.skillModifier = skillModifier;
		
		this.user = user;
		this.effect = effect;
		this.parameter = parameter;
		this.expansionType = expansionType;
		this.radiusType = radiusType;
		this.damaging = damaging;
		this.description = description;
	}

	/**
	 * Returns one row per target in the given order. Index 0 holds the summed HP and MP amount
	 * from applyHits, and index 1 holds numberOfHits on a hit or 0 on a miss. Initiative is
	 * updated once per call, before any roll, even for an empty array. The MP cost is not paid
	 * here; payCost is separate.
	 */
	public int[][] executeSkill(BaseCharacter[] foe){

		this.updateInitiative();
		int[][] allResults = new int[foe.length][2];
		
		for (int i = 0; i < foe.length; i++){
			int damage = 0;
			// Starts at the full count because a hit applies every one of numberOfHits; only the
			// miss branch lowers it.
			int successfulHits = numberOfHits;
			int[] results = new int[2];
			// Every foe entry must be non-null, since its traits are read here. A miss returns -1,
			// so that target's damage and hit count stay 0.
			switch(this.calculateHit(foe[i].getTraits().totalSecondaryParameter(1))){
				case 2: //Critical hit
			
					// Passing true makes calculateDamage scale every hit of this target by 1.25.
					damage += this.applyHits(this.getParameter(), foe[i], this.damaging, true);
					break;
					
				case 1: //Hit
				
					damage += this.applyHits(this.getParameter(), foe[i], this.damaging, false);
					break;
					
				default: //Miss
					successfulHits = 0;
			}
			results[0] = damage;
			results[1] = successfulHits;
			allResults[i] = results;
		}
		
		return allResults;
		
	}
	
	/**
	 * Hit threshold in percentage points, for example 70 skill accuracy + 10 from the user - 20
	 * evasion = 60.
	 */
	private double getTotalAccuracy(double evasion){
		return skillAccuracy + user.getTraits().totalSecondaryParameter(0) - evasion;
	}

	/**
	 * Maps the parameter name to a current value of the user. Item yields a fixed 1, and an
	 * unrecognised name yields 0, so the amount then comes from value alone. parameter must not be
	 * null, since equals is called on it.
	 */
	public int getParameter(){
		if (parameter.equals("Item")){
			return 1;
		}
		else if (parameter.equals("CurrentHp")){
			return user.getTotalHp();
		}
		else if (parameter.equals("MaxHp")){
			return user.getTotalHpMax();
		}
		else if (parameter.equals("CurrentMp")){
			return user.getTotalMp();
		}
		else if (parameter.equals("MaxMp")){
			return user.getTotalMpMax();
		}
		else if (parameter.equals("Attack")){
			return user.getTraits().totalMainParameter(4);
		}
		else if (parameter.equals("Defense")){
			return user.getTraits().totalMainParameter(5);
		}
		else if (parameter.equals("Speed")){
			return user.getTraits().totalMainParameter(6);
		}
		else{
			return 0;
		}
	}
	
	/**
	 * Returns 2 for a critical, 1 for a plain hit and -1 for a miss. With total accuracy 60 and a
	 * critical stat of 5, rolls 0 to 5 are criticals, 6 to 60 are hits and 61 to 99 are misses: a
	 * 61% hit chance, of which 6 points are criticals.
	 */
	private int calculateHit(double evasion){
		
		// The roll is drawn before the cannotMiss check, so cannot-miss skills still advance the
		// random sequence.
		int hit = random.nextInt(100);
				
		// Cannot-miss skills return a plain hit here and so never crit.
		if (effect.isCannotMiss())
			return 1;
		
		if (hit <= this.getTotalAccuracy(evasion)){
			// The same roll must also be at or below the user's secondary parameter 2, so
			// criticals are a subset of hits.
			if (hit <= user.getTraits().totalSecondaryParameter(2) && effect.isCanCritical()){
				return 2;
			}
				
			return 1;
		}
		return -1;
	}
	
	/**
	 * Scales skillModifier times the given stat, plus value, by a random percentage in [100 -
	 * variability, 100 + variability]. With modifier 1.5, stat 40, value 10 and a draw of 95: (60
	 * + 10) * 95 = 6650, and 6650 / 100 = 66.
	 */
	public int calculateValue(double parameter){

		int lower = 100-variability;
		int upper = (2*variability);
		
		// nextInt(2v + 1) yields 0..2v, so adding 100 - v covers both ends inclusively; with v =
		// 20 that is 80..120.
		int generated = random.nextInt(upper+1) + lower;
		
		// The cast applies to the product before the division, so the division is integer division
		// and truncates.
		return (int) ((skillModifier*parameter + this.value) * generated) / 100;
	}
	
	/**
	 * Amount without randomness, defence, critical or resistance: modifier 1.5, stat 40 and value
	 * 10 give 70. It also prints the three inputs to standard output.
	 */
	public int getStaticValue(){
		System.out.println(skillModifier + " " + this.getParameter() + " " + value);
		return (int) (skillModifier*this.getParameter() + value);
	}
	
	/**
	 * Lowers the user's MP by cost without consulting isCostPayable, so callers check that first.
	 */
	public void payCost(){
		user.decrementMp(cost);
	}
	
	/**
	 * Hands cooldown to the user's initiative calculation; executeSkill calls this once at its
	 * start.
	 */
	public void updateInitiative(){
		user.calculateInitiative(cooldown);
	}
	
	/**
	 * MP exactly equal to cost counts as payable.
	 */
	public boolean isCostPayable(){
		if (user.getTotalMp() >= cost){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Applies numberOfHits hits to one target and returns the summed amount. Each hit rolls afresh
	 * through calculateDamage, separately for HP and for MP, so a skill that affects both adds
	 * both amounts to the total. Afflictions are added once after all hits, skipping any the
	 * target already has. A null target changes nothing and returns 0.
	 */
	public int applyHits(double parameter, BaseCharacter foe, boolean damaging, boolean critical){
		int totalDamage = 0;
		if (foe != null){
			for (int j = 0; j < numberOfHits; j++){
				if (effect.isAffectHp()){
					int damage = this.calculateDamage(parameter, foe, damaging, critical);
					totalDamage += damage;
					// Revive runs before each hit's HP change, so a revived target then receives
					// that hit's heal or damage.
					if (effect.isRevive())
						foe.revive();
					// Damaging skills subtract; other skills add the same computed amount as
					// healing.
					if (damaging)
						foe.decrementHp(damage);
					else
						foe.incrementHp(damage);
				}
				if (effect.isAffectMp()){
					int damage = this.calculateDamage(parameter, foe, damaging, critical);
					totalDamage += damage;
					if (damaging)
						foe.decrementMp(damage);
					else
						foe.incrementMp(damage);
				}
			}
			// Afflictions apply whatever the HP and MP flags are, once per call rather than once
			// per hit.
			if (effect.getAfflictions() != null){
				for (int i = 0; i < effect.getAfflictions().length; i++){
					int affliction = effect.getAfflictions()[i].getId();
					if (!foe.getTraits().hasAffliction(affliction)){
						foe.addAffliction(affliction);
					}
				}
			}
		}
		return totalDamage;
	}
	
	/**
	 * Applies an amount that is already known: every hit uses the same damage for HP and MP alike,
	 * with no roll, defence, critical, resistance or drain, and nothing is returned. Revive and
	 * afflictions behave as in the other applyHits.
	 */
	public void applyHits(BaseCharacter foe, boolean damaging, boolean critical, int damage){
		if (foe != null){
			for (int j = 0; j < numberOfHits; j++){
				if (effect.isAffectHp()){
					if (effect.isRevive())
						foe.revive();
					if (damaging)
						foe.decrementHp(damage);
					else
						foe.incrementHp(damage);
				}
				if (effect.isAffectMp()){
					if (damaging)
						foe.decrementMp(damage);
					else
						foe.incrementMp(damage);
				}
			}
			if (effect.getAfflictions() != null){
				for (int i = 0; i < effect.getAfflictions().length; i++){
					int affliction = effect.getAfflictions()[i].getId();
					if (!foe.getTraits().hasAffliction(affliction)){
						foe.addAffliction(affliction);
					}
				}
			}
		}
	}
	
	/**
	 * Amount for one hit: the randomised value, then defence subtraction for damaging skills, then
	 * critical and elemental scaling, then the cap. Example: 66 against defence 30 gives 36, a
	 * critical makes 45, and a resistance of 0.5 makes 22.
	 */
	public int calculateDamage(double parameter, BaseCharacter foe, boolean damaging, boolean critical){
		int damage = this.calculateValue(parameter);
		if (damaging){
			// Defence is the target's main parameter 5; non-damaging skills skip this step, so
			// healing ignores defence.
			damage -= foe.getTraits().totalMainParameter(5);
			// Only a negative result is raised to 1; a result of exactly 0 stays 0 here.
			if (damage < 0){
				damage = 1;
			}
		}
		if (critical){
			// Truncated after scaling: 36 * 1.25 = 45.0 gives 45, and 37 * 1.25 = 46.25 gives 46.
			damage = (int) (damage * 1.25);
		}
		// Resistance is applied after the critical, so a factor of 0 makes the amount 0 whatever
		// came before.
		damage = (int) (damage * this.getTotalElementalResistance(foe));
		// The cap comes after all scaling, so neither the critical nor resistance can push the
		// amount past the largest parameter value.
		if (damage > CharacterTraits.getMaxParameterValue())
			damage = CharacterTraits.getMaxParameterValue();
		
		// Drain heals the user by the final capped amount on every damaging call, so it triggers
		// once per hit and again for the MP part when both HP and MP are affected.
		if (effect.isDrain() && damaging){
			if (damage > 0){
				user.incrementHp(damage);
			}
		}
		
		return damage;
	}
	
	/**
	 * Averages the target's resistances over each element flag the effect sets, so a fire-and-ice
	 * skill against fire 1.5 and ice 0.5 uses 1.0. With no element flag it returns 1 and leaves
	 * the amount unchanged.
	 */
	public double getTotalElementalResistance(BaseCharacter foe){
		double totalResistance = 0;
		int elementQuantity = 0;
		if (effect.isElementMelee()){
			totalResistance += foe.getTraits().getElementMelee();
			elementQuantity++;
		}
		if (effect.isElementRanged()){
			totalResistance += foe.getTraits().getElementRanged();
			elementQuantity++;
		}
		if (effect.isElementNonElemental()){
			totalResistance += foe.getTraits().getElementNonElemental();
			elementQuantity++;
		}
		if (effect.isElementFire()){
			totalResistance += foe.getTraits().getElementFire();
			elementQuantity++;
		}
		if (effect.isElementIce()){
			totalResistance += foe.getTraits().getElementIce();
			elementQuantity++;
		}
		if (effect.isElementThunder()){
			totalResistance += foe.getTraits().getElementThunder();
			elementQuantity++;
		}
		if (effect.isElementWind()){
			totalResistance += foe.getTraits().getElementWind();
			elementQuantity++;
		}
		if (effect.isElementDragon()){
			totalResistance += foe.getTraits().getElementDragon();
			elementQuantity++;
		}
		if (elementQuantity == 0){
			return 1;
		}
		return totalResistance/elementQuantity;
	}

	
	public void equip(){
		if (!equipped)
			equipped = true;
	}
	
	public void unequip(){
		if (equipped)
			equipped = false;
	}
	

	/**
	 * Lists the tiles the skill can target from the user's tile: the maxRange expansion minus
	 * every tile in the minRange expansion. An expansionType other than Circular or Cardinal
	 * returns an empty list.
	 */
	public ArrayList<Tile> showSkillRange(Tile[][] map){
		
		ArrayList<Tile> skillRange = new ArrayList<Tile>();
		ArrayList<Tile> skillMinRange = new ArrayList<Tile>();
		
		if (this.expansionType.equals("Circular")){
			skillRange = circularExpansion(map, user.getCoordinate(), this.maxRange);
			skillMinRange = circularExpansion(map, user.getCoordinate(), this.minRange);
		}

		if (this.expansionType.equals("Cardinal")){
			skillRange = cardinalExpansion(map, user.getCoordinate(), this.maxRange);
			skillMinRange = cardinalExpansion(map, user.getCoordinate(), this.minRange);
		}

		ArrayList<Tile> invalidTiles = new ArrayList<Tile>();
		
		for (Tile tile : skillMinRange){
			invalidTiles.add(tile);
		}

		for (Tile tile : skillRange){
			if (tile.getOccupant() == this.user){
				
				// The occupant is compared by reference. The min-range expansion never holds the
				// centre, so with minRange 1 the user's own tile is removed here, and damaging
				// skills exclude it for any minRange.
				if (this.damaging || this.minRange == 1){
					invalidTiles.add(tile);
				}
			}
		}
		
		// ArrayList.remove drops the first equal element; each expansion adds a tile only once, so
		// one removal is enough.
		for (Tile tile : invalidTiles){
			skillRange.remove(tile);
		}
		
		return skillRange;
	}

	/**
	 * Same steps as the other showSkillRange but centred on position; the occupant test still
	 * compares against the user, wherever the user stands.
	 */
	public ArrayList<Tile> showSkillRange(Tile[][] map, Coordinate position){
		
		ArrayList<Tile> skillRange = new ArrayList<Tile>();
		ArrayList<Tile> skillMinRange = new ArrayList<Tile>();
		
		if (this.expansionType.equals("Circular")){
			skillRange = circularExpansion(map, position, this.maxRange);
			skillMinRange = circularExpansion(map, position, this.minRange);
		}

		if (this.expansionType.equals("Cardinal")){
			skillRange = cardinalExpansion(map, position, this.maxRange);
			skillMinRange = cardinalExpansion(map, position, this.minRange);
		}

		ArrayList<Tile> invalidTiles = new ArrayList<Tile>();
		
		for (Tile tile : skillMinRange){
			invalidTiles.add(tile);
		}

		for (Tile tile : skillRange){
			if (tile.getOccupant() == this.user){
				
				if (this.damaging || this.minRange == 1){
					invalidTiles.add(tile);
				}
			}
		}
		
		for (Tile tile : invalidTiles){
			skillRange.remove(tile);
		}
		
		return skillRange;
	}

	
	/**
	 * Returns the tiles an area covers when the skill lands on chosenPosition. Singular gives that
	 * one tile; Circular gives the radius expansion around it; Straight and StraightAll pick, from
	 * up to four lines running out from the user, the one that contains chosenPosition. Any other
	 * type, or a straight choice that lies on no line, gives an empty list.
	 */
	public ArrayList<Tile> showRadius(Tile[][] map, Coordinate chosenPosition){
	
		ArrayList<Tile> radiusRange = new ArrayList<Tile>();
		
		if (this.radiusType.equals("Singular")){
			radiusRange.add(map[chosenPosition.getX()][chosenPosition.getY()]);
		}
		
		if (this.radiusType.equals("Circular")){

    		// circularExpansion omits the centre when radius is 1, so it is added below; with
    		// radius 0 the expansion is empty and only the centre remains.
    		radiusRange = this.circularExpansion(map, chosenPosition, radius);
    		if (!radiusRange.contains(map[chosenPosition.getX()][chosenPosition.getY()]))
    			radiusRange.add(map[chosenPosition.getX()][chosenPosition.getY()]);
		}
		
		if (this.radiusType.equals("Straight")){
	        // Lines start at the user's neighbours, not at chosenPosition. Dropping the duplicates
	        // from CheckNeighbourTiles leaves them in the order (x-1,y), (x,y-1), (x,y+1),
	        // (x+1,y).
	        ArrayList<Tile> radiusAux = CheckNeighbourTiles(map, user.getCoordinate());        
	        ArrayList<Tile> radiusAux2 = new ArrayList<Tile>();
			for (Tile tile : radiusAux){
				if (!radiusAux2.contains(tile))
					radiusAux2.add(tile);
			}
			ArrayList<Tile> radiusLine1 = new ArrayList<Tile>();
			ArrayList<Tile> radiusLine2 = new ArrayList<Tile>();
			ArrayList<Tile> radiusLine3 = new ArrayList<Tile>();
			ArrayList<Tile> radiusLine4 = new ArrayList<Tile>();
			// Neighbours removed by the map edge or the height test leave fewer entries, so fewer
			// than four lines may be built.
			if (radiusAux2.size() > 0){
				radiusLine1 = linearExpansion(map, radiusAux2.get(0).getCoordinate(), this.maxRange);
				if (radiusAux2.size() > 1){
					radiusLine2 = linearExpansion(map, radiusAux2.get(1).getCoordinate(), this.maxRange);
					if (radiusAux2.size() > 2){
						radiusLine3 = linearExpansion(map, radiusAux2.get(2).getCoordinate(), this.maxRange);
						if (radiusAux2.size() > 3){
							radiusLine4 = linearExpansion(map, radiusAux2.get(3).getCoordinate(), this.maxRange);
						}							
					}
				}
			}
			
			// Later lines override earlier ones, so if two lines contain chosenPosition the last
			// one in neighbour order is used.
			if (radiusLine1 != null){
				for (Tile tile : radiusLine1){
					if (tile.getCoordinate().getX() == chosenPosition.getX() && tile.getCoordinate().getY() == chosenPosition.getY()){
						radiusRange = radiusLine1;
						break;
					}
				}
			}
			// Prints an empty line to standard output; it does not affect the result.
			System.out.println();
	        
			if (radiusLine2 != null){
				for (Tile tile : radiusLine2){
					if (tile.getCoordinate().getX() == chosenPosition.getX() && tile.getCoordinate().getY() == chosenPosition.getY()){
						radiusRange = radiusLine2;
						break;
					}
				}
			}	
			System.out.println();

			if (radiusLine3 != null){
				for (Tile tile : radiusLine3){
					if (tile.getCoordinate().getX() == chosenPosition.getX() && tile.getCoordinate().getY() == chosenPosition.getY()){
						radiusRange = radiusLine3;
						break;
					}
				}
			}
			System.out.println();
			
			if (radiusLine4 != null){
				for (Tile tile : radiusLine4){
					if (tile.getCoordinate().getX() == chosenPosition.getX() && tile.getCoordinate().getY() == chosenPosition.getY()){
						radiusRange = radiusLine4;
						break;
					}
				}
			}
	
		}
		
		// Follows the same steps as Straight: four lines built from the user's neighbours, keeping
		// the one that contains chosenPosition.
		if (this.radiusType.equals("StraightAll")){
	        ArrayList<Tile> radiusAux = CheckNeighbourTiles(map, user.getCoordinate());        
	        ArrayList<Tile> radiusAux2 = new ArrayList<Tile>();
			for (Tile tile : radiusAux){
				if (!radiusAux2.contains(tile))
					radiusAux2.add(tile);
			}
			ArrayList<Tile> radiusLine1 = new ArrayList<Tile>();
			ArrayList<Tile> radiusLine2 = new ArrayList<Tile>();
			ArrayList<Tile> radiusLine3 = new ArrayList<Tile>();
			ArrayList<Tile> radiusLine4 = new ArrayList<Tile>();
			if (radiusAux2.size() > 0){
				radiusLine1 = linearExpansion(map, radiusAux2.get(0).getCoordinate(), this.maxRange);
				if (radiusAux2.size() > 1){
					radiusLine2 = linearExpansion(map, radiusAux2.get(1).getCoordinate(), this.maxRange);
					if (radiusAux2.size() > 2){
						radiusLine3 = linearExpansion(map, radiusAux2.get(2).getCoordinate(), this.maxRange);
						if (radiusAux2.size() > 3){
							radiusLine4 = linearExpansion(map, radiusAux2.get(3).getCoordinate(), this.maxRange);
						}							
					}
				}
			}
			
			if (radiusLine1 != null){
				for (Tile tile : radiusLine1){
					if (tile.getCoordinate().getX() == chosenPosition.getX() && tile.getCoordinate().getY() == chosenPosition.getY()){
						radiusRange = radiusLine1;
						break;
					}
				}
			}
			System.out.println();
	        
			if (radiusLine2 != null){
				for (Tile tile : radiusLine2){
					if (tile.getCoordinate().getX() == chosenPosition.getX() && tile.getCoordinate().getY() == chosenPosition.getY()){
						radiusRange = radiusLine2;
						break;
					}
				}
			}	
			System.out.println();

			if (radiusLine3 != null){
				for (Tile tile : radiusLine3){
					if (tile.getCoordinate().getX() == chosenPosition.getX() && tile.getCoordinate().getY() == chosenPosition.getY()){
						radiusRange = radiusLine3;
						break;
					}
				}
			}
			System.out.println();
			
			if (radiusLine4 != null){
				for (Tile tile : radiusLine4){
					if (tile.getCoordinate().getX() == chosenPosition.getX() && tile.getCoordinate().getY() == chosenPosition.getY()){
						radiusRange = radiusLine4;
						break;
					}
				}
			}
	
		}


		
		return radiusRange;
	}
	
	/**
	 * Collects tiles reachable from startingPosition in at most limit orthogonal steps, each step
	 * passing the CheckNeighbourTiles height test against maxRange. On a flat open map, limit 1
	 * gives the 4 adjacent tiles, limit 2 gives the 13 tiles within Manhattan distance 2 (now
	 * including the start), and limit 0 gives an empty list.
	 */
	private ArrayList<Tile> circularExpansion(Tile[][] map, Coordinate startingPosition, int limit){
		ArrayList<Tile> visited = new ArrayList<Tile>();
		ArrayList<Tile> visitedNext = new ArrayList<Tile>();
		ArrayList<Tile> border;
		visitedNext.addAll(CheckNeighbourTiles(map, startingPosition));
		
		// Each round moves the frontier into visited and then grows the frontier with the
		// neighbours of everything visited, so round k leaves visited holding every tile within k
		// + 1 steps.
		for (int i = 0; i < limit; i++){
			border = new ArrayList<Tile>();
			for (Tile tile : visitedNext){
				ArrayList<Tile> neighbours = new ArrayList<Tile>();
				neighbours.addAll(CheckNeighbourTiles(map, tile.getCoordinate()));
				for (Tile neighbour : neighbours){
					int heightDifference = tile.getHeight() - neighbour.getHeight();
					if (heightDifference < 0)
						heightDifference *= -1;					
					if (!border.contains(neighbour) && heightDifference <= limit)
						border.add(neighbour);
				}
				if (!visited.contains(tile))
					visited.add(tile);
			}
			for (Tile tile : visited){
				ArrayList<Tile> neighbours = new ArrayList<Tile>();
				neighbours.addAll(CheckNeighbourTiles(map, tile.getCoordinate()));
				for (Tile neighbour : neighbours){
					if (!visitedNext.contains(neighbour)){
						visitedNext.add(neighbour);
					}
				}
			}
		}
		
		return visited;
	}	
	
	/**
	 * Collects tiles along the four axes that are 1 to limit steps from startingPosition and
	 * differ from it in height by at most maxRange; the start itself is never included. Each axis
	 * tile is reached by projecting a diagonal offset (i, j), so it is considered only when that
	 * full diagonal coordinate lies inside the map. With limit 2 on a flat open map this gives 8
	 * tiles.
	 */
	private ArrayList<Tile> cardinalExpansion(Tile[][] map, Coordinate startingPosition, int limit){
		ArrayList<Tile> attackRange = new ArrayList<Tile>();
		
		for (int i = -limit; i <= limit; i++){
			for (int j = -limit; j <= limit; j++){
				if (i != 0 && j != 0){
					
					Coordinate auxCoordinate = new Coordinate(startingPosition.getX()+i, startingPosition.getY()+j);
		            if ((auxCoordinate.getX() >= 0 && auxCoordinate.getX() < map.length) &&
		                (auxCoordinate.getY() >= 0 && auxCoordinate.getY() < map[startingPosition.getX()].length)){
		                int heightDifference1 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[auxCoordinate.getX()][startingPosition.getY()].getHeight();
		                int heightDifference2 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[startingPosition.getX()][auxCoordinate.getY()].getHeight();
		                if (heightDifference1 < 0)
		                    heightDifference1 *= -1;
		                if (heightDifference2 < 0)
		                    heightDifference2 *= -1;
                    	if (heightDifference1 <= this.maxRange && !attackRange.contains(map[auxCoordinate.getX()][startingPosition.getY()])){
		                        attackRange.add(map[auxCoordinate.getX()][startingPosition.getY()]);
                    	}
		                if (heightDifference2 <= this.maxRange && !attackRange.contains(map[startingPosition.getX()][auxCoordinate.getY()])){
	                        attackRange.add(map[startingPosition.getX()][auxCoordinate.getY()]);
		                }
		            }
				}
			}
		}
		
		return attackRange;
	}
	
    /**
     * Returns the orthogonal neighbours whose height differs from the tile at coordinate by at
     * most maxRange, in the order (x-1,y), (x,y-1), (x-1,y), (x,y+1), (x+1,y), (x,y-1), (x+1,y),
     * (x,y+1) when all are in bounds. Every caller gets the maxRange threshold, including the area
     * expansion for showRadius.
     */
    private ArrayList<Tile> CheckNeighbourTiles(Tile[][] map, Coordinate coordinate){

        ArrayList<Tile> listOfAdjacentTiles = new ArrayList<Tile>();
                
        // Diagonal offsets project onto both cardinal neighbours, so each neighbour may appear twice
        for (int i = -1; i <= 1; i++){
            for(int j = -1; j <= 1; j++){
            	if (i != 0 && j != 0){
	                Coordinate auxCoordinate = new Coordinate(coordinate.getX()+i, coordinate.getY()+j);
		            if ((auxCoordinate.getX() >= 0 && auxCoordinate.getX() < map.length) &&
		                (auxCoordinate.getY() >= 0 && auxCoordinate.getY() < map[coordinate.getX()].length)){
		                int heightDifference1 = map[coordinate.getX()][coordinate.getY()].getHeight() - map[auxCoordinate.getX()][coordinate.getY()].getHeight();
		                int heightDifference2 = map[coordinate.getX()][coordinate.getY()].getHeight() - map[coordinate.getX()][auxCoordinate.getY()].getHeight();
		                if (heightDifference1 < 0)
		                    heightDifference1 *= -1;
		                if (heightDifference2 < 0)
		                    heightDifference2 *= -1;
                    	if (heightDifference1 <= this.maxRange){
		                        listOfAdjacentTiles.add(map[auxCoordinate.getX()][coordinate.getY()]);
                    	}
		                if (heightDifference2 <= this.maxRange){
	                        listOfAdjacentTiles.add(map[coordinate.getX()][auxCoordinate.getY()]);
		                }
		            }
            	}
            }
        }

        return listOfAdjacentTiles;
    }

	/**
	 * Builds one line of up to limit tiles that starts at startingPosition and runs away from the
	 * user along the axis they share. Tiles outside the map, or differing in height from the start
	 * by more than maxRange, are skipped without ending the line. A start that shares no axis with
	 * the user, or is the user's own tile, gives an empty list.
	 */
	private ArrayList<Tile> linearExpansion(Tile[][] map, Coordinate startingPosition, int limit){
		ArrayList<Tile> attackRange = new ArrayList<Tile>();
		
		if (startingPosition.getX() == user.getCoordinate().getX()){
			if (startingPosition.getY() > user.getCoordinate().getY()){
				for (int i = 0; i < limit; i++){
					Coordinate auxCoordinate = new Coordinate(startingPosition.getX(), startingPosition.getY()+i);
		            if ((auxCoordinate.getX() >= 0 && auxCoordinate.getX() < map.length) &&
		                (auxCoordinate.getY() >= 0 && auxCoordinate.getY() < map[startingPosition.getX()].length)){
		                // Only y changes here, so heightDifference1 compares the start with itself
		                // and adds the start tile once, while heightDifference2 tests each tile on
		                // the line.
		                int heightDifference1 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[auxCoordinate.getX()][startingPosition.getY()].getHeight();
		                int heightDifference2 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[startingPosition.getX()][auxCoordinate.getY()].getHeight();
		                if (heightDifference1 < 0)
		                    heightDifference1 *= -1;
		                if (heightDifference2 < 0)
		                    heightDifference2 *= -1;
                    	if (heightDifference1 <= this.maxRange && !attackRange.contains(map[auxCoordinate.getX()][startingPosition.getY()])){
		                        attackRange.add(map[auxCoordinate.getX()][startingPosition.getY()]);
                    	}
		                if (heightDifference2 <= this.maxRange && !attackRange.contains(map[startingPosition.getX()][auxCoordinate.getY()])){
	                        attackRange.add(map[startingPosition.getX()][auxCoordinate.getY()]);
		                }
		            }
				}
				return attackRange;
			}
			else if (startingPosition.getY() < user.getCoordinate().getY()){
				// Counts down so the line runs toward smaller y, mirroring the loop above.
				for (int i = 0; i > -limit; i--){
					Coordinate auxCoordinate = new Coordinate(startingPosition.getX(), startingPosition.getY()+i);
		            if ((auxCoordinate.getX() >= 0 && auxCoordinate.getX() < map.length) &&
		                (auxCoordinate.getY() >= 0 && auxCoordinate.getY() < map[startingPosition.getX()].length)){
		                int heightDifference1 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[auxCoordinate.getX()][startingPosition.getY()].getHeight();
		                int heightDifference2 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[startingPosition.getX()][auxCoordinate.getY()].getHeight();
		                if (heightDifference1 < 0)
		                    heightDifference1 *= -1;
		                if (heightDifference2 < 0)
		                    heightDifference2 *= -1;
                    	if (heightDifference1 <= this.maxRange && !attackRange.contains(map[auxCoordinate.getX()][startingPosition.getY()])){
		                        attackRange.add(map[auxCoordinate.getX()][startingPosition.getY()]);
                    	}
		                if (heightDifference2 <= this.maxRange && !attackRange.contains(map[startingPosition.getX()][auxCoordinate.getY()])){
	                        attackRange.add(map[startingPosition.getX()][auxCoordinate.getY()]);
		                }
		            }
				}
				return attackRange;
			}
		}
		else if (startingPosition.getY() == user.getCoordinate().getY()){
			if (startingPosition.getX() > user.getCoordinate().getX()){
				for (int i = 0; i < limit; i++){
					// Only x changes here, so heightDifference2 is the self-comparison and
					// heightDifference1 tests each tile on the line.
					Coordinate auxCoordinate = new Coordinate(startingPosition.getX()+i, startingPosition.getY());
		            if ((auxCoordinate.getX() >= 0 && auxCoordinate.getX() < map.length) &&
		                (auxCoordinate.getY() >= 0 && auxCoordinate.getY() < map[startingPosition.getX()].length)){
		                int heightDifference1 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[auxCoordinate.getX()][startingPosition.getY()].getHeight();
		                int heightDifference2 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[startingPosition.getX()][auxCoordinate.getY()].getHeight();
		                if (heightDifference1 < 0)
		                    heightDifference1 *= -1;
		                if (heightDifference2 < 0)
		                    heightDifference2 *= -1;
                    	if (heightDifference1 <= this.maxRange && !attackRange.contains(map[auxCoordinate.getX()][startingPosition.getY()])){
		                        attackRange.add(map[auxCoordinate.getX()][startingPosition.getY()]);
                    	}
		                if (heightDifference2 <= this.maxRange && !attackRange.contains(map[startingPosition.getX()][auxCoordinate.getY()])){
	                        attackRange.add(map[startingPosition.getX()][auxCoordinate.getY()]);
		                }
		            }
				}
				return attackRange;
			}
			else if (startingPosition.getX() < user.getCoordinate().getX()){
				// Counts down so the line runs toward smaller x.
				for (int i = 0; i > -limit; i--){
					Coordinate auxCoordinate = new Coordinate(startingPosition.getX()+i, startingPosition.getY());
		            if ((auxCoordinate.getX() >= 0 && auxCoordinate.getX() < map.length) &&
		                (auxCoordinate.getY() >= 0 && auxCoordinate.getY() < map[startingPosition.getX()].length)){
		                int heightDifference1 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[auxCoordinate.getX()][startingPosition.getY()].getHeight();
		                int heightDifference2 = map[startingPosition.getX()][startingPosition.getY()].getHeight() - map[startingPosition.getX()][auxCoordinate.getY()].getHeight();
		                if (heightDifference1 < 0)
		                    heightDifference1 *= -1;
		                if (heightDifference2 < 0)
		                    heightDifference2 *= -1;
                    	if (heightDifference1 <= this.maxRange && !attackRange.contains(map[auxCoordinate.getX()][startingPosition.getY()])){
		                        attackRange.add(map[auxCoordinate.getX()][startingPosition.getY()]);
                    	}
		                if (heightDifference2 <= this.maxRange && !attackRange.contains(map[startingPosition.getX()][auxCoordinate.getY()])){
	                        attackRange.add(map[startingPosition.getX()][auxCoordinate.getY()]);
		                }
		            }
				}
				return attackRange;
			}
		}
		
		return attackRange;
	}

	
	public int getCost() {
		return cost;
	}

	public int getNumberOfHits() {
		return numberOfHits;
	}

	public int getCooldown() {
		return cooldown;
	}

	public int getValue() {
		return value;
	}

	public double getSkillAccuracy() {
		return skillAccuracy;
	}

	public boolean isEquipped() {
		return equipped;
	}
	
	@Override
	public String getName() {
		return name;
	}

	public boolean isLearned() {
		return learned;
	}

	public BaseCharacter getUser() {
		return user;
	}

	/**
	 * Rebinds the skill to another character; later rolls, costs, initiative, drain and range
	 * origins all use the new user.
	 */
	public void setUser(BaseCharacter user) {
		this.user = user;
	}
	
	public boolean isDamaging() {
		return damaging;
	}

	public String getRadiusType(){
		return radiusType;
	}
	
	@Override
	public String getDescription(){
		return description;
	}

	public Effect getEffect() {
		return effect;
	}

	public String getExpansionType() {
		return expansionType;
	}

	public int getVariability() {
		return variability;
	}

}
