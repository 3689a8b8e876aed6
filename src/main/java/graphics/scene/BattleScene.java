/*
 * Runs the screen side of a grid battle. It is a Swing panel of 48-pixel tile sprites with info
 * windows, a three-option unit menu and a skill menu, and key events reach it through
 * inputManager. Each command step swaps the Runnable that the map cursor, a menu option or a
 * menu's cancel hook will run next. The Move and Act flows are therefore chains of callbacks that
 * point to one another. Tile highlight state (0 floor, 1 move, 2 attack, 3 radius) is stored on
 * the Tile objects of the shared Map and painted by drawMap and the show and hide range methods.
 * Most steps also send a JogadaNetGames through the SceneManager with the cursor position, the
 * coordinates of the range and the texts on screen, while cursorLock decides whether W, A, S and D
 * move the cursor.
 */
package graphics.scene;

import graphics.userInterface.Menu;
import graphics.userInterface.Window;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import system.battle.Coordinate;
import system.battle.Map;
import system.battle.Tile;
import system.character.Ally;
import system.character.BaseCharacter;
import system.item.skill.Skill;
import system.managers.Battle;
import system.managers.JogadaNetGames;
import system.managers.SceneManager;

public class BattleScene extends Scene {
    
    private static final long serialVersionUID = -6373723891070836846L;
    /**
     * Built from map in the constructor. Methods here read tiles through both map.getTiles() and
     * battle.getMap().getTiles() and treat them as the same grid.
     */
    private Battle battle;
	/**
	 * Grid indexed as getTiles()[x][y]. The panel size is derived from the array dimensions at 48
	 * pixels per tile.
	 */
	private Map map = new Map(16, 10);
    /**
     * Public so other code can reach them. relocateUi moves attacker, attackerParameters,
     * defender, defenderParameters, turnOrder and info depending on where the cursor is.
     */
    public Window attacker, attackerParameters, defender, defenderParameters, accuracyAndDamage, info, turnOrder, mapCursor, confirmation, battleResults;
    /**
     * mapCursorX and mapCursorY are tile indices into map.getTiles(), not pixels. The cursor move
     * methods keep them inside the grid. posicao is compared against the index passed to
     * allyTurnStart.
     */
    private int posicao, mapCursorX, mapCursorY;
    /**
     * While cursorLock is true, inputManager ignores W, A, S and D. battleStart is only read and
     * written through its getter and setter.
     */
    private boolean cursorLock, battleStart;
    /**
     * menu holds Mover, Agir and Esperar at indices 0, 1 and 2. Their execute hooks are replaced
     * during a turn and restored by commandWait or resetMenu.
     */
    public Menu menu, battleCommands;
    /**
     * Set by loadTiles. The four tile images end up 48 by 48, and drawMap gives all six images to
     * the tile sprites.
     */
    private BufferedImage floor, attack, move, radius, heroSprite, enemySprite;
    /**
     * The leading newlines and long runs of spaces push the word toward the middle of the 768 by
     * 478 battleResults window.
     */
    private String victoryString = "\n\n\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "                                                                                                                     Vitória\n" +
                "                                                                                   Feche a janela para iniciar uma nova partida";

    private String defeatString = "\n\n\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "                                                                                                                     Derrota\n" +
                "                                                                                   Feche a janela para iniciar uma nova partida";
    /**
     * Every enviarJogada call in this class goes through this manager.
     */
    private SceneManager sceneManager;
    /**
     * commandWait clears it. Otherwise it changes only through setMinhaVez.
     */
    private boolean minhaVez;

    /**
     * Order matters here. The windows and menus are built first, then the callbacks are wired and
     * the windows added. loadTiles must run before drawMap, because drawMap gives the loaded
     * images to each tile sprite.
     */
    public BattleScene(int width, int height, SceneManager sceneManager){
        super(width, height);
        this.sceneManager = sceneManager;
        setLayout(null);
        setName("BattleScene");
        this.setBackground(Color.BLACK);
		this.battle = new Battle(map);
        this.attacker = createWindowWithText(0, 0, 80, 80, null);
        this.defender = createWindowWithText(688, 0, 80, 80, null);
        this.attackerParameters = createWindowWithText(80, 0, 180, 40, null);
        this.defenderParameters = createWindowWithText(510, 0, 180, 40, null);
        this.accuracyAndDamage = createWindowWithText(326, 40, 120, 40, "Precisão: 100%\nDano: 1234");
        this.info = createWindowWithText(144, 420, 480, 60, "Descrição da habilidade");
        this.turnOrder = createWindowWithText(0, 80, 80, 30, null);
        // 48 by 48, the same size as a scaled tile, so placing it at a tile sprite's location
        // covers exactly that tile.
        this.mapCursor = new Window(0,0,48,48,false);
        this.confirmation = new Window(288, 200, 170, 26,"Confirma: K    /   Cancela: L");
        // Spans the whole panel and is shown only on victory or defeat.
        this.battleResults = new Window(0,0,768,478,"");
        this.mapCursorX = 0;
        this.mapCursorY = 0;

        // Index order is fixed: 0 is move, 1 is act and 2 is wait. Later code rewires hooks by
        // these indices.
        String[] opcoesMenu = { "Mover", "Agir", "Esperar" };
        this.menu = new Menu(150, 200, opcoesMenu);
        add(menu.getCursor());
        for (int i = 0; i < menu.getOptions().length; i++) {
            add(menu.getOptions()[i]);
        }
        // The skill menu is built from the first ally's skill list. Its option count is fixed
        // here, and updateBattleCommands later reuses the same options for whichever ally acts.
        createBattleCommands(this.battle.getAllies()[0]);
        this.battleCommands.hide();
        this.battleCommands.disable();
        this.menu.hide();
        this.menu.disable();

        // Until a command installs a real step, confirming on the map cursor only prints a
        // message.
        Runnable cursorStandby = () -> cursorStandby();
        mapCursor.setExecuteMethod(cursorStandby);
        this.cursorLock = true;
        Runnable method = () -> commandMove();
        menu.getOptions()[0].setExecuteMethod(method);
        Runnable method2 = () -> commandAct();
        menu.getOptions()[1].setExecuteMethod(method2);
        // Runnable.run cannot throw a checked exception, so the InterruptedException declared by
        // commandWait is caught and printed here.
        Runnable method3 = () -> {
            try {
                commandWait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };
        menu.getOptions()[2].setExecuteMethod(method3);
        // Cancelling from the main menu only relocks the map cursor.
        Runnable cancelMethod = () -> commandStandby();
        menu.setCancelMethod(cancelMethod);
        
        // Swing paints lower child indices on top. Adding these windows before drawMap adds the
        // tile sprites keeps the windows drawn over the map.
        add(info);
        add(attacker);
        add(attackerParameters);
        add(defender);
        add(defenderParameters);
        add(accuracyAndDamage);
        add(turnOrder);
        add(mapCursor);
        add(confirmation);
        add(battleResults);
        defender.hide();
        defenderParameters.hide();
        accuracyAndDamage.hide();
        info.hide();
        confirmation.hide();
        battleResults.hide();
        // Index 0 puts the results window above every child added so far, including the skill menu
        // created earlier.
        setComponentZOrder(battleResults, 0);
        this.loadTiles();
        this.drawMap();
        // For a tile array 16 wide and 10 tall, the panel becomes 16 × 48 = 768 by 10 × 48 = 480
        // pixels.
        setSize(map.getTiles().length * 48, map.getTiles()[0].length * 48);
        setPreferredSize(new Dimension(map.getTiles().length * 48, map.getTiles()[0].length * 48));
    }

    /**
     * Full redraw. Every tile sprite gets the current images and a look picked from its state,
     * with the occupant drawn on top when present. Each sprite is then added to the panel.
     */
    public void drawMap() {
        for (int i = 0; i < map.getTiles().length; i++) {
            for (int j = 0; j < map.getTiles()[i].length; j++) {
                Tile auxTile = map.getTiles()[i][j];
                auxTile.getSprite().setFloor(floor);
                auxTile.getSprite().setAttack(attack);
                auxTile.getSprite().setMove(move);
                auxTile.getSprite().setRadius(radius);
                auxTile.getSpriteUser().setHero(heroSprite);	
				auxTile.getSpriteUser().setEnemySprite(enemySprite);
                // The four separate checks map state 0 to Floor, 1 to Move, 2 to Attack and 3 to
                // Radius. A state outside 0 to 3 leaves the sprite's look unchanged.
                if (auxTile.state == 0) {
                    if (auxTile.getOccupant() != null) {
                        auxTile.getSprite().changeTile("Floor", auxTile.getOccupant());
                    } else {
                        auxTile.getSprite().changeTile("Floor", null);
                    }
                }
                if (auxTile.state == 1) {
                    if (auxTile.getOccupant() != null) {
                        auxTile.getSprite().changeTile("Move", auxTile.getOccupant());
                    } else {
                        auxTile.getSprite().changeTile("Move", null);
                    }
                }
                if (auxTile.state == 2) {
                    if (auxTile.getOccupant() != null) {
                        auxTile.getSprite().changeTile("Attack", auxTile.getOccupant());
                    } else {
                        auxTile.getSprite().changeTile("Attack", null);
                    }
                }
                if (auxTile.state == 3) {
                    if (auxTile.getOccupant() != null) {
                        auxTile.getSprite().changeTile("Radius", auxTile.getOccupant());
                    } else {
                        auxTile.getSprite().changeTile("Radius", null);
                    }
                }
                // Adding a child that is already in this container removes it and appends it again
                // at the end. Repeated redraws therefore keep the tiles at the back, under the
                // windows.
                this.add(map.getTiles()[i][j].getSprite());
            }
        }
    }

    /**
     * Refreshes only the listed tiles from their current state and does not add sprites to the
     * panel. The full drawMap must already have placed them.
     */
    public void drawMap(ArrayList<Tile> moveRange) {
        for (Tile auxTile : moveRange) {
            auxTile.getSprite().setFloor(floor);
            auxTile.getSprite().setAttack(attack);
            auxTile.getSprite().setMove(move);
            auxTile.getSprite().setRadius(radius);
            auxTile.getSpriteUser().setHero(heroSprite);
		    auxTile.getSpriteUser().setEnemySprite(enemySprite);
            if (auxTile.state == 0) {
                if (auxTile.getOccupant() != null) {
                    auxTile.getSprite().changeTile("Floor", auxTile.getOccupant());
                } else {
                    auxTile.getSprite().changeTile("Floor", null);
                }
            }
            if (auxTile.state == 1) {
                if (auxTile.getOccupant() != null) {
                    auxTile.getSprite().changeTile("Move", auxTile.getOccupant());
                } else {
                    auxTile.getSprite().changeTile("Move", null);
                }
            }
            if (auxTile.state == 2) {
                if (auxTile.getOccupant() != null) {
                    auxTile.getSprite().changeTile("Attack", auxTile.getOccupant());
                } else {
                    auxTile.getSprite().changeTile("Attack", null);
                }
            }
            if (auxTile.state == 3) {
                if (auxTile.getOccupant() != null) {
                    auxTile.getSprite().changeTile("Radius", auxTile.getOccupant());
                } else {
                    auxTile.getSprite().changeTile("Radius", null);
                }
            }
        }
    }

    /**
     * Appends baseCharacterTile to the caller's list before drawing. The caller's list grows by
     * one on every call, and a tile already present is drawn twice.
     */
    public void drawMap(ArrayList<Tile> moveRange, Tile baseCharacterTile) {
        moveRange.add(baseCharacterTile);
        for (Tile auxTile : moveRange) {
            auxTile.getSprite().setFloor(floor);
            auxTile.getSprite().setAttack(attack);
            auxTile.getSprite().setMove(move);
            auxTile.getSprite().setRadius(radius);
            auxTile.getSpriteUser().setHero(heroSprite);
		    auxTile.getSpriteUser().setEnemySprite(enemySprite);
            if (auxTile.state == 0) {
                if (auxTile.getOccupant() != null) {
                    auxTile.getSprite().changeTile("Floor", auxTile.getOccupant());
                } else {
                    auxTile.getSprite().changeTile("Floor", null);
                }
            }
            if (auxTile.state == 1) {
                if (auxTile.getOccupant() != null) {
                    auxTile.getSprite().changeTile("Move", auxTile.getOccupant());
                } else {
                    auxTile.getSprite().changeTile("Move", null);
                }
            }
            if (auxTile.state == 2) {
                if (auxTile.getOccupant() != null) {
                    auxTile.getSprite().changeTile("Attack", auxTile.getOccupant());
                } else {
                    auxTile.getSprite().changeTile("Attack", null);
                }
            }
            if (auxTile.state == 3) {
                if (auxTile.getOccupant() != null) {
                    auxTile.getSprite().changeTile("Radius", auxTile.getOccupant());
                } else {
                    auxTile.getSprite().changeTile("Radius", null);
                }
            }
        }
    }

    /**
     * Builds a new skill menu labelled with the ally's skill names, in list order, and adds its
     * cursor and options to the panel. The option hooks are set later by commandAct.
     */
    public void createBattleCommands(Ally ally) {
        ArrayList<Skill> allySkills = ally.getSkillList();
        String[] nomeSkills = new String[allySkills.size()];
        for (int j = 0; j < nomeSkills.length; j++) {
            nomeSkills[j] = allySkills.get(j).getName();
        }
        // Placed 250 pixels to the right of the main menu, on the same row.
        this.battleCommands = new Menu(menu.getX() + 250, menu.getY(), nomeSkills);
        add(battleCommands.getCursor());
        // Each option is moved to index 0 as it is added, so the skill menu paints over windows
        // and tiles.
        setComponentZOrder(battleCommands.getCursor(), 0);
        for (int i = 0; i < battleCommands.getOptions().length; i++) {
            add(battleCommands.getOptions()[i]);
            setComponentZOrder(battleCommands.getOptions()[i], 0);
        }
    }

    /**
     * Relabels the existing options instead of building new ones. An ally with fewer skills than
     * there are options makes nomeSkills[i] go out of bounds. An ally with more skills has the
     * extra ones left off the menu.
     */
    private void updateBattleCommands(Ally ally) {
        ArrayList<Skill> allySkills = ally.getSkillList();
        String[] nomeSkills = new String[allySkills.size()];
        for (int j = 0; j < nomeSkills.length; j++) {
            nomeSkills[j] = allySkills.get(j).getName();
        }
        
        for (int i = 0; i < battleCommands.getOptions().length; i++) {
            battleCommands.getOptions()[i].updateText(nomeSkills[i]);
            setComponentZOrder(battleCommands.getOptions()[i], 0);
        }
    }

    /**
     * true moves right and false moves left, one tile at a time, clamped to the grid. On a
     * 16-column grid with mapCursorX at 15, pressing D fails 15 < 15 and nothing moves. The cursor
     * window jumps to the new tile sprite's location.
     */
    public void cursorMoveHorizontal(boolean x) {
        System.out.println("CURSOR: " + mapCursorX + " " + mapCursorY);
        Point local;
        if (mapCursorX < map.getTiles().length - 1 && x) {
                mapCursorX++;
                local = map.getTiles()[mapCursorX][mapCursorY].getSprite().getLocation();
                this.mapCursor.setLocation(local);
        }

        if (mapCursorX > 0 && !x){
                mapCursorX--;
                local = map.getTiles()[mapCursorX][mapCursorY].getSprite().getLocation();
                this.mapCursor.setLocation(local);
        }
    }

    /**
     * true increases the row index (S) and false decreases it (W). The upper bound uses the length
     * of column 0, so every column is taken to have the same height.
     */
    public void cursorMoveVertical(boolean y) {
        System.out.println("CURSOR: " + mapCursorX + " " + mapCursorY);
        Point local;
        
        if (mapCursorY < map.getTiles()[0].length - 1 && y) {
            mapCursorY++;
            local = map.getTiles()[mapCursorX][mapCursorY].getSprite().getLocation();
            this.mapCursor.setLocation(local);
        }

        if (mapCursorY > 0 && !y) {
            mapCursorY--;
            local = map.getTiles()[mapCursorX][mapCursorY].getSprite().getLocation();
            this.mapCursor.setLocation(local);
        }
    }

    /**
     * Used as a hook wherever an action must do nothing more than lock the map cursor, such as a
     * used menu option or a menu cancel.
     */
    public void commandStandby() {
        cursorLock = true;
    }

    /**
     * Starts the move flow. It highlights the active unit's reachable tiles and unlocks the
     * cursor. The cursor's confirm then goes to commandMoveSelection and the menu's cancel to
     * cancelCommandMove.
     */
    public void commandMove() {
        menu.hide();
        // The range is computed from the active unit's current position over the whole grid.
        ArrayList<Tile> moveRange = battle.getActiveUnit().ShowMovementRange(map.getTiles());
        showMovementRange(moveRange);
        // showMovementRange has just set state 1 on these tiles, so this redraw paints them with
        // the Move image.
        drawMap(moveRange);
        ArrayList<Coordinate> moveRangeCoordinate = extractCoordinates(moveRange);
        cursorLock = false;
        // The lambda captures this exact list, so the selection step checks against the range
        // shown now.
        Runnable methodConfirm = () -> commandMoveSelection(moveRange);
        Runnable methodCancel = () -> cancelCommandMove();
        mapCursor.setExecuteMethod(methodConfirm);
        menu.setCancelMethod(methodCancel);

        BaseCharacter activeUnit = battle.getActiveUnit();
        // The cursor snaps to the unit before the message is sent, so the message carries the
        // unit's tile.
        mapCursorX = activeUnit.getCoordinate().getX();
        mapCursorY = activeUnit.getCoordinate().getY();
        Point local = map.getTiles()[mapCursorX][mapCursorY].getSprite().getLocation();
        this.mapCursor.setLocation(local);

        System.out.println("COMMAND MOVE");        

        // The first tile's state stands for the whole range. It is 1 here after showMovementRange,
        // and stays 0 if the unit can reach nothing.
        int tileState = 0;
        if(moveRange.size() != 0) {
            tileState = moveRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileState,moveRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
    }

    public void cancelCommandMove() {
        menu.show();
        // The range is recomputed from the unit's position because this hook is not given the
        // earlier list. Those tiles are then set back to state 0.
        ArrayList<Tile> moveRange = battle.getActiveUnit().ShowMovementRange(map.getTiles());
        hideRange(moveRange);
        drawMap(moveRange);
        ArrayList<Coordinate> moveRangeCoordinate = extractCoordinates(moveRange);
        cursorLock = true;
        confirmation.hide();
        Runnable method = () -> cursorStandby();
        mapCursor.setExecuteMethod(method);
        
        System.out.println("Cancel Move");
        
        int tileState = 0;
        if(moveRange.size() != 0) {
            tileState = moveRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileState,moveRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
    }

    /**
     * Runs on a cursor confirm during the move flow. If the cursor tile is in the range, it locks
     * the cursor, shows the confirmation window and makes the next confirm run commandMoveConfirm.
     */
    private void commandMoveSelection(ArrayList<Tile> moveRange) {
        Tile target = battle.getMap().getTiles()[mapCursorX][mapCursorY];
        for (Tile i : moveRange) {
            // Membership uses Tile.equals against the tile under the cursor. A tile outside the
            // range changes nothing, and the cursor stays free.
            if (i.equals(target)) {
                cursorLock = true;
                Runnable methodConfirm = () -> commandMoveConfirm(target, moveRange);
                mapCursor.setExecuteMethod(methodConfirm);
                confirmation.show();
                System.out.println("Command Move Selection");
                break;
            }
        }
        // The message is sent whether or not the cursor tile was in range.
        ArrayList<Coordinate> moveRangeCoordinate = extractCoordinates(moveRange);
        int tileState = 0;
        if(moveRange.size() != 0) {
            tileState = moveRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileState,moveRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
    }

    /**
     * Finishes a move. It clears the highlight, moves the active unit, redraws the grid and turns
     * the menu's move option into a no-op for the rest of the turn.
     */
    private void commandMoveConfirm(Tile target, ArrayList<Tile> moveRange) {
        confirmation.hide();
        hideRange(moveRange);
        // The origin tile is read before moveTo changes the unit's coordinate, so the starting
        // position can be sent below.
        Tile position = battle.getMap().getTiles()[battle.getActiveUnit().getCoordinate().getX()][battle.getActiveUnit().getCoordinate().getY()];
        battle.getActiveUnit().moveTo(map, target.getCoordinate());
        // A full redraw rather than a range redraw, so the vacated tile and the destination both
        // show the correct occupant.
        drawMap();
        Runnable methodCursor = () -> cursorStandby();
        mapCursor.setExecuteMethod(methodCursor);

        Runnable methodCancel = () -> commandStandby();
        // Choosing Mover again now only locks the cursor. commandWait or resetMenu restores
        // commandMove.
        menu.getOptions()[0].setExecuteMethod(methodCancel);
        menu.setCancelMethod(methodCancel);
        menu.resetConfirmation();
        menu.show();

        System.out.println("COMMAND MOVE CONFIRM");
        ArrayList<Coordinate> moveRangeCoordinate = extractCoordinates(moveRange);
        int tileState = 0;
        if(moveRange.size() != 0) {
            tileState = moveRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileState,moveRangeCoordinate,position.getCoordinate(),-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
    }

    public void cursorStandby() {
        System.out.println("Cursor is on standby.");
    }

    /**
     * Opens the skill menu for the active unit. It does this only when the unit's runtime class is
     * exactly Ally; subclasses and enemies just print. The ally entry is found by a
     * case-insensitive name match, and only the first match is used.
     */
    public void commandAct() {
        BaseCharacter activeUnit = battle.getActiveUnit();
        if (activeUnit.getClass() == Ally.class) {
            for (int i = 0; i < battle.getAllies().length; i++) {
                if (battle.getAllies()[i].getName().equalsIgnoreCase(activeUnit.getName())) {
                    System.out.println("É aliado então pode agir");
                    updateBattleCommands(battle.getAllies()[i]);
                    final Ally ally = battle.getAllies()[i];
                    Runnable methodCancel = () -> cancelCommandAct(ally);
                    battleCommands.setCancelMethod(methodCancel);
                    battleCommands.show(); // habilita o menu 100 ms depois
                    // The skill menu is enabled after 100 ms on a one-shot Swing timer.
                    // inputManager passes the same key event to battleCommands right after menu,
                    // so during that event the skill menu is still in its disabled state.
                    Timer t = new Timer(100, new ActionListener(){
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            battleCommands.enable();
                        }
                    });
                    t.setRepeats(false);
                    t.start();
                    // The main menu stays disabled while skills are chosen. The cancel paths
                    // enable it again.
                    menu.disable();         
                    ArrayList<Skill> skills = activeUnit.getSkillList();
                    for (int j = 0; j < battleCommands.getOptions().length; j++) {
                        // Each skill's range is computed now and captured. Option j is tied to
                        // skill j, so the unit needs at least as many skills as the menu has
                        // options.
                        ArrayList<Tile> skillRange = skills.get(j).showSkillRange(map.getTiles());
                        Skill skill = skills.get(j);
                        // skill and skillRange are declared inside the loop body and so are
                        // effectively final for the lambda. The loop index j is not.
                        Runnable methodOption = () -> commandActSelection(ally, skillRange, skill);
                        battleCommands.getOptions()[j].setExecuteMethod(methodOption);
                    }
                    mapCursorX = ally.getCoordinate().getX();
                    mapCursorY = ally.getCoordinate().getY();
                    Point local = map.getTiles()[mapCursorX][mapCursorY].getSprite().getLocation();
                    this.mapCursor.setLocation(local);
                    // Sent with no coordinate list and tile state 0, since nothing is highlighted
                    // yet.
                    sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,0,null,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
                    break;
                }
            }
        }
        System.out.println("COMMAND ACT");
    }

    /**
     * Leaves the skill menu. It returns control to the main menu, locks the cursor with a no-op
     * confirm and puts the cursor back on the ally.
     */
    private void cancelCommandAct(Ally ally) {
        System.out.println("Cancel Command ACT");
        menu.show();
        menu.enable();
        battleCommands.hide();
        battleCommands.disable();
        confirmation.hide();
        cursorLock = true;
        Runnable method = () -> cursorStandby();
        mapCursor.setExecuteMethod(method);
        mapCursorX = ally.getCoordinate().getX();
        mapCursorY = ally.getCoordinate().getY();
        Point local = map.getTiles()[mapCursorX][mapCursorY].getSprite().getLocation();
        this.mapCursor.setLocation(local);
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,0,null,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
    }

    /**
     * Runs when a skill is picked and again on each cursor confirm, because it registers itself as
     * the cursor hook. When the cursor is on an occupied tile in the skill range, it locks the
     * cursor, shows that occupant's name, HP and MP, and sets the next confirm to
     * commandActShowRadius.
     */
    private void commandActSelection(Ally ally, ArrayList<Tile> skillRange, Skill skill) {
        menu.hide();
        battleCommands.hide();
        showAttackRange(skillRange);
        Runnable method = () -> commandActSelection(ally, skillRange, skill);
        mapCursor.setExecuteMethod(method);
        Runnable cancelMethod = () -> cancelCommandActSelection(skillRange);
        battleCommands.setCancelMethod(cancelMethod);
        // Unlocked so the player can move onto a target. It is locked again below once an occupied
        // in-range tile is under the cursor.
        cursorLock = false;
        Tile target = battle.getMap().getTiles()[mapCursorX][mapCursorY];
        String defenderText = "";
        String defenderParamText = "";
        for (Tile i : skillRange) {
            // Empty tiles in range cannot be chosen. Any occupant qualifies, whichever side it is
            // on.
            if (i.getOccupant() != null && i.equals(target)) {
                BaseCharacter occupant = i.getOccupant();
                System.out.println(occupant.getName());
                cursorLock = true;
                defender.updateText(i.getOccupant().getName());
                defenderText = i.getOccupant().getName();
                defender.show();
                defenderParameters.updateText("HP: " + occupant.getTotalHp() + " / " + occupant.getTotalHpMax() + 
                "\nMP: " + occupant.getTotalMp() + " / " + occupant.getTotalMpMax());
                defenderParamText = "HP: " + occupant.getTotalHp() + " / " + occupant.getTotalHpMax() + 
                "\nMP: " + occupant.getTotalMp() + " / " + occupant.getTotalMpMax();
                defenderParameters.show();
                // defenderText and defenderParamText are reassigned above, so effectively final
                // copies are needed for the lambda to capture them.
                String aux1 = defenderText;
                String aux2 = defenderParamText;
                Runnable methodConfirm = () -> commandActShowRadius(target, skillRange, skill, aux1, aux2);
                mapCursor.setExecuteMethod(methodConfirm);
                System.out.println("Command Act Selection");
                break;
            }
        }
        ArrayList<Coordinate> skillRangeCoordinate = extractCoordinates(skillRange);
        int tileState = 0;
        if(skillRange.size() != 0) {
            tileState = skillRange.get(0).state;
        }
        // Carries the defender texts so the same name and stats can be shown elsewhere; they are
        // empty strings when no target was found.
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileState,skillRangeCoordinate,null,-1,-1,-1,-1,true,defenderText,defenderParamText,false,null,false,null,false,battle.getActiveUnitIndex(),false));
    }

    /**
     * Clears the skill highlight and target windows, then returns to the main menu with the cursor
     * locked.
     */
    private void cancelCommandActSelection(ArrayList<Tile> skillRange) {
        System.out.println("Cancel Command Act Selection");
        hideRange(skillRange);
        menu.show();
        menu.enable();
        battleCommands.hide();
        battleCommands.disable();
        confirmation.hide();
        cursorLock = true;
        defender.hide();
        defenderParameters.hide();
        Runnable method = () -> cursorStandby();
        mapCursor.setExecuteMethod(method);
        ArrayList<Coordinate> moveRangeCoordinate = extractCoordinates(skillRange);
        int tileState = 0;
        if(skillRange.size() != 0) {
            tileState = skillRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileState,moveRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
    }

    /**
     * Highlights the tiles a skill affects around the chosen target, shows accuracy and the damage
     * range, and collects the occupants of those tiles as targets. The next cursor confirm goes to
     * commandActConfirm.
     */
    private void commandActShowRadius(Tile target, ArrayList<Tile> skillRange, Skill skill, String defenderText, String defenderParamText) {
        System.out.println("Command Act Show Radius");
        ArrayList<Tile> radiusRange = skill.showRadius(map.getTiles(), target.getCoordinate());
        showRadiusRange(radiusRange);
        Runnable methodCancel = () -> cancelCommandActShowRadius(target, skillRange, radiusRange);
        battleCommands.setCancelMethod(methodCancel);
        // Integer arithmetic truncates. With static value 55 and variability 10, lower is 55 × 90
        // / 100 = 49 and higher is 55 × 110 / 100 = 60.
        int lower = (skill.getStaticValue() * (100 - skill.getVariability())) / 100;
        int higher = (skill.getStaticValue() * (100 + skill.getVariability())) / 100;
        int numberOfHits = skill.getNumberOfHits();
        String accuracy = "Precisão: " + skill.getSkillAccuracy() + "%";
        String damage = "Dano: " + lower + "~" + higher + "    (x" + numberOfHits + ")";
        accuracyAndDamage.updateText(accuracy + "\n" + damage);
        accuracyAndDamage.show();
        // Targets follow the order of the radius tiles. Empty tiles add nothing, so the array can
        // be shorter than the radius.
        ArrayList<BaseCharacter> targets = new ArrayList<BaseCharacter>();
        for (Tile i : radiusRange) {
            if(i.getOccupant() != null)
                targets.add(i.getOccupant());
        }
        BaseCharacter[] targets2 = new BaseCharacter[targets.size()];
        for (int i = 0; i < targets.size(); i++) {
            targets2[i] = targets.get(i);
        }
        // The arguments are captured now, so the later confirm uses this target set and these
        // texts even if tiles change in between.
        Runnable methodConfirm = () -> commandActConfirm(targets2, skillRange, radiusRange, skill, defenderText, defenderParamText, accuracy, damage);
        mapCursor.setExecuteMethod(methodConfirm);
        ArrayList<Coordinate> radiusRangeCoordinate = extractCoordinates(radiusRange);
        int tileState = 0;
        if(radiusRange.size() != 0) {
            tileState = radiusRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileState,radiusRangeCoordinate,null,-1,-1,-1,-1,true,defenderText,defenderParamText,true,accuracy + "\n" + damage,false,null,false,battle.getActiveUnitIndex(),false));
    }
 
    /**
     * Backs out of the radius view. It clears both highlights, hides the target and damage windows
     * and returns to the main menu. Two messages are sent, skill range first and then radius.
     */
    private void cancelCommandActShowRadius(Tile target, ArrayList<Tile> skillRange, ArrayList<Tile> radiusRange) {
        System.out.println("Cancel Command Act Show Radius");
        // Radius first, then skill range. Tiles in both lists end at state 0 either way.
        hideRange(radiusRange);
        hideRange(skillRange);
        menu.show();
        menu.enable();
        battleCommands.hide();
        battleCommands.disable();
        confirmation.hide();
        accuracyAndDamage.hide();
        cursorLock = true;
        defender.hide();
        defenderParameters.hide();
        Runnable method = () -> cursorStandby();
        mapCursor.setExecuteMethod(method);
        ArrayList<Coordinate> skillRangeCoordinate = extractCoordinates(skillRange);
        ArrayList<Coordinate> radiusRangeCoordinate = extractCoordinates(radiusRange);
        int tileStateSkill = 0;
        int tileStateRadius = 0;
        if(skillRange.size() != 0) {
            tileStateSkill = skillRange.get(0).state;
        }
        if(radiusRange.size() != 0) {
            tileStateRadius = skillRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileStateSkill,skillRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileStateRadius,radiusRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
    }
 
    /**
     * Asks for a final confirmation. Confirming runs commandActExecuteHits with the captured
     * targets, and the skill menu's cancel resets everything through cancelCommandActExecuteHits.
     */
    private void commandActConfirm(BaseCharacter[] targets, ArrayList<Tile> skillRange, ArrayList<Tile> radiusRange, Skill skill, String defenderText, String defenderParamText, String accuracy, String damage) {
        System.out.println("Command Act Confirm");
        confirmation.show();
        Runnable methodConfirm = () -> commandActExecuteHits(targets, skillRange, radiusRange, skill);
        mapCursor.setExecuteMethod(methodConfirm);
        Runnable methodCancel = () -> cancelCommandActExecuteHits(skillRange, radiusRange);
        battleCommands.setCancelMethod(methodCancel);
        ArrayList<Coordinate> skillRangeCoordinate = extractCoordinates(skillRange);
        ArrayList<Coordinate> radiusRangeCoordinate = extractCoordinates(radiusRange);
        int tileStateSkill = 0;
        int tileStateRadius = 0;
        if(skillRange.size() != 0) {
            tileStateSkill = skillRange.get(0).state;
        }
        if(radiusRange.size() != 0) {
            tileStateRadius = radiusRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileStateSkill,skillRangeCoordinate,null,-1,-1,-1,-1,true,defenderText,defenderParamText,true,accuracy + "\n" + damage,false,null,false,battle.getActiveUnitIndex(),false));
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileStateRadius,radiusRangeCoordinate,null,-1,-1,-1,-1,true,defenderText,defenderParamText,true,accuracy + "\n" + damage,false,null,false,battle.getActiveUnitIndex(),false));
    }

    /**
     * Applies the skill. It reports damage and hit count per target, removes targets left at 0 HP
     * from their tiles, resets the UI, blocks a second act this turn and shows a victory or defeat
     * screen when the battle reports one.
     */
    public void commandActExecuteHits(BaseCharacter[] targets, ArrayList<Tile> skillRange, ArrayList<Tile> radiusRange, Skill skill) {
        System.out.println("Command Act Execute Hits");
        // Row i is read as the result for targets[i]: column 0 is damage and column 1 is hit
        // count. targets must have at least as many entries as there are rows.
        int[][] skillExecutionResults = skill.executeSkill(targets);
        // Shows the first target's stats, so at least one target is expected.
        defenderParameters.updateText("HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + 
        "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax());
        accuracyAndDamage.hide();
        String notification = "";
        for (int i = 0; i < skillExecutionResults.length; i++) {
            // A row of {30, 2} for a target named Slime adds "Slime recebeu 30 de dano e 2
            // golpes." followed by a newline.
            notification += targets[i].getName() + " recebeu " + skillExecutionResults[i][0] + " de dano e " + skillExecutionResults[i][1] + " golpes.\n";
            // Only an HP of exactly 0 counts as death here.
            if (targets[i].getTotalHp() == 0) { 
                targets[i].die();
                // libera o tile ocupado pelo alvo morto
                for (Tile tile : radiusRange) {
                    // Matches by reference and searches only the radius tiles. The loop stops at
                    // the first match.
                    if (tile.getOccupant() == targets[i]) {
                        tile.setOccupant(null);
                        break;
                    }
                }
                // The whole grid is redrawn after each death so the cleared tile shows as empty.
                drawMap();
                System.out.println("MORREU " + targets[i].getName());
            }
        }
        info.updateText(notification);
        info.show();

        // One-shot timer that hides the results text after 5000 ms.
        Timer infoTimer = new Timer(5000, new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        info.hide();
                    }
                });
        infoTimer.setRepeats(false);
        infoTimer.start();
        menu.resetConfirmation();
        confirmation.hide();
        // This resets the menus and windows and also sends two messages. Those two go out before
        // the two notification messages sent at the end of this method.
        cancelCommandActExecuteHits(skillRange, radiusRange);
        Runnable method = () -> cursorStandby();
        mapCursor.setExecuteMethod(method);
        Runnable methodMenu = () -> commandStandby();
        // Agir now only locks the cursor until commandWait or resetMenu restores commandAct.
        menu.getOptions()[1].setExecuteMethod(methodMenu); 

        //Ver se é vitória
        if (battle.victory()) {
            // scene de vitória
            System.out.println("-----------------------VITORY-----------------------");
            // The hooks of skill options 0 to 2 are then set to no-ops, so the skill menu needs at
            // least three options.
            battleResults.updateText(victoryString);
            battleResults.show();
            Runnable methodStandby = () -> commandStandby();
            battleCommands.getOptions()[0].setExecuteMethod(methodStandby);
            battleCommands.getOptions()[1].setExecuteMethod(methodStandby);
            battleCommands.getOptions()[2].setExecuteMethod(methodStandby);
        }
        //Ver derrota
        if (battle.defeat()) {
            // scene de derrota
            System.out.println("-----------------------DEFEAT-----------------------");
            // Same handling as victory. If both checks were true, the defeat text would overwrite
            // the victory text.
            battleResults.updateText(defeatString);
            battleResults.show();
            Runnable methodStandby = () -> commandStandby();
            battleCommands.getOptions()[0].setExecuteMethod(methodStandby);
            battleCommands.getOptions()[1].setExecuteMethod(methodStandby);
            battleCommands.getOptions()[2].setExecuteMethod(methodStandby);
        }

        ArrayList<Coordinate> skillRangeCoordinate = extractCoordinates(skillRange);
        ArrayList<Coordinate> radiusRangeCoordinate = extractCoordinates(radiusRange);
        int tileStateSkill = 0;
        int tileStateRadius = 0;
        if(skillRange.size() != 0) {
            tileStateSkill = skillRange.get(0).state;
        }
        if(radiusRange.size() != 0) {
            tileStateRadius = skillRange.get(0).state;
        }
        // Two messages with the notification text, one for the skill range and one for the radius.
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileStateSkill,skillRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,true,notification,false,battle.getActiveUnitIndex(),false));
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileStateRadius,radiusRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,true,notification,false,battle.getActiveUnitIndex(),false));
    }

    /**
     * Resets to the main menu after hits or a cancel. It clears both highlights, hides the target,
     * damage and confirmation windows and locks the cursor with a no-op confirm.
     */
    private void cancelCommandActExecuteHits(ArrayList<Tile> skillRange, ArrayList<Tile> radiusRange) {
        System.out.println("Cancel Command Act Execute Hits");
        hideRange(radiusRange);
        hideRange(skillRange);
        menu.show();
        menu.enable();
        battleCommands.hide();
        battleCommands.disable();
        confirmation.hide();
        accuracyAndDamage.hide();
        cursorLock = true;
        defender.hide();
        defenderParameters.hide();
        Runnable method = () -> cursorStandby();
        mapCursor.setExecuteMethod(method);

        ArrayList<Coordinate> skillRangeCoordinate = extractCoordinates(skillRange);
        ArrayList<Coordinate> radiusRangeCoordinate = extractCoordinates(radiusRange);
        int tileStateSkill = 0;
        int tileStateRadius = 0;
        if(skillRange.size() != 0) {
            tileStateSkill = skillRange.get(0).state;
        }
        if(radiusRange.size() != 0) {
            tileStateRadius = skillRange.get(0).state;
        }
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileStateSkill,skillRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,tileStateRadius,radiusRangeCoordinate,null,-1,-1,-1,-1,false,null,null,false,null,false,null,false,battle.getActiveUnitIndex(),false));
        
    }

    /**
     * Ends the unit's action. It hides and resets the menu, puts back the move and act hooks that
     * earlier steps may have replaced, clears minhaVez and sends a message with the end-of-turn
     * flags set.
     */
    public void commandWait() throws InterruptedException {
        menu.hide();
        // Both reset calls run before the hooks are rewired, so the menu starts the next turn
        // fresh.
        menu.reset();
        menu.resetConfirmation();
        menu.disable();
        confirmation.hide();
        cursorLock = true;
        Runnable method = () -> commandMove();
        menu.getOptions()[0].setExecuteMethod(method);
        Runnable method2 = () -> commandAct();
        menu.getOptions()[1].setExecuteMethod(method2);
        minhaVez=false;
        sceneManager.enviarJogada(new JogadaNetGames(battle.getRoundOrder(),battle.getRoundOrder(),false,-1,-1,-1,mapCursorX,mapCursorY,0,null,null,-1,-1,-1,-1,false,null,null,false,null,false,null,true,battle.getActiveUnitIndex(),true));
    }

    // passa o turno e a próxima unidade age com habilidade e alvo sorteados
    public void passTurnBattleScene() throws InterruptedException {
    	// Advances the battle first, so getActiveUnit below returns the next unit in the order.
    	battle.passTurn();
    	
        Random random = new Random();
        // The skill index is drawn from the first enemy's skill list, and the foe index from the
        // ally count. Each list must have at least one entry, because Random.nextInt throws on a
        // bound of 0.
        int chosenSkill = random.nextInt(battle.getEnemies()[0].getSkillList().size());
        int chosenFoeIndex = random.nextInt(battle.getAllies().length);
        battle.getActiveUnit().turn(this,chosenSkill,chosenFoeIndex, 0,true);
    }

    //quando for o turno do aliado
    public void allyTurnStart(int posicaoAliado) {
    	// Only the side whose posicao matches the given index gets the menu shown and enabled.
    	if(posicao==posicaoAliado) {
    		menu.show();
            menu.enable();
    	}
        
    } 

    /**
     * Puts back the hooks the constructor installs: a no-op cursor confirm, a locked cursor, the
     * move, act and wait options, and a cancel that only locks the cursor.
     */
    public void resetMenu() {
    	Runnable cursorStandby = () -> cursorStandby();
        mapCursor.setExecuteMethod(cursorStandby);
        this.cursorLock = true;
        Runnable method = () -> commandMove();
        menu.getOptions()[0].setExecuteMethod(method);
        Runnable method2 = () -> commandAct();
        menu.getOptions()[1].setExecuteMethod(method2);
        Runnable method3 = () -> {
            try {
                commandWait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };
        menu.getOptions()[2].setExecuteMethod(method3);
        Runnable cancelMethod = () -> commandStandby();
        menu.setCancelMethod(cancelMethod);
    }
    
    /**
     * Applies a round order received from elsewhere, then runs the new active unit's turn with the
     * given skill, foe and validity values.
     */
    public void battleStart(BaseCharacter[] roundOrder, int chosenSkillReceived, int chosenFoeReceived, int validChosenReceived, boolean selectedFoeIsInRange) throws InterruptedException {
        battle.setRoundOrder(roundOrder); 
        battle.getActiveUnit().turn(this, chosenSkillReceived, chosenFoeReceived, validChosenReceived, selectedFoeIsInRange);
        
    }

    /**
     * Moves the panels to the opposite edge from the cursor's area. If tiles sit at 48 pixels
     * each, rows 0 to 2 cover y 0 to 144, where the top panels are placed.
     */
    private void relocateUi() {
        // With mapCursorY at 2 the panels move to y 370. With mapCursorY at 3 they go back to the
        // top.
        if (mapCursorY <= 2) {
            this.attacker.setLocation(0, 370);
            this.attackerParameters.setLocation(80, 370);
            this.turnOrder.setLocation(0, 450);
            this.defender.setLocation(688, 370);
            this.defenderParameters.setLocation(510, 370);
        } else {
            this.attacker.setLocation(0, 0);
            this.attackerParameters.setLocation(80, 0);
            this.turnOrder.setLocation(0, 80);
            this.defender.setLocation(688, 0);
            this.defenderParameters.setLocation(510, 0);
        }

        // At 48 pixels per tile, columns 3 to 12 span x 144 to 624, the same width as info at x
        // 144 with width 480. Rows 8 and 9 span y 384 to 480, which overlaps info at y 420.
        if (mapCursorX >= 3 && mapCursorX <= 12 && mapCursorY >= 8 && mapCursorY <= 9) {
            this.info.setLocation(144, 320);
        } else {
            this.info.setLocation(144, 420);
        }
    }
    
    /**
     * Every key first goes to the cursor, the main menu and the skill menu, in that order. Only
     * after that are W, A, S and D used to move the cursor, and only while cursorLock is false.
     */
    public void inputManager(KeyEvent e) throws InterruptedException {
        mapCursor.inputManager(e);
        menu.inputManager(e);
        battleCommands.inputManager(e);
        // Each move calls relocateUi, so the panels follow the cursor's new row and column.
        if (!cursorLock) {
            if (e.getKeyCode() == KeyEvent.VK_W) {
                cursorMoveVertical(false);
                relocateUi();
            }
            if (e.getKeyCode() == KeyEvent.VK_S) {
                cursorMoveVertical(true);
                relocateUi();
            }
            if (e.getKeyCode() == KeyEvent.VK_A) {
                cursorMoveHorizontal(false);
                relocateUi();
            }
            if (e.getKeyCode() == KeyEvent.VK_D) {
                cursorMoveHorizontal(true);
                relocateUi();
            }
        }
    }


    /**
     * Marks the tiles as state 1 and swaps their look, keeping any occupant drawn.
     */
    public void showMovementRange(ArrayList<Tile> range) {
        for (Tile tile : range) {
            tile.state = 1;
            if (tile.getOccupant() != null) {
                tile.getSprite().changeTile("Movement", tile.getOccupant());
            } else {
                tile.getSprite().changeTile("Movement", null);
            }
        }
    }

    /**
     * Marks the tiles as state 2, the state drawMap paints with the Attack image.
     */
    public void showAttackRange(ArrayList<Tile> range) {
        for (Tile tile : range) {
            tile.state = 2;
            if (tile.getOccupant() != null) {
                tile.getSprite().changeTile("Attack", tile.getOccupant());
            } else {
                tile.getSprite().changeTile("Attack", null);
            }
        }
    }

    /**
     * Marks the tiles as state 3, the state drawMap paints with the Radius image.
     */
    public void showRadiusRange(ArrayList<Tile> range) {
        for (Tile tile : range) {
            tile.state = 3;
            if (tile.getOccupant() != null) {
                tile.getSprite().changeTile("Radius", tile.getOccupant());
            } else {
                tile.getSprite().changeTile("Radius", null);
            }
        }
    }

    /**
     * Returns the coordinates in the same order as the tiles, or an empty list for an empty range.
     */
    public ArrayList<Coordinate> extractCoordinates(ArrayList<Tile> moveRange) {
        ArrayList<Coordinate> extracted = new ArrayList<Coordinate>();
        for (Tile tile : moveRange) {
            extracted.add(tile.getCoordinate());
        }
        return extracted;
    }


    /**
     * Maps coordinates back to tiles of the battle's grid by comparing x and y values. The result
     * follows the tile array's order, not the order of the input list. Each tile appears at most
     * once even if a coordinate repeats, and coordinates with no matching tile are dropped.
     */
    public ArrayList<Tile> convertCoordinates(ArrayList<Coordinate> coordinates) {
        ArrayList<Tile> converted = new ArrayList<Tile>();
        ArrayList<Tile> tilesArrayList = new ArrayList<Tile>();
        Tile[][] tiles = battle.getMap().getTiles();

        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                tilesArrayList.add(tiles[i][j]);
            }
        }

        for (int i = 0; i < tilesArrayList.size(); i++) { // pecorre lista de tile geral
            for (int j = 0; j < coordinates.size(); j++) { // percorre lista de coordenadas
                // Compares values, not references, so coordinates received from elsewhere still
                // match.
                if (coordinates.get(j).getX() == tilesArrayList.get(i).getCoordinate().getX() && coordinates.get(j).getY() == tilesArrayList.get(i).getCoordinate().getY()) {
                    converted.add(tilesArrayList.get(i)); // adiciona tile
                    break;
                }
            }
        }
        
        return converted;
    }

    /**
     * Sets the tiles back to state 0 with the Floor look, keeping any occupant drawn.
     */
    public void hideRange(ArrayList<Tile> range) {
        for (Tile tile : range) {
            tile.state = 0;
            if (tile.getOccupant() != null) {
                tile.getSprite().changeTile("Floor", tile.getOccupant());
            } else {
                tile.getSprite().changeTile("Floor", null);
            }
        }
    }

    /**
     * Cuts four 96 by 96 cells from one tile sheet and halves each to 48 by 48, the tile size used
     * by the panel and cursor. It also loads the hero and enemy sprite sheets.
     */
    private void loadTiles() {
        String path = "resources/images/tiles/Tiles";
        String extension = ".png";
        this.floor = loadSprite(path + extension);
        this.attack = loadSprite(path + extension);
        this.move = loadSprite(path + extension);
        this.radius = loadSprite(path + extension);
        // Each field first holds the whole sheet and is then replaced by its own cell at the given
        // offsets.
        this.floor = floor.getSubimage(384, 576, 96, 96);
        this.attack = attack.getSubimage(480, 96, 96, 96);
        this.move = move.getSubimage(288, 96, 96, 96);
        this.radius = radius.getSubimage(384, 96, 96, 96);

        Random random = new Random();
        String[] heroes = { "resources/images/tiles/Actor1.png" };
        String[] monsters = { "resources/images/tiles/Monster1.png" };
        // Each array has one entry, so nextInt(1) always returns 0 and the same file is loaded.
        this.heroSprite = loadSprite(heroes[random.nextInt(heroes.length)]);
	    this.enemySprite = loadSprite(monsters[random.nextInt(monsters.length)]);

        double scale = 0.5;

        // The destination buffer is half the source size, so a 96 by 96 cell becomes 48 by 48.
        BufferedImage aux = new BufferedImage(this.floor.getWidth()/2, this.floor.getHeight()/2, BufferedImage.TYPE_INT_ARGB);
        aux = this.rescale(floor, aux, scale, scale);
        BufferedImage aux1 = new BufferedImage(this.attack.getWidth()/2, this.attack.getHeight()/2, BufferedImage.TYPE_INT_ARGB);
        aux1 = this.rescale(attack, aux1, scale, scale);

        BufferedImage aux2 = new BufferedImage(this.move.getWidth()/2, this.move.getHeight()/2, BufferedImage.TYPE_INT_ARGB);
        aux2 = this.rescale(move, aux2, scale, scale);

        BufferedImage aux3 = new BufferedImage(this.radius.getWidth()/2, this.radius.getHeight()/2, BufferedImage.TYPE_INT_ARGB);
        aux3 = this.rescale(radius, aux3, scale, scale);

        floor = aux;
        attack = aux1;
        move = aux2;
        radius = aux3;
        
    }

    /**
     * On an IOException the stack trace is printed and null is returned, so callers get null
     * rather than an exception.
     */
    private BufferedImage loadSprite(String file) {
        BufferedImage sprite = null;
        try {
            sprite = ImageIO.read(new File(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sprite;
    }

    /**
     * Scales source into destination with bilinear interpolation and returns the filled
     * destination. source and destination must be different images.
     */
    private BufferedImage rescale(BufferedImage source, BufferedImage destination, double xRatio, double yRatio) {
        AffineTransform affineTransform = new AffineTransform();
        affineTransform.scale(xRatio, yRatio);
        AffineTransformOp scaleOp = new AffineTransformOp(affineTransform, AffineTransformOp.TYPE_BILINEAR);
        return scaleOp.filter(source, destination);
    }

    public Battle getBattle() {
        return battle;
    }

    public boolean isBattleStart() {
        return battleStart;
    }

    /**
     * The only place battleStart changes.
     */
    public void setBattleStart(boolean battleStart) {
        this.battleStart = battleStart;
    }

    public int getPosicao() {
        return posicao;
    }

    /**
     * Sets the index that allyTurnStart compares against.
     */
    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public int getMapCursorX() {
        return mapCursorX;
    }

    /**
     * Changes only the index. The cursor window is not moved and the value is not checked against
     * the grid.
     */
    public void setMapCursorX(int mapCursorX) {
        this.mapCursorX = mapCursorX;
    }

    public int getMapCursorY() {
        return mapCursorY;
    }

    /**
     * Same as setMapCursorX: the cursor window stays where it is and the value is not
     * bounds-checked.
     */
    public void setMapCursorY(int mapCursorY) {
        this.mapCursorY = mapCursorY;
    }

    public Map getMap() {
        return map;
    }

	public boolean isMinhaVez() {
		return minhaVez;
	}

	/**
	 * Apart from commandWait clearing it, this setter is the only way minhaVez changes.
	 */
	public void setMinhaVez(boolean minhaVez) {
		this.minhaVez = minhaVez;
	}

	public SceneManager getSceneManager() {
		return sceneManager;
	}
    
}
