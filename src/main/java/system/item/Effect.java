/*
 * Holds the settings of one effect as flags, an eight-slot elemental array and a list of
 * afflictions, all fixed by the constructor and read back through getters. Nothing here changes
 * state after construction, so a different behavior needs a new Effect. Each elemental getter
 * reads one fixed array position, from index 0 for melee to index 7 for dragon.
 */
package system.item;

import br.ufsc.inf.leobr.cliente.Jogada;

import system.item.skill.Affliction;

public class Effect implements Jogada {
    private static final long serialVersionUID = -2202300194433401823L;

    private boolean ignoreHostiles;
    private boolean friendlyFire;
    private boolean revive;
    private boolean canCritical;
    private boolean selfTargeted;
    private boolean drain;
    private boolean affectHp;
    private boolean affectMp;
    private boolean cannotMiss;
    /**
     * Read by position only: indexes 0 to 7 map to melee, ranged, non-elemental, fire, ice,
     * thunder, wind and dragon, so an array shorter than eight throws
     * ArrayIndexOutOfBoundsException from any getter whose index is past its end.
     */
    private boolean[] elementalAttack;

    private Affliction[] afflictions;

    public Effect(boolean ignoreHostiles, boolean friendlyFire, boolean revive, boolean canCritical,
                  boolean selfTargeted, boolean drain, boolean affectHp,
                  boolean affectMp, boolean cannotMiss, boolean[] elementalAttack, Affliction[] afflictions) {
        this.ignoreHostiles = ignoreHostiles;
        this.friendlyFire = friendlyFire;
        this.revive = revive;
        this.canCritical = canCritical;
        this.selfTargeted = selfTargeted;
        this.drain = drain;
        this.affectHp = affectHp;
        this.affectMp = affectMp;
        this.cannotMiss = cannotMiss;
        // Both arrays keep the caller's reference rather than a copy, so later writes by the
        // caller to either array show through the getters.
        this.elementalAttack = elementalAttack;
        this.afflictions = afflictions;
    }

    // Getters
    public boolean isIgnoreHostiles() {
        return ignoreHostiles;
    }

    public boolean isFriendlyFire() {
        return friendlyFire;
    }

    public boolean isRevive() {
        return revive;
    }

    public boolean isCanCritical() {
        return canCritical;
    }

    public boolean isSelfTargeted() {
        return selfTargeted;
    }

    public boolean isDrain() {
        return drain;
    }

    public boolean isAffectHp() {
        return affectHp;
    }

    public boolean isAffectMp() {
        return affectMp;
    }

    public boolean isCannotMiss() {
        return cannotMiss;
    }

    public boolean isElementMelee() {
        return elementalAttack[0];
    }

    public boolean isElementRanged() {
        return elementalAttack[1];
    }

    public boolean isElementNonElemental() {
        return elementalAttack[2];
    }

    public boolean isElementFire() {
        return elementalAttack[3];
    }

    public boolean isElementIce() {
        return elementalAttack[4];
    }

    public boolean isElementThunder() {
        return elementalAttack[5];
    }

    public boolean isElementWind() {
        return elementalAttack[6];
    }

    public boolean isElementDragon() {
        return elementalAttack[7];
    }

    public Affliction[] getAfflictions() {
        return afflictions;
    }
}
