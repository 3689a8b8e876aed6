/*
 * Sets up a fixed skirmish of two allies against five enemies on a given map and tracks whose turn
 * it is. The constructor places every unit at hard-coded coordinates, then builds the turn
 * sequence and picks the first active unit. Turn state is the roundOrder array plus an index into
 * it: passTurn moves the index, and setActiveUnit copies the unit at that index into activeUnit.
 * victory and defeat scan roundOrder for dead units. The class is Serializable, so the whole
 * battle state can be written out together.
 */
package system.managers;

import java.io.Serializable;
import java.util.Random;

import system.battle.Coordinate;
import system.battle.Map;
import system.character.Ally;
import system.character.BaseCharacter;
import system.character.Enemy;

public class Battle implements Serializable {

    private static final long serialVersionUID = -7971141179131003381L;

    private Map map;

    private Ally[] allies;

    private Enemy[] enemies;

    /**
     * Turn sequence whose length sets where passTurn wraps; the constructor fills it with the
     * seven units, allies first.
     */
    private BaseCharacter[] roundOrder;

    /**
     * Cached roundOrder[activeUnitIndex], refreshed only by setActiveUnit, so it lags behind any
     * change to the index or array until that call.
     */
    private BaseCharacter activeUnit;

    private int activeUnitIndex = 0;

    /**
     * The map must already exist; allies go to (0,4) and (0,5), enemies to (15,3) through (15,7).
     */
    public Battle(Map map) {
        this.map = map;

        allies = new Ally[2];

        // define inimigos
        enemies = new Enemy[5];

        // define order of characters
        roundOrder = new BaseCharacter[allies.length + enemies.length];

        // define Allys
        for (int i = 0; i < allies.length; i++) {
            allies[i] = new Ally();
        }

        // define inimigos
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Enemy();
        }

        // posiciona personagens iniciais
        this.map.addOccupant(allies[0], new Coordinate(0, 4));
        this.map.addOccupant(allies[1], new Coordinate(0, 5));

        // define Allys names
        allies[0].setName("Joãogador1");
        allies[1].setName("Joségador2");

        // posiciona inimigos
        this.map.addOccupant(enemies[0], new Coordinate(15, 3));
        this.map.addOccupant(enemies[1], new Coordinate(15, 4));
        this.map.addOccupant(enemies[2], new Coordinate(15, 5));
        this.map.addOccupant(enemies[3], new Coordinate(15, 6));
        this.map.addOccupant(enemies[4], new Coordinate(15, 7));

        //define inimigos names
        enemies[0].setName("Inimigo 1");
        enemies[1].setName("Inimigo 2");
        enemies[2].setName("Inimigo 3");
        enemies[3].setName("Inimigo 4");
        enemies[4].setName("Inimigo 5");

        // define order of characters and active
        setRoundOrder();
        setActiveUnit();
    }


    public void setRoundOrder(){
        roundOrder = new BaseCharacter[]{allies[0], allies[1], enemies[0], enemies[1], enemies[2], enemies[3], enemies[4]};
    }

    /**
     * Keeps the current activeUnitIndex, so the index must be within the new array's length before
     * calling.
     */
    public void setRoundOrder(BaseCharacter[] roundOrder){
        this.roundOrder = roundOrder;
        setActiveUnit();
    }

    /**
     * With seven units, index 6 becomes 7, equals the length and wraps to 0, so the first unit
     * acts again.
     */
    public void passTurn() {
        activeUnitIndex++;
        if (activeUnitIndex == roundOrder.length) {
            activeUnitIndex = 0;
        }
        System.out.println("PASS TURN TO " + activeUnitIndex);
        setActiveUnit();
    }

    public void setActiveUnit() {
        activeUnit = roundOrder[activeUnitIndex];
    }

    /**
     * Reads the array directly instead of the cached activeUnit, so it reflects index changes made
     * without setActiveUnit.
     */
    public BaseCharacter getActiveUnitRoundOrder() {
        return roundOrder[activeUnitIndex];
    }

    /**
     * Shuffles the given array in place by swapping each slot from the end with a random slot at
     * or before it, then prints the resulting names.
     */
    private void shuffleInitiatives(BaseCharacter[] roundOrder) {

        Random random = new Random();

        for (int i = roundOrder.length - 1; i > 0; i--) {

            // nextInt(i + 1) yields 0..i inclusive, so an element may keep its place.
            int index = random.nextInt(i + 1);

            BaseCharacter aux = roundOrder[index];

            roundOrder[index] = roundOrder[i];

            roundOrder[i] = aux;

        }

        for(int i = 0; i < roundOrder.length; i++){
            System.out.println("ROUND ORDER: " + roundOrder[i].getName());

        }
    }

    /**
     * True only when every enemy in the round order, the units the battle plays, is dead. It
     * prints the dead count, for example "3/5".
     */
    public boolean victory() {

        int deadCount = 0;
        for (BaseCharacter unit : roundOrder) {
            if (unit instanceof Enemy && unit.isDead())
                deadCount++;
        }
        System.out.println(deadCount + "/" + enemies.length);
        if (deadCount == enemies.length)
            return true;

        return false;
    }

    /**
     * True when the dead allies found in roundOrder number allies.length, which is two here.
     */
    public boolean defeat() {

        int deadCount = 0;
        for (BaseCharacter unit : roundOrder) {
            if (unit instanceof Ally && unit.isDead())
                deadCount++;
        }
        if (deadCount == allies.length)
            return true;

        return false;
    }

    public Map getMap() {
        return map;
    }

    public Ally[] getAllies() {
        return allies;
    }

    public Enemy[] getEnemies() {
        return enemies;
    }

    public BaseCharacter[] getRoundOrder() {
        return roundOrder;
    }

    public BaseCharacter getActiveUnit() {
        return activeUnit;
    }

    public int getActiveUnitIndex() {
        return activeUnitIndex;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    /**
     * Leaves activeUnit unchanged; call setActiveUnit afterwards to bring it in line.
     */
    public void setActiveUnitIndex(int activeUnitIndex){
        this.activeUnitIndex = activeUnitIndex;
    }

}
