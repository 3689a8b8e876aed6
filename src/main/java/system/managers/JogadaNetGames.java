/*
 * Bundles one turn's game state into a Jogada object so it can be sent to the other player and
 * read back there. The constructor takes the round order, all seven participants, map cursor and
 * tile state, movement range, the texts and flags for the defender, accuracy/damage and info
 * panels, and the pass-turn flag with the round-order index. The values are assigned once in the
 * constructor and exposed only through getters, so the receiver rebuilds its view from these
 * fields. Every field holds the reference it was given.
 */
package system.managers;

import br.ufsc.inf.leobr.cliente.Jogada;

import java.util.ArrayList;

import system.battle.Coordinate;
import system.character.BaseCharacter;

public class JogadaNetGames implements Jogada {

	/**
	 * Java serialization rejects the object unless sender and receiver load a class with this same
	 * value.
	 */
	private static final long serialVersionUID = 2212574188418434356L;
	private int enemyChosenSkillReceived;
	private int enemyChosenFoeReceived;
	private int enemyValidChosenReceived;
    private int tileState;
    private int mapCursorX;
    private int mapCursorY;
    private int roundOrderIndex;
    private boolean connectionSceneAble;
	private boolean showDefender;
	private boolean showAccAndDamage;
    private boolean showInfo;
    private boolean selectedFoeIsInRange;
    private boolean passarVez;
	private boolean botao;
    private String defenderText;
	private String defenderParamText;
	private String accAndDamageText;
	private String infoText;
	private BaseCharacter jogador1;
    private BaseCharacter jogador2;
    private BaseCharacter inimigo1;
    private BaseCharacter inimigo2;
    private BaseCharacter inimigo3;
    private BaseCharacter inimigo4;
    private BaseCharacter inimigo5;
    /**
     * Kept alongside the seven participant fields so the receiver gets both the units and their
     * turn sequence.
     */
    private BaseCharacter[] roundOrder;
    /**
     * Tiles reachable by the current move, sent so the other side can show the same range.
     */
    private ArrayList<Coordinate> moveRangeCoordinate;
    private Coordinate prevMoveCoordinate;

    /**
     * participantes needs at least seven entries: indexes 0 and 1 become the two players and 2
     * through 6 the five enemies, the same layout as Battle's default round order.
     */
    public JogadaNetGames(   BaseCharacter[] roundOrder,
                             BaseCharacter[] participantes,
                             boolean connectionSceneAble,
                             int enemyChosenSkillReceived,
                             int enemyChosenFoeReceived,
                             int enemyValidChosenReceived,
                             int mapCursorX,
                             int mapCursorY,
                             int tileState,
                             ArrayList<Coordinate> moveRangeCoordinate,
                             Coordinate prevMoveCoordinate,
                             int damageMin, int damageMax, int damage,
                             int damageCaused, boolean showDefender,
                             String defenderText, String defenderParamText,
                             boolean showAccAndDamage, String accAndDamageText,
                             boolean showInfo, String infoText,
                             boolean passarVez, int roundOrderIndex, boolean botao){

        this.roundOrder = roundOrder;
        // Any array shorter than seven throws ArrayIndexOutOfBoundsException partway through these
        // assignments.
        this.jogador1 = participantes[0];
        this.jogador2 = participantes[1];
        this.inimigo1 = participantes[2];
        this.inimigo2 = participantes[3];
        this.inimigo3 = participantes[4];
        this.inimigo4 = participantes[5];
        this.inimigo5 = participantes[6];
        this.connectionSceneAble = connectionSceneAble;
        this.enemyChosenSkillReceived = enemyChosenSkillReceived;
        this.enemyChosenFoeReceived = enemyChosenFoeReceived;
        this.enemyValidChosenReceived = enemyValidChosenReceived;
        this.mapCursorX = mapCursorX;
        this.mapCursorY = mapCursorY;
        this.tileState = tileState;
        this.moveRangeCoordinate = moveRangeCoordinate;
        this.prevMoveCoordinate = prevMoveCoordinate;
        // The three show flags travel with their texts so the receiver knows which panels to
        // display and what to put in them.
        this.showDefender = showDefender;
        this.showAccAndDamage = showAccAndDamage;
        this.showInfo = showInfo;
        this.defenderText = defenderText;
        this.defenderParamText = defenderParamText;
        this.accAndDamageText = accAndDamageText;
        this.infoText = infoText;
        // Tells the receiver that the sender ended its turn.
        this.passarVez = passarVez;
        // Stored under this name but returned by getActiveUnitIndex, matching Battle's accessor so
        // it can be handed to Battle.setActiveUnitIndex.
        this.roundOrderIndex = roundOrderIndex;
        this.botao = botao;

    }


	public BaseCharacter getJogador1() {
		return jogador1;
	}

	public BaseCharacter getJogador2(){
        return jogador2;
    }

	public int getTileState() {
		return tileState;
	}

	public BaseCharacter getInimigo1() {
		return inimigo1;
	}

	public BaseCharacter getInimigo2() {
		return inimigo2;
	}

    public BaseCharacter getInimigo3() {
        return inimigo3;
    }

    public BaseCharacter getInimigo4() {
        return inimigo4;
    }

    public BaseCharacter getInimigo5() {
        return inimigo5;
    }

    public boolean isConnectionSceneAble() {
		return connectionSceneAble;
	}

	public BaseCharacter[] getRoundOrder(){
        return roundOrder;
    }

    public int getEnemyChosenSkillReceived() {
		return enemyChosenSkillReceived;
	}

	public int getEnemyChosenFoeReceived() {
		return enemyChosenFoeReceived;
	}

	public int getEnemyValidChosenReceived() {
		return enemyValidChosenReceived;
	}

    public int getMapCursorX() {
        return mapCursorX;
    }

    public int getMapCursorY() {
        return mapCursorY;
    }

    public ArrayList<Coordinate> getMoveRangeCoordinate() {
        return moveRangeCoordinate;
    }

    public Coordinate getPrevMoveCoordinate() {
        return prevMoveCoordinate;
    }

    /**
     * Static, so it returns the class-wide serialization id and ignores any instance data.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public boolean isShowDefender() {
        return showDefender;
    }

    public boolean isShowAccAndDamage() {
        return showAccAndDamage;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public String getDefenderText() {
        return defenderText;
    }

    public String getDefenderParamText() {
        return defenderParamText;
    }

    public String getAccAndDamageText() {
        return accAndDamageText;
    }

    public String getInfoText() {
        return infoText;
    }

    public boolean isSelectedFoeIsInRange() {
        return selectedFoeIsInRange;
    }

    public boolean isPassarVez() {
        return passarVez;
    }

    /**
     * Returns roundOrderIndex, the active position in roundOrder captured when this object was
     * built.
     */
    public int getActiveUnitIndex(){return roundOrderIndex;}

    public boolean isBotao() {
        return botao;
    }
}
