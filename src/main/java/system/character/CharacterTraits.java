package system.character;

import br.ufsc.inf.leobr.cliente.Jogada;

import java.math.BigDecimal;

import system.item.skill.Affliction;
import system.loaders.DatabaseLoader;

/**
 * Stores all parameter data of a {@link BaseCharacter}. All fast parameter
 * calculations goes here.
 * 
 */
public class CharacterTraits implements Jogada {
	private static final long serialVersionUID = 7027080714859210083L;

	public static final int MAX_PARAMETER_VALUE = 999999;

	/**
	 * clearElementalDefenses resets each elementalResistance slot to 1.0, which equals NEUTRAL.
	 * Before that each slot holds 0.0, which equals NULL.
	 */
	public static final double DRAIN = -1;
	public static final double NULL = 0;
	public static final double RESISTANT = 0.5;
	public static final double STRONG = 0.75;
	public static final double NEUTRAL = 1;
	public static final double WEAK = 1.25;
	public static final double AVERSE = 1.5;

	/* basic parameters counters */
	private int mainParametersQuantity = 7; /* [0:hp/[1:MAXhp]/[2:mp]/[3:MAXmp]/[4:atk]/[5:def]/[6:spd] */
	private int secondaryParametersQuantity = 5; /* [0:accuracy]/[1:evasion]/[2:phys.crit.]/[3:HPRegen]/[4:MPRegen] */
	private int elementsQuantity = 8;	/* [0:melee]/ [1:ranged]/ [2:non elemental]/ */
										/* [3:fire]/ [4:ice]/ [5:thunder]/ [6:wind]/ [7:dragon] */
	private int afflictionQuantity = 9;
	
	/* basic parameters arrays */
	private int[] mainParameters = new int[mainParametersQuantity];
	/**
	 * Each main parameter has a base, a plus and a modifier at the same index, and its total is
	 * (base + plus) * modifier.
	 */
	private int[] mainParametersPlus = new int[mainParametersQuantity];
	/**
	 * Java fills this array with 0.0. Every total, and every result of getAttack, getDefense and
	 * getSpeed, is 0 until clearParametersModifier or the modifier setters run. The same holds for
	 * secondaryParametersModifiers, reset by clearSecondaryParametersModifier.
	 */
	private double[] mainParametersModifiers = new double[mainParametersQuantity];
	private double[] secondaryParameters = new double[secondaryParametersQuantity];
	private double[] secondaryParametersPlus = new double[secondaryParametersQuantity];
	private double[] secondaryParametersModifiers = new double[secondaryParametersQuantity];
	private double[] elementalResistance = new double[elementsQuantity];
	
	/* persistent status variables */
	private Affliction[] afflictions = new Affliction[afflictionQuantity];

	/* transient status variables */
	private boolean active; /* flag */
	private boolean restricted; /* flag */
	private boolean autoBattle; /* flag */

	/**
	 * Adds to the actual CharacterTraits' parameter values the parameter
	 * values of the passed CharacterTraits object. It does that with every
	 * parameter.
	 * 
	 * @param traits
	 *            The {@link CharacterTraits} object.
	 * @return This {@link CharacterTraits} object.
	 */
	public CharacterTraits addTraits(CharacterTraits traits) {
		
		/* main params */
		for (int i = 0; i < (mainParameters.length); i++) { 
			// The loops run over this object's array lengths, so the passed object's arrays must
			// be at least as long. Otherwise an ArrayIndexOutOfBoundsException is thrown part way,
			// after the earlier arrays have already changed. Passing this object itself doubles
			// every value. Elemental resistances and afflictions are not combined.
			this.mainParameters[i] += traits.getMainParameters()[i];
		}
		for (int i = 0; i < (mainParametersPlus.length); i++) {
			this.mainParametersPlus[i] += traits.getMainParametersPlus()[i];
		}
		for (int i = 0; i < (mainParametersModifiers.length); i++) {
			// Modifiers combine by addition, not multiplication. A traits object used as a delta
			// should carry 0.0 for a modifier it leaves alone, because 1.0 here turns a 1.0
			// modifier into 2.0.
			this.mainParametersModifiers[i] += traits.getMainParametersModifiers()[i];
		}

		/* sec params */
		for (int i = 0; i < (secondaryParameters.length); i++) {
			this.secondaryParameters[i] += traits.getSecondaryParameters()[i];
		}
		for (int i = 0; i < (secondaryParametersPlus.length); i++) {
			this.secondaryParametersPlus[i] += traits.getSecondaryParametersPlus()[i];
		}
		for (int i = 0; i < (secondaryParametersModifiers.length); i++) {
			this.secondaryParametersModifiers[i] += traits.getSecondaryParametersModifiers()[i];
		}

		return this;
	}

	/**
	 * Removes from the actual CharacterTraits' parameter values the parameter
	 * values of the passed CharacterTraits object. It does that with every
	 * parameter.
	 * 
	 * @param traits
	 *            The {@link CharacterTraits} object.
	 * @return This {@link CharacterTraits} object.
	 */
	public CharacterTraits substractTraits(CharacterTraits traits) {
		
		/* main params */
		for (int i = 0; i < (mainParameters.length); i++) {
			// After a matching addTraits the integer arrays return exactly to their earlier
			// values, but the double arrays can drift: 0.1 + 0.2 - 0.2 gives 0.10000000000000003.
			// Passing this object itself sets every value to zero.
			this.mainParameters[i] -= traits.getMainParameters()[i];
		}
		for (int i = 0; i < (mainParametersPlus.length); i++) {
			this.mainParametersPlus[i] -= traits.getMainParametersPlus()[i];
		}
		for (int i = 0; i < (mainParametersModifiers.length); i++) {
			this.mainParametersModifiers[i] -= traits.getMainParametersModifiers()[i];
		}

		/* sec params */
		for (int i = 0; i < (secondaryParameters.length); i++) {
			this.secondaryParameters[i] -= traits.getSecondaryParameters()[i];
		}
		for (int i = 0; i < (secondaryParametersPlus.length); i++) {
			this.secondaryParametersPlus[i] -= traits.getSecondaryParametersPlus()[i];
		}
		for (int i = 0; i < (secondaryParametersModifiers.length); i++) {
			this.secondaryParametersModifiers[i] -= traits.getSecondaryParametersModifiers()[i];
		}

		return this;
	}

	/**
	 * Return the ratio of (current HP / maxHP), up to 3 decimal places. Useful
	 * for showing a HP label as 1.000 for example.
	 * 
	 * @return The double value going from 1.000 to 0.000.
	 */
	public double hpRatio() {
		// This uses the raw base values and ignores plus values and modifiers. A maxHp of 0 gives
		// NaN or Infinity, which BigDecimal rejects with NumberFormatException. Examples: 333 /
		// 1000 gives 0.333, and 2 / 3 gives 0.667.
		return new BigDecimal(
				(double) mainParameters[0] / mainParameters[1]).setScale(
				3, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Return the ratio of (current MP / maxMP), up to 3 decimal places. Useful
	 * for showing a MP label as 1.000 for example.
	 * 
	 * @return The double value going from 1.000 to 0.000.
	 */
	public double mpRatio() {
		// The mp ratio follows the same rule: a maxMp of 0 throws NumberFormatException.
		return new BigDecimal(
				(double) mainParameters[2] / mainParameters[3]).setScale(
				3, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Returns an integer <code>I</code> for the indicated percentage of the
	 * CURRENT <code>HP</code>, truncated to an integer. <br /><br />
	 * <code>I = (int) round((currentHP * percentageOfCurrentHp), 3)</code>.
	 * 
	 * @param percentageOfCurrentHp
	 *            The percentage of the <code>hp</code> you will obtain.
	 * @return <code>I</code>
	 */
	public int percentageOfCurrentHp(double percentageOfCurrentHp) {
		// Rounding to three places before intValue truncates only lifts values within 0.0005 of
		// the next integer. 200 * 0.2499999 = 49.99998 becomes 50, while 150 * 0.333 = 49.95 stays
		// 49. This uses the raw current hp.
		return new BigDecimal((getHp() * percentageOfCurrentHp)).setScale(3,
				BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * Returns an integer <code>I</code> for the indicated percentage of the
	 * MAX <code>HP</code>, truncated to an integer. <br /><br />
	 * <code>I = (int) round((maxHP * percentageOfMaxHp), 3)</code>.
	 * 
	 * @param percentageOfMaxHp
	 *            The percentage of the <code>maxHP</code> you will obtain.
	 * @return <code>I</code>
	 */
	public int percentageOfMaxHp(double percentageOfMaxHp) {
		// This is based on totalMainParameter(1), so the plus value and modifier count here,
		// unlike in percentageOfCurrentHp.
		return new BigDecimal((totalMainParameter(1) * percentageOfMaxHp))
				.setScale(3, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * Returns an integer <code>I</code> for the indicated percentage of the
	 * CURRENT <code>MP</code>, truncated to an integer. <br /><br />
	 * <code>I = (int) round((currentMP * percentageOfCurrentMp), 3)</code>.
	 * 
	 * @param percentageOfCurrentMp
	 *            The percentage of the <code>mp</code> you will obtain.
	 * @return <code>I</code>
	 */
	public int percentageOfCurrentMp(double percentageOfCurrentMp) {
		return new BigDecimal((getMp() * percentageOfCurrentMp)).setScale(3,
				BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * Returns an integer <code>I</code> for the indicated percentage of the
	 * MAX <code>MP</code>, truncated to an integer. <br /><br />
	 * <code>I = (int) round((maxMP * percentageOfMaxMp), 3)</code>.
	 * 
	 * @param percentageOfMaxMp
	 *            The percentage of the <code>maxMP</code> you will obtain.
	 * @return <code>I</code>
	 */
	public int percentageOfMaxMp(double percentageOfMaxMp) {
		// This is based on totalMainParameter(3), so the plus value and modifier count here,
		// unlike in percentageOfCurrentMp.
		return new BigDecimal((totalMainParameter(3) * percentageOfMaxMp))
				.setScale(3, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * Returns an integer <code>I</code> for one of the main parameters
	 * <code>[index]</code>, including it's plus (bonus) value, multiplied by
	 * it's modifier and truncated to an integer. Values outside of
	 * <code>[-MAX_PARAMETER_VALUE, MAX_PARAMETER_VALUE]</code> yield
	 * <code>MAX_PARAMETER_VALUE</code>. <br /><br />
	 * <code>I = (parameter[index] + parameterBonus[index]) * parameterModifier[index]</code>.
	 * 
	 * @param index
	 *            The parameter's index, see field description for details.
	 * @return <code>I</code>
	 */
	public int totalMainParameter(int index) {
		// The cast truncates toward zero: (100 + 20) * 1.25 = 150, and (100 + 21) * 0.5 = 60.5
		// becomes 60. A product beyond the int range saturates at Integer.MAX_VALUE and then meets
		// the cap below.
		int totalMainParameterInteger = (int) (sumOfMainParameter(index) * mainParametersModifiers[index]);
		
		/* Hard cap for the parameters. */
		if (totalMainParameterInteger > MAX_PARAMETER_VALUE || totalMainParameterInteger < -MAX_PARAMETER_VALUE) {
			totalMainParameterInteger = MAX_PARAMETER_VALUE;
		}
			
		return totalMainParameterInteger;
	}

	/**
	 * Returns an integer <code>I</code> for one of the main parameters
	 * <code>[index]</code>, including it's plus (bonus) value. <br /><br />
	 * <code>I = parameter[index] + parameterBonus[index]</code>.
	 * 
	 * @param index
	 *            The parameter's index, see field description for details.
	 * @return <code>I</code>
	 */
	public int sumOfMainParameter(int index) {

		return mainParameters[index] + mainParametersPlus[index];
	}

	/**
	 * Returns a double <code>D</code> for one of the secondary parameters
	 * <code>[index]</code>, including it's plus (bonus) value, multiplied by
	 * it's modifier. <br /><br />
	 * <code>D = (parameter[index] + parameterBonus[index]) * parameterModifier[index]</code>.
	 * 
	 * @param index
	 *            The parameter's index, see field description for details.
	 * @return <code>D</code>
	 */
	public double totalSecondaryParameter(int index) {

		return sumOfSecondaryParameter(index)
				* secondaryParametersModifiers[index];
	}

	/**
	 * Returns a double <code>D</code> for one of the secondary parameters
	 * <code>[index]</code>, including it's plus (bonus) value. <br /><br />
	 * <code>D = parameter[index] + parameterBonus[index]</code>.
	 * 
	 * @param index
	 *            The parameter's index, see field description for details.
	 * @return <code>D</code>
	 */
	public double sumOfSecondaryParameter(int index) {

		return secondaryParameters[index] + secondaryParametersPlus[index];
	}

	/**
	 * Sets all main parameter modifiers to 1.0 (no change).
	 */
	public void clearParametersModifier() {
		for (int i = 0; i < mainParametersModifiers.length; i++) {
			mainParametersModifiers[i] = 1.0;
		}
	}

	/**
	 * Sets all secondary parameter modifiers to 1.0 (no change).
	 */
	public void clearSecondaryParametersModifier() {
		for (int i = 0; i < secondaryParametersModifiers.length; i++) {
			secondaryParametersModifiers[i] = 1.0;
		}
	}

	/**
	 * Sets all elemental resistances to 1.0 (neutral).
	 */
	public void clearElementalDefenses() {
		for (int i = 0; i < elementalResistance.length; i++) {
			elementalResistance[i] = NEUTRAL; 
		}
	}

	/**
	 * Reads and saves the parameters of an affliction based on it's ID into the
	 * afflictions array.
	 * 
	 * @param id
	 *            The affliction's ID.
	 */
	public void addAffliction(int id) {

		// The id must lie in 0 to 8, the length of the afflictions array. Adding an id already
		// present replaces that entry instead of stacking it. If afflictions are currently
		// applied, call unapplyAfflictions first so the old entry's deltas are taken out.
		this.afflictions[id] = (Affliction) DatabaseLoader
				.loadDatabaseElement("afflictions", id);
	}

	/**
	 * Removes an affliction in the indicated array by an ID nullifying it's
	 * position (afflictions[id] = null).
	 * 
	 * @param id
	 *            The affliction's ID.
	 */
	public void removeAffliction(int id) {

		// If afflictions are currently applied, call unapplyAfflictions first, or this entry's
		// deltas stay in the parameters.
		this.afflictions[id] = null;
	}

	/**
	 * Returns <code>true</code> if the given affliction is present.
	 * 
	 * @param id
	 *            The affliction's ID.
	 * @return <code>true if the affliction is present</code>
	 */
	public boolean hasAffliction(int id) {

		// An id outside 0 to 8 throws ArrayIndexOutOfBoundsException.
		if (this.afflictions[id] != null) {

			return true;

		} else {

			return false;
		}
	}

	/**
	 * Clears all status afflictions applied.
	 */
	public void clearAllAfflictions() {

		// The order rule of removeAffliction holds here too: unapply first, or the applied deltas
		// remain.
		for (int i = 0; i < this.afflictions.length; i++) {
			this.afflictions[i] = null;
		}
	}

	/**
	 * Applies the parameter modifications of all afflictions to the
	 * CharacterTrait variables. <code>STARTS ON POSITION 1</code> of the
	 * afflictions array.
	 */
	public void applyAfflictions() {

		// Slot 0 is skipped here and in unapplyAfflictions. An affliction stored by
		// addAffliction(0) is reported by hasAffliction but never changes any parameter.
		for (int i = 1; i < this.afflictions.length; i++) {

			if (this.afflictions[i] != null) {
				this.addTraits(afflictions[i].getTraits());
			}
		}
	}

	/**
	 * Removes the parameter modifications of all afflictions from the
	 * CharacterTrait variables. <code>STARTS ON POSITION 1</code> of the
	 * afflictions array.
	 */
	public void unapplyAfflictions() {

		// This must see exactly the afflictions that applyAfflictions saw. Adding, removing or
		// clearing one between the two calls either leaves its deltas in the parameters or
		// subtracts deltas that were never added. Call this before changing the afflictions array.
		for (int i = 1; i < this.afflictions.length; i++) {

			if (this.afflictions[i] != null) {
				this.substractTraits(afflictions[i].getTraits());
			}
		}
	}

	public double getHpModifier() {
		return mainParametersModifiers[0];
	}

	public void setHpModifier(double hpModifier) {
		this.mainParametersModifiers[0] = hpModifier;
	}

	public double getMaxHpModifier() {
		return mainParametersModifiers[1];
	}

	public void setMaxHpModifier(double maxHpModifier) {
		this.mainParametersModifiers[1] = maxHpModifier;
	}

	public double getMpModifier() {
		return mainParametersModifiers[2];
	}

	public void setMpModifier(double mpModifier) {
		this.mainParametersModifiers[2] = mpModifier;
	}

	public double getMaxMpModifier() {
		return mainParametersModifiers[3];
	}

	public void setMaxMpModifier(double maxMpModifier) {
		this.mainParametersModifiers[3] = maxMpModifier;
	}

	public double getAttackModifier() {
		return mainParametersModifiers[4];
	}

	public void setAttackModifier(double attackModifier) {
		this.mainParametersModifiers[4] = attackModifier;
	}

	public double getDefenseModifier() {
		return mainParametersModifiers[5];
	}

	public void setDefenseModifier(double defenseModifier) {
		this.mainParametersModifiers[5] = defenseModifier;
	}

	public double getSpeedModifier() {
		return mainParametersModifiers[6];
	}

	public void setSpeedModifier(double speedModifier) {
		this.mainParametersModifiers[6] = speedModifier;
	}

	public double getAccuracy() {
		return secondaryParameters[0];
	}

	public void setAccuracy(double accuracy) {
		this.secondaryParameters[0] = accuracy;
	}

	public double getEvasion() {
		return secondaryParameters[1];
	}

	public void setEvasion(double evasion) {
		this.secondaryParameters[1] = evasion;
	}

	public double getPhysicalCritical() {
		return secondaryParameters[2];
	}

	public void setPhysicalCritical(double physicalCritical) {
		this.secondaryParameters[2] = physicalCritical;
	}

	public double getHpRegenRate() {
		return secondaryParameters[3];
	}

	public void setHpRegenRate(double hpRegenRate) {
		this.secondaryParameters[3] = hpRegenRate;
	}

	public double getMpRegenRate() {
		return secondaryParameters[4];
	}

	public void setMpRegenRate(double mpRegenRate) {
		this.secondaryParameters[4] = mpRegenRate;
	}

	public int getHp() {
		return mainParameters[0];
	}

	public void setHp(int hp) {

		// A value outside plus or minus MAX_PARAMETER_VALUE is dropped without notice and the old
		// hp stays, so setHp(1000000) changes nothing. The other base setters follow the same
		// rule, while the plus and modifier setters store any value.
		if (hp > CharacterTraits.MAX_PARAMETER_VALUE
				|| hp < -CharacterTraits.MAX_PARAMETER_VALUE) {			
			return;
		}

		this.mainParameters[0] = hp;
	}

	public int getMaxHp() {
		return mainParameters[1];
	}

	public void setMaxHp(int maxHp) {

		if (maxHp > CharacterTraits.MAX_PARAMETER_VALUE
				|| maxHp < -CharacterTraits.MAX_PARAMETER_VALUE) {
			return;
		}

		this.mainParameters[1] = maxHp;
	}

	public int getMp() {
		return mainParameters[2];
	}

	public void setMp(int mp) {

		if (mp > CharacterTraits.MAX_PARAMETER_VALUE
				|| mp < -CharacterTraits.MAX_PARAMETER_VALUE) {
			return;
		}

		this.mainParameters[2] = mp;
	}

	public int getMaxMp() {
		return mainParameters[3];
	}

	public void setMaxMp(int maxMp) {

		if (maxMp > CharacterTraits.MAX_PARAMETER_VALUE
				|| maxMp < -CharacterTraits.MAX_PARAMETER_VALUE) {
			return;
		}

		this.mainParameters[3] = maxMp;
	}

	public int getAttack() {
		// Only the base value and modifier are used, so attackPlus does not count here, unlike in
		// totalMainParameter(4). Only the upper bound is capped: 800000 * 1.5 = 1200000 becomes
		// 999999.
		int total = (int) (mainParameters[4] * getAttackModifier());
		if (total > MAX_PARAMETER_VALUE) {
			total = MAX_PARAMETER_VALUE;
		}
		return total;
	}

	public void setAttack(int attack) {

		if (attack > CharacterTraits.MAX_PARAMETER_VALUE
				|| attack < -CharacterTraits.MAX_PARAMETER_VALUE) {
			return;
		}
		
		this.mainParameters[4] = attack;
	}

	public int getDefense() {
		// Same as getAttack: defensePlus is ignored, and only the upper bound is capped.
		int total = (int) (mainParameters[5] * getDefenseModifier());
		if (total > MAX_PARAMETER_VALUE) {
			total = MAX_PARAMETER_VALUE;
		}
		return total;
	}

	public void setDefense(int defense) {

		if (defense > CharacterTraits.MAX_PARAMETER_VALUE
				|| defense < -CharacterTraits.MAX_PARAMETER_VALUE) {
			return;
		}
		this.mainParameters[5] = defense;
	}

	public int getSpeed() {
		// Same as getAttack: speedPlus is ignored, and only the upper bound is capped.
		int total = (int) (mainParameters[6] * getSpeedModifier());
		if (total > MAX_PARAMETER_VALUE) {
			total = MAX_PARAMETER_VALUE;
		}
		return total;
	}

	public void setSpeed(int speed) {

		if (speed > CharacterTraits.MAX_PARAMETER_VALUE
				|| speed < -CharacterTraits.MAX_PARAMETER_VALUE) {
			return;
		}

		this.mainParameters[6] = speed;
	}

	public int getHpPlus() {
		return mainParametersPlus[0];
	}

	public void setHpPlus(int hpPlus) {
		this.mainParametersPlus[0] = hpPlus;
	}

	public int getMaxHpPlus() {
		return mainParametersPlus[1];
	}

	public void setMaxHpPlus(int maxHpPlus) {
		this.mainParametersPlus[1] = maxHpPlus;
	}

	public int getMpPlus() {
		return mainParametersPlus[2];
	}

	public void setMpPlus(int mpPlus) {
		this.mainParametersPlus[2] = mpPlus;
	}

	public int getMaxMpPlus() {
		return mainParametersPlus[3];
	}

	public void setMaxMpPlus(int maxMpPlus) {
		this.mainParametersPlus[3] = maxMpPlus;
	}

	public int getAttackPlus() {
		return mainParametersPlus[4];
	}

	public void setAttackPlus(int attackPlus) {
		this.mainParametersPlus[4] = attackPlus;
	}

	public int getDefensePlus() {
		return mainParametersPlus[5];
	}

	public void setDefensePlus(int defensePlus) {
		this.mainParametersPlus[5] = defensePlus;
	}

	public int getSpeedPlus() {
		return mainParametersPlus[6];
	}

	public void setSpeedPlus(int speedPlus) {
		this.mainParametersPlus[6] = speedPlus;
	}

	public double getElementMelee() {
		return elementalResistance[0];
	}

	public void setElementMelee(double elementMelee) {
		this.elementalResistance[0] = elementMelee;
	}

	public double getElementRanged() {
		return elementalResistance[1];
	}

	public void setElementRanged(double elementRanged) {
		this.elementalResistance[1] = elementRanged;
	}

	public double getElementNonElemental() {
		return elementalResistance[2];
	}

	public void setElementNonElemental(double elementNonElemental) {
		this.elementalResistance[2] = elementNonElemental;
	}

	public double getElementFire() {
		return elementalResistance[3];
	}

	public void setElementFire(double elementFire) {
		this.elementalResistance[3] = elementFire;
	}

	public double getElementIce() {
		return elementalResistance[4];
	}

	public void setElementIce(double elementIce) {
		this.elementalResistance[4] = elementIce;
	}

	public double getElementThunder() {
		return elementalResistance[5];
	}

	public void setElementThunder(double elementThunder) {
		this.elementalResistance[5] = elementThunder;
	}

	public double getElementWind() {
		return elementalResistance[6];
	}

	public void setElementWind(double elementWind) {
		this.elementalResistance[6] = elementWind;
	}

	public double getElementDragon() {
		return elementalResistance[7];
	}

	public void setElementDragon(double elementDragon) {
		this.elementalResistance[7] = elementDragon;
	}

	public int getMainParametersQuantity() {
		return mainParametersQuantity;
	}

	public void setMainParametersQuantity(int mainParametersQuantity) {
		// This changes only the counter. The arrays keep the length they got at construction, and
		// all loops use array lengths, not this value.
		this.mainParametersQuantity = mainParametersQuantity;
	}

	public int getSecondaryParametersQuantity() {
		return secondaryParametersQuantity;
	}

	public void setSecondaryParametersQuantity(int secondaryParametersQuantity) {
		this.secondaryParametersQuantity = secondaryParametersQuantity;
	}

	public int getElementsQuantity() {
		return elementsQuantity;
	}

	public void setElementsQuantity(int elementsQuantity) {
		this.elementsQuantity = elementsQuantity;
	}

	public int[] getMainParameters() {
		// This returns the live array, so writes through it change this object. addTraits and
		// substractTraits read the other object's values through these getters.
		return mainParameters;
	}

	public void setMainParameters(int[] mainParameters) {
		// This stores the given array itself, so later changes by the caller show up here. Its
		// length decides how far addTraits and substractTraits loop.
		this.mainParameters = mainParameters;
	}

	public int[] getMainParametersPlus() {
		return mainParametersPlus;
	}

	public void setMainParametersPlus(int[] mainParametersPlus) {
		this.mainParametersPlus = mainParametersPlus;
	}

	public double[] getMainParametersModifiers() {
		return mainParametersModifiers;
	}

	public void setMainParametersModifiers(double[] mainParametersModifiers) {
		this.mainParametersModifiers = mainParametersModifiers;
	}

	public double[] getSecondaryParameters() {
		return secondaryParameters;
	}

	public void setSecondaryParameters(double[] secondaryParameters) {
		this.secondaryParameters = secondaryParameters;
	}

	public double[] getSecondaryParametersPlus() {
		return secondaryParametersPlus;
	}

	public void setSecondaryParametersPlus(double[] secondaryParametersPlus) {
		this.secondaryParametersPlus = secondaryParametersPlus;
	}

	public double getAccuracyModifier() {
		return secondaryParametersModifiers[0];
	}

	public void setAccuracyModifier(double accuracy) {
		this.secondaryParametersModifiers[0] = accuracy;
	}

	public double getEvasionModifier() {
		return secondaryParametersModifiers[1];
	}

	public void setEvasionModifier(double evasion) {
		this.secondaryParametersModifiers[1] = evasion;
	}

	public double getPhysicalCriticalModifier() {
		return secondaryParametersModifiers[2];
	}

	public void setPhysicalCriticalModifier(double physicalCritical) {
		this.secondaryParametersModifiers[2] = physicalCritical;
	}

	public double getHpRegenRateModifier() {
		return secondaryParametersModifiers[3];
	}

	public void setHpRegenRateModifier(double hpRegenRate) {
		this.secondaryParametersModifiers[3] = hpRegenRate;
	}

	public double getMpRegenRateModifier() {
		return secondaryParametersModifiers[4];
	}

	public void setMpRegenRateModifier(double mpRegenRate) {
		this.secondaryParametersModifiers[4] = mpRegenRate;
	}

	public double[] getElementalResistance() {
		return elementalResistance;
	}

	public void setElementalResistance(double[] elementalResistance) {
		this.elementalResistance = elementalResistance;
	}

	/**
	 * @return the maxParameterValue
	 */
	public static int getMaxParameterValue() {
		return MAX_PARAMETER_VALUE;
	}

	/**
	 * @return the secondaryParametersModifiers
	 */
	public double[] getSecondaryParametersModifiers() {
		return secondaryParametersModifiers;
	}

	public void setSecondaryParametersModifiers(
			double[] secondaryParametersModifiers) {
		this.secondaryParametersModifiers = secondaryParametersModifiers;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public boolean isAutoBattle() {
		return autoBattle;
	}

	public void setAutoBattle(boolean autoBattle) {
		this.autoBattle = autoBattle;
	}
	
}
