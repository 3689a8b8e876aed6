/*
 * Drives a computer-controlled battle unit. The no-argument constructor rolls random stats and
 * takes a subset of the skill database. turn picks a skill and an ally to hit, by random draw or
 * from indices passed in. It uses getEffRange to test whether the foe is reachable, then looks for
 * a standing tile whose skill range covers the foe, calling commandActExecuteHits if one exists
 * and moveAction if not. Each visible step is a one-shot Swing Timer started at once with a fixed
 * delay, so the delays set the order, and most steps are also sent as a JogadaNetGames through the
 * scene manager's proxy.
 */
package system.character;

import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;

import graphics.scene.BattleScene;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.Timer;

import system.battle.Coordinate;
import system.battle.Tile;
import system.item.skill.Skill;
import system.loaders.DatabaseLoader;
import system.managers.Battle;
import system.managers.JogadaNetGames;

public class Enemy extends BaseCharacter implements Jogada {
	
	/**
	 * Fixed stream id for Java serialization; instances written with a different id cannot be read
	 * back.
	 */
	private static final long serialVersionUID = -5732577619496822995L;
	
	/**
	 * Sets only the name and the two movement limits; stats, traits and skills stay as
	 * BaseCharacter leaves them, and turn reads skills.length, so skills must be filled before
	 * turn runs.
	 */
	public Enemy(String name, int movement, int jump) {
		this.name = name;
		this.movement = movement;
		this.jump = jump;
	}
	
	/**
	 * Rolls a fresh enemy: neutral elements, random base stats handed to traits, and a skill list
	 * copied from the database.
	 */
	public Enemy() {
		Random random = new Random();

		// Every element starts neutral.
		traits.setElementMelee(CharacterTraits.NEUTRAL);
		traits.setElementRanged(CharacterTraits.NEUTRAL);
		traits.setElementNonElemental(CharacterTraits.NEUTRAL);
		traits.setElementFire(CharacterTraits.NEUTRAL);
		traits.setElementIce(CharacterTraits.NEUTRAL);
		traits.setElementThunder(CharacterTraits.NEUTRAL);
		traits.setElementWind(CharacterTraits.NEUTRAL);
		traits.setElementDragon(CharacterTraits.NEUTRAL);
		
		// Each roll is nextInt(n) plus a base, giving base to base + n - 1: movement 3 or 4, HP 75
		// to 124, MP 10 to 19, attack 20 to 39, defense 10 to 19, speed 20 to 39. Jump is fixed at
		// 2.
		movement = random.nextInt(2) + 3;
		jump = 2;
		
		// Current and maximum are set together, so the enemy starts full; a roll of 30 gives 105 /
		// 105 HP.
		totalHp = totalHpMax = random.nextInt(50) + 75;
		totalMp = totalMpMax = random.nextInt(10) + 10;
		
		int attack = random.nextInt(20) + 20;
		int defense = random.nextInt(10) + 10;
		int speed = random.nextInt(20) + 20;
		
		// The main stats go to traits in this order: current HP, max HP, current MP, max MP,
		// attack, defense, speed. Attack, defense and speed exist only in this array and in
		// traits.
		int[] parameters = new int[] {totalHp, totalHpMax, totalMp, totalMpMax, attack, defense, speed};			
		double[] secondaryParameters = new double[] {95, 5, 10, 0, 0};	
		
		traits.setMainParameters(parameters);
		traits.setSecondaryParameters(secondaryParameters);
		traits.clearParametersModifier();
		traits.clearSecondaryParametersModifier();
		traits.clearElementalDefenses();
		
		// The database result is cast to Skill[] and copied without the six entries at indices 8
		// to 13, so skills gets length - 6 slots. The copy fits only when the database holds at
		// least 14 skills; with fewer, an index runs past the new array.
		Skill[] skillsAux = (Skill[])DatabaseLoader.loadDatabase("skills");	
		skills = new Skill[skillsAux.length - 6];
		// Indices 0 to 7 keep their place and every index from 14 on moves down six, e.g.
		// skillsAux[14] lands in skills[8]. Each copied skill gets this enemy as its user.
		for (int i = 0; i < skillsAux.length; i++) {
			if ((i < 8) || (i > 13)) {
				if (i < 8) {
					skills[i] = skillsAux[i];
					skills[i].setUser(this);
				}
				if (i > 12) {
					skills[i - 6] = skillsAux[i];
					skills[i - 6].setUser(this);
				}
			}
		}

	}

	@Override
	public void turn(BattleScene battleScene, int chosenSkillReceived, int chosenFoeReceived, int validChosenReceived, boolean selFoeIsInRange) throws InterruptedException {
		if (!dead) {
			
			// Announces the turn with this enemy's current position. A NaoJogandoException from
			// the send is only printed, and the turn still plays out locally.
			try {
				JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, coordinates.getX(), coordinates.getY(), 0, null, null, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
					battleScene.getSceneManager().getProxy().enviaJogada(jogada);
			} catch (NaoJogandoException e1) {
				e1.printStackTrace();
			}
			
			// The HUD shows a 1-based turn count: active index 2 in a round of 5 units reads "3 /
			// 5".
			int current = battleScene.getBattle().getActiveUnitIndex() + 1;
			int total = battleScene.getBattle().getRoundOrder().length;
			Battle battle = battleScene.getBattle();
			
			// The attacker panel shows this enemy's name and its HP and MP before any action.
			battleScene.attacker.updateText(name);
			battleScene.attackerParameters.updateText("HP: " + this.getTotalHp() + " / " + this.getTotalHpMax() + "\nMP: " + this.getTotalMp() + " / " + this.getTotalMpMax());
			battleScene.turnOrder.updateText(current + " / " + total);
			// Tiles are indexed [x][y]. The cursor jumps to the enemy's own tile, and thisTile is
			// reused below as the stand-still candidate.
			Tile thisTile = battle.getMap().getTiles()[coordinates.getX()][coordinates.getY()];
			battleScene.mapCursor.setLocation(thisTile.getSprite().getLocation());
			
			Tile[][] battleMap = battle.getMap().getTiles();
			
			Random random = new Random();
			// The random draws always happen. Any received index of 0 or more then replaces them,
			// so a caller can force a given skill and foe, while -1 keeps the draw. A received
			// index is not range-checked here.
			chosenSkill = random.nextInt(skills.length);
			chosenFoeIndex = random.nextInt(battle.getAllies().length);
			
			if (chosenSkillReceived > -1) {
				chosenSkill = chosenSkillReceived;
			}
			if (chosenFoeReceived > -1) {
				chosenFoeIndex = chosenFoeReceived;
			}
			
			// Reach is movement plus the skill's maximum range: movement 4 and max range 2 give 6.
			// getEffRange uses that value both as its step count and as its height allowance.
			int effectiveRange = movement + skills[chosenSkill].getMaxRange();
			BaseCharacter chosenFoe = battle.getAllies()[chosenFoeIndex];
			// getEffRange ignores occupants and jump, so it is only a coarse test. Whether a real
			// attack spot exists is decided from moveRange below.
			ArrayList<Tile> effRange = getEffRange(battle.getMap().getTiles(), this.coordinates, effectiveRange);
			ArrayList<Tile> moveRange = ShowMovementRange(battleMap);

			// With nowhere to move, skill 0 is forced, replacing even a received skill index.
			if (moveRange.size() == 0) {
				chosenSkill = 0;
			}
			
			boolean selectedFoeIsInRange = false;

			// The foe counts as in reach when some tile's occupant has a name equal by == to the
			// chosen foe's name. The first match ends the scan.
			for (Tile tile : effRange) {
				if (tile.getOccupant() != null && tile.getOccupant().name == chosenFoe.name) {
					selectedFoeIsInRange = true;
					break;
				}
			}	

			if (selectedFoeIsInRange) {	
				System.out.println("AQUI 3 -------------------------");
				// skillRange is asked without a position and radiusRange is centred on the foe.
				// Both are passed on for display, and radiusRange decides who is hit.
				ArrayList<Tile> skillRange = skills[chosenSkill].showSkillRange(battleMap);
				ArrayList<Tile> radiusRange = skills[chosenSkill].showRadius(battleMap, chosenFoe.getCoordinate());
				ArrayList<Tile> affected = new ArrayList<Tile>();

				// Every occupied tile in the radius is hit, whoever stands there, including this
				// enemy or its own side if the radius covers them.
				for (Tile tile: radiusRange) {
					if (tile.getOccupant() != null) {
						affected.add(tile);
					}
				}
				
				int targetX = this.getCoordinate().getX();
				int targetY = this.getCoordinate().getY();

				ArrayList<Tile> validPositions = new ArrayList<Tile>();
				// The current tile joins the candidates so the enemy may attack without moving.
				moveRange.add(thisTile);

				// Tries each candidate standing tile and keeps those whose skill range, measured
				// from that tile, contains the foe's exact coordinates. continue l2 stops at the
				// first hit, so no tile is added twice.
				l2: for (Tile tile: moveRange) {
					ArrayList<Tile> tileSkillRange = skills[chosenSkill].showSkillRange(battleMap, tile.getCoordinate());

					for (Tile tile2 : tileSkillRange) {
						if (tile2.getCoordinate().getX() == chosenFoe.getCoordinate().getX() && tile2.getCoordinate().getY() == chosenFoe.getCoordinate().getY()) {
							validPositions.add(tile); 
							continue l2;
						}
					}
				}

				// The enemy attacks only from a position that lets the skill reach the foe. With none,
				// it moves as when the foe is out of range. The draw happens even when a received
				// index replaces it.
				if (validPositions.size() > 0) {
					validChosen = random.nextInt(validPositions.size());
					
					if (validChosenReceived > -1) {
						validChosen = validChosenReceived;
					}

					targetX = validPositions.get(validChosen).getCoordinate().getX();
					targetY = validPositions.get(validChosen).getCoordinate().getY();
					System.out.println("TARGET: " + targetX + " " + targetY + " | CURRENT: " + this.getCoordinate().getX() + " " + this.getCoordinate().getY());

					Coordinate position = new Coordinate(targetX, targetY);
					// targets follows radiusRange order. commandActExecuteHits shows and sends
					// targets[0] as the defender, so at least one occupied tile must lie in the
					// radius.
					BaseCharacter[] targets = new BaseCharacter[affected.size()];

					for (int i = 0; i < affected.size(); i++) {
						targets[i] = affected.get(i).getOccupant();
					}

					// commandActExecuteHits schedules the whole attack and its own turn pass, so
					// turn returns without starting the pass timer below.
					commandActExecuteHits(battleScene, targets, skillRange, radiusRange, skills[chosenSkill], position);

					System.out.println("Sou o " + name + " e escolhi a skill " + chosenSkillReceived + ", o alvo " + chosenFoeReceived + " e a posição válida de índice " + validChosenReceived + ". Alvo estava no alcance " + selectedFoeIsInRange);
					return;
				}
			}
			// Reached when the foe is out of reach, or when no candidate tile lets the skill cover
			// it.
			moveAction(battleScene);

			ActionListener mover = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                        try {
    						battleScene.passTurnBattleScene();
    					} catch (InterruptedException e1) {
    						e1.printStackTrace();
    					}
				}
			};
			// moveAction's last step fires at 3000 ms, so passing at 3300 ms lets the move land
			// first. With no tile to move to, only this pass runs.
			Timer timerMover = new Timer(3300, mover);
		    timerMover.setRepeats(false);
			timerMover.start();
			return;
		} else {
			// A dead enemy sends nothing and passes the turn at once, with no delay.
			battleScene.passTurnBattleScene();
		}
	}
	
	/**
	 * Moves to a random reachable tile in three steps at 1, 2 and 3 s. First it shows and sends
	 * the range, then it points the cursor at the chosen tile and sends it, and last it relocates
	 * on the map and sends the new position.
	 */
	private void moveAction(BattleScene battle) throws InterruptedException {
		ArrayList<Tile> moveRange = ShowMovementRange(battle.getBattle().getMap().getTiles());
		// The old tile is captured before any timer fires, so the redraw at 3 s still gets the
		// tile the enemy left.
		Tile enemyPosition = battle.getBattle().getMap().getTiles()[this.coordinates.getX()][this.coordinates.getY()];
		// With no tile to move to, the enemy stays, and turn passes the turn on its own timer.
		if (moveRange.size() == 0) {
			return;
		}
		// Drawn once so the cursor step and the move step use the same tile.
		int randomPosition = random.nextInt(moveRange.size());
		
		ActionListener mostrar = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				battle.showMovementRange(moveRange);
				battle.drawMap(moveRange, enemyPosition);
				System.out.println("MOSTRA");
				try {
					JogadaNetGames jogada = new JogadaNetGames(battle.getBattle().getRoundOrder(), battle.getBattle().getRoundOrder(), false, -1, -1, -1, coordinates.getX(), coordinates.getY(), 1, battle.extractCoordinates(moveRange), coordinates, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battle.getBattle().getActiveUnitIndex(), false);
						battle.getSceneManager().getProxy().enviaJogada(jogada);
				} catch (NaoJogandoException e1) {
					e1.printStackTrace();
				}
			}
		};
		// All three timers start here, together. Their delays of 1000, 2000 and 3000 ms, not the
		// code order, decide when each step runs on the Swing event thread.
		Timer parte1 = new Timer(1000, mostrar);
	    parte1.setRepeats(false);
	    parte1.start();
	    
	    ActionListener apontar = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				battle.mapCursor.setLocation(moveRange.get(randomPosition).getSprite().getLocation());
				System.out.println("MOVE");
				try {
					JogadaNetGames jogada = new JogadaNetGames(battle.getBattle().getRoundOrder(), battle.getBattle().getRoundOrder(), false, -1, -1, -1, moveRange.get(randomPosition).getCoordinate().getX(), moveRange.get(randomPosition).getCoordinate().getY(), 1, battle.extractCoordinates(moveRange), coordinates, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battle.getBattle().getActiveUnitIndex(), false);
						battle.getSceneManager().getProxy().enviaJogada(jogada);
				} catch (NaoJogandoException e1) {
					e1.printStackTrace();
				}
			}
		};
		Timer parte2 = new Timer(2000, apontar);
	    parte2.setRepeats(false);
	    parte2.start();
	    
    	// Inside an anonymous listener this names the listener, so the enemy is held in a local
    	// and passed to addOccupant.
    	Enemy enemy = this;
		
	    ActionListener moverDeFato = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				battle.hideRange(moveRange);
				// The occupant is removed from its current coordinates before it is added at the
				// chosen tile.
				battle.getBattle().getMap().removeOccupant(coordinates);
				battle.getBattle().getMap().addOccupant(enemy, moveRange.get(randomPosition).getCoordinate());
				battle.drawMap(moveRange, enemyPosition);
				System.out.println("PASSA");
				try {
					JogadaNetGames jogada = new JogadaNetGames(battle.getBattle().getRoundOrder(), battle.getBattle().getRoundOrder(), false, -1, -1, -1, coordinates.getX(), coordinates.getY(), 0, battle.extractCoordinates(moveRange), coordinates, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battle.getBattle().getActiveUnitIndex(), false);
						battle.getSceneManager().getProxy().enviaJogada(jogada);
				} catch (NaoJogandoException e1) {
					e1.printStackTrace();
				}
			}
		};
		Timer parte3 = new Timer(3000, moverDeFato);
	    parte3.setRepeats(false);
	    parte3.start();
	}
	
	/**
	 * Replays a move to a given position with the same 1, 2 and 3 s steps as the private
	 * moveAction, but sends nothing. The position is looked up in a fresh movement range. If it is
	 * absent, index 0 is used, and an empty range makes get(0) throw inside the listener.
	 */
	public void moveAction(BattleScene battle, Coordinate position) throws InterruptedException {
		ArrayList<Tile> moveRange = ShowMovementRange(battle.getBattle().getMap().getTiles());
		Tile enemyPosition = battle.getBattle().getMap().getTiles()[this.coordinates.getX()][this.coordinates.getY()];
		
		ActionListener mostrar = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				battle.showMovementRange(moveRange);
				battle.drawMap(moveRange, enemyPosition);
				System.out.println("MOSTRA");
			}
		};
		Timer parte1 = new Timer(1000, mostrar);
	    parte1.setRepeats(false);
	    parte1.start();
	    
	    ActionListener apontar = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each listener repeats the lookup because each runs on its own; a position
				// missing from moveRange falls back to the first tile.
				int x = 0;
				
				for (int i = 0; i < moveRange.size(); i++) {
					if (moveRange.get(i).getCoordinate().getX() == position.getX() && moveRange.get(i).getCoordinate().getY() == position.getY()) {
						x = i;
						break;
					}
				}
				
				battle.mapCursor.setLocation(moveRange.get(x).getSprite().getLocation());
				System.out.println("MOVE");
			}
		};
		Timer parte2 = new Timer(2000, apontar);
	    parte2.setRepeats(false);
	    parte2.start();
	    
    	Enemy enemy = this;
		
	    ActionListener moverDeFato = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				battle.hideRange(moveRange);
				int x = 0;
				
				for (int i = 0; i < moveRange.size(); i++) {
					if (moveRange.get(i).getCoordinate().getX() == position.getX() && moveRange.get(i).getCoordinate().getY() == position.getY()) {
						x = i;
						break;
					}
				}
				
				battle.getBattle().getMap().removeOccupant(coordinates);
				battle.getBattle().getMap().addOccupant(enemy, moveRange.get(x).getCoordinate());
				battle.drawMap(moveRange, enemyPosition);
				System.out.println("PASSA");
			}
		};
		Timer parte3 = new Timer(3000, moverDeFato);
	    parte3.setRepeats(false);
	    parte3.start();
	}

	/**
	 * Plays one attack: a move to position when any tile is reachable, then skill range, radius,
	 * defender panel, damage figures, result text and the turn pass, each on its own timer. The
	 * skill itself runs at call time, and deaths, victory and defeat are settled before any timer
	 * fires.
	 */
	public void commandActExecuteHits(BattleScene battleScene, BaseCharacter[] targets, ArrayList<Tile> skillRange, ArrayList<Tile> radiusRange, Skill skill, Coordinate position) throws InterruptedException {
		// The range is recomputed from the current tile and does not hold turn's stand-still
		// candidate. The lookups below fall back to its first tile when position is not in it.
		ArrayList<Tile> moveRange = ShowMovementRange(battleScene.getBattle().getMap().getTiles());
		Tile enemyPosition = battleScene.getBattle().getMap().getTiles()[this.coordinates.getX()][this.coordinates.getY()];
		
		System.out.println("ENEMY Command Act Execute Hits");

		// The full sequence, with the move, runs when any tile is reachable. The else branch
		// skips the move and runs the remaining steps 3 s earlier.
		if (moveRange.size() > 0) {
			// Timeline from the call: 1 s range, 2 s cursor, 3 s move, 4 s skill range, 5 s
			// radius, 6 s defender, 7 s damage figures, 10 s result text, 10.5 s turn pass, 15 s
			// result text hidden.
			ActionListener mostrar = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.showMovementRange(moveRange);
					battleScene.drawMap(moveRange, enemyPosition);
					System.out.println("MOSTRA");
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, coordinates.getX(), coordinates.getY(), 1, battleScene.extractCoordinates(moveRange), coordinates, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			};
			Timer parte1 = new Timer(1000, mostrar);
		    parte1.setRepeats(false);
		    parte1.start();
		    
		    ActionListener apontar = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int x = 0;
					for (int i = 0; i < moveRange.size(); i++) {
						if (moveRange.get(i).getCoordinate().getX() == position.getX() && moveRange.get(i).getCoordinate().getY() == position.getY()) {
							x = i;
							break;
						}
					}
					
					battleScene.mapCursor.setLocation(moveRange.get(x).getSprite().getLocation());
					System.out.println("MOVE");
					try {
						// Sends position rather than the current coordinates, since the cursor now
						// points at the destination.
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 1, battleScene.extractCoordinates(moveRange), position, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			};
			Timer parte2 = new Timer(2000, apontar);
		    parte2.setRepeats(false);
		    parte2.start();
		    
	    	Enemy enemy = this;
			
		    ActionListener moverDeFato = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.hideRange(moveRange);
					int x = 0;
					
					for (int i = 0; i < moveRange.size(); i++) {
						if (moveRange.get(i).getCoordinate().getX() == position.getX() && moveRange.get(i).getCoordinate().getY() == position.getY()) {
							x = i;
							break;
						}
					}
					
					battleScene.getBattle().getMap().removeOccupant(coordinates);
					battleScene.getBattle().getMap().addOccupant(enemy, moveRange.get(x).getCoordinate());
					battleScene.drawMap(moveRange, enemyPosition);
					System.out.println("PASSA");
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, coordinates.getX(), coordinates.getY(), 0, battleScene.extractCoordinates(moveRange), coordinates, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			};
			Timer parte3 = new Timer(3000, moverDeFato);
		    parte3.setRepeats(false);
		    parte3.start();
			
			Timer skillRangeTimer = new Timer(4000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					// The skill range is measured from position, where the enemy stands after the
					// 3 s move.
					ArrayList<Tile> skillRangeFromPosition = skill.showSkillRange(battleScene.getBattle().getMap().getTiles(), position);
					battleScene.showAttackRange(skillRangeFromPosition);
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 2, battleScene.extractCoordinates(skillRangeFromPosition), position, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			skillRangeTimer.setRepeats(false);
			skillRangeTimer.start();
			
			Timer radiusRangeTimer = new Timer(5000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.showRadiusRange(radiusRange);
					try {
						// targets[0]'s coordinates go out with the radius tiles, so targets must
						// not be empty when this fires.
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, targets[0].getCoordinate().getX(), targets[0].getCoordinate().getY(), 3, battleScene.extractCoordinates(radiusRange), position, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			radiusRangeTimer.setRepeats(false);
			radiusRangeTimer.start();
			
			Timer showStuffTimer = new Timer(6000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The defender panel covers targets[0] only. Its HP already reflects the hit,
					// because executeSkill ran when the method was called.
					battleScene.defenderParameters.updateText("HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax());
					battleScene.defender.updateText(targets[0].getName());
					battleScene.defender.show();
					//Aqui tem que enviar também os parâmetros do defender pro outro emulador
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, targets[0].getCoordinate().getX(), targets[0].getCoordinate().getY(), 3, battleScene.extractCoordinates(radiusRange), position, -1, -1, -1, -1, true, targets[0].getName(), "HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax(), false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			showStuffTimer.setRepeats(false);
			showStuffTimer.start();
			
			// executeSkill runs now, before any timer fires, so every timed panel reads HP after
			// the skill's effect. Its result rows are read just below.
			int[][] skillExecutionResults = skill.executeSkill(targets);
			
			Timer executeTimer = new Timer(7000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ArrayList<Tile> skillRangeFromPosition = skill.showSkillRange(battleScene.getBattle().getMap().getTiles(), position);
					battleScene.hideRange(skillRangeFromPosition);
					battleScene.hideRange(radiusRange);
					
					battleScene.defenderParameters.updateText("HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax());
					battleScene.defender.updateText(targets[0].getName());
					//Aqui também manda as infos da arma pro outro emulador
					
					int lower = skill.getStaticValue() * (100 - skill.getVariability()) / 100;
					int higher = skill.getStaticValue() * (100 + skill.getVariability()) / 100;
					int numberOfHits = skill.getNumberOfHits();
					String accuracy = "Precisão: " + skill.getSkillAccuracy() + "%";
					String damage = "Dano: " + lower + "~" + higher + "    (x" + numberOfHits + ")"; 
					battleScene.accuracyAndDamage.updateText(accuracy + "\n" + damage);
					battleScene.accuracyAndDamage.show();
					
					// Two sends follow. The first carries the radius tiles and the defender text;
					// the second carries the skill range plus the accuracy and damage text.
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 0, battleScene.extractCoordinates(radiusRange), position, -1, -1, -1, -1, true, targets[0].getName(), "HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax(), false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
					
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 0, battleScene.extractCoordinates(skillRangeFromPosition), position, -1, -1, -1, -1, true, targets[0].getName(), "HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax(), true, accuracy + "\n" + damage, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			executeTimer.setRepeats(false);
			executeTimer.start();
			
			String notification = "";
		
			// Each result row pairs with targets[i]: column 0 is damage and column 1 the hit
			// count, as the notification reads them. A target at 0 HP dies, and its own tile is
			// cleared.
			for (int i = 0; i < skillExecutionResults.length; i++) {
				notification += targets[i].getName() + " recebeu " + skillExecutionResults[i][0] + " de dano e " + skillExecutionResults[i][1] + " golpes.\n";
				if (targets[i].getTotalHp() == 0) {
					targets[i].die();
					battleScene.getBattle().getMap().removeOccupant(targets[i].getCoordinate());
					battleScene.drawMap();
					System.out.println("MORREU " + targets[i].getName());
				}
			}
			
			// The result text is set now but stays hidden until the 10 s step shows it.
			battleScene.info.updateText(notification);
			battleScene.info.hide();
			
			// The listener cannot read notification, which is reassigned in the loop. It therefore
			// rebuilds the same text from the results and repeats the death check before sending
			// it.
			Timer hideTimer = new Timer(10000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.defenderParameters.hide();
					battleScene.defender.hide();
					battleScene.accuracyAndDamage.hide();
					battleScene.info.show();
					
					String notf = "";
					
					for (int i = 0; i < skillExecutionResults.length; i++) {
						notf += targets[i].getName() + " recebeu " + skillExecutionResults[i][0] + " de dano e " + skillExecutionResults[i][1] + " golpes.\n";
						if (targets[i].getTotalHp() == 0) {
							targets[i].die();
							battleScene.getBattle().getMap().removeOccupant(targets[i].getCoordinate());
							battleScene.drawMap();
							System.out.println("MORREU " + targets[i].getName());
						}
					}
					
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 0, battleScene.extractCoordinates(radiusRange), position, -1, -1, -1, -1, false, null, null, false, null, true, notf, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			hideTimer.setRepeats(false);
			hideTimer.start();
			
			ActionListener passarTurno = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    try {
						battleScene.passTurnBattleScene();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			};
			// Passes the turn half a second after the result text appears; the text stays up until
			// 15 s.
			Timer timerPassar = new Timer(10500, passarTurno);
		    timerPassar.setRepeats(false);
			timerPassar.start();
			
			Timer infoTimer = new Timer(15000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.info.hide();
				}
			});
			infoTimer.setRepeats(false);
			infoTimer.start();
			
		
			// Checked right away, after the deaths above, so the result screen can appear while
			// the timed steps are still playing.
			if (battleScene.getBattle().victory()) {
				String victoryString = "\n\n\n\n\n\n\n\n\n\n\n\n                                                                                                                     Vitória" + "\n                                                                                   Feche a janela para iniciar uma nova partida";
				System.out.println("-----------------------VITORY-----------------------");
				battleScene.battleResults.updateText(victoryString);
				battleScene.battleResults.show();
				Runnable methodStandby = () -> battleScene.commandStandby();
				// All three command options are rebound, so any command choice now runs
				// commandStandby.
				battleScene.battleCommands.getOptions()[0].setExecuteMethod(methodStandby);
				battleScene.battleCommands.getOptions()[1].setExecuteMethod(methodStandby);
				battleScene.battleCommands.getOptions()[2].setExecuteMethod(methodStandby);
			}
			
			if (battleScene.getBattle().defeat()) {
				String defeatString = "\n\n\n\n\n\n\n\n\n\n\n\n                                                                                                                     Derrota" + "\n                                                                                   Feche a janela para iniciar uma nova partida";
				System.out.println("-----------------------DEFEAT-----------------------");
				battleScene.battleResults.updateText(defeatString);
				battleScene.battleResults.show();
				Runnable methodStandby = () -> battleScene.commandStandby();
				battleScene.battleCommands.getOptions()[0].setExecuteMethod(methodStandby);
				battleScene.battleCommands.getOptions()[1].setExecuteMethod(methodStandby);
				battleScene.battleCommands.getOptions()[2].setExecuteMethod(methodStandby);
			}
		} else {
			// With no tile to move to, the enemy attacks from where it stands, so this path only
			// skips the move. Each step is sent to the peer as in the full sequence.
			System.out.println("Delay menor");
			
			// The same steps as above, shifted 3 s earlier: 1 s skill range, 2 s radius, 3 s
			// defender, 4 s damage figures, 7 s result text, 7.5 s turn pass, 12 s hide.
			Timer skillRangeTimer = new Timer(1000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					ArrayList<Tile> skillRangeFromPosition = skill.showSkillRange(battleScene.getBattle().getMap().getTiles(), position);
					battleScene.showAttackRange(skillRangeFromPosition);
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 2, battleScene.extractCoordinates(skillRangeFromPosition), position, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			skillRangeTimer.setRepeats(false);
			skillRangeTimer.start();
			
			Timer radiusRangeTimer = new Timer(2000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.showRadiusRange(radiusRange);
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, targets[0].getCoordinate().getX(), targets[0].getCoordinate().getY(), 3, battleScene.extractCoordinates(radiusRange), position, -1, -1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			radiusRangeTimer.setRepeats(false);
			radiusRangeTimer.start();
			
			Timer showStuffTimer = new Timer(3000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.defenderParameters.updateText("HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax());
					battleScene.defender.updateText(targets[0].getName());
					battleScene.defender.show();
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, targets[0].getCoordinate().getX(), targets[0].getCoordinate().getY(), 3, battleScene.extractCoordinates(radiusRange), position, -1, -1, -1, -1, true, targets[0].getName(), "HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax(), false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			showStuffTimer.setRepeats(false);
			showStuffTimer.start();
			
			int[][] skillExecutionResults = skill.executeSkill(targets);
			
			Timer executeTimer = new Timer(4000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ArrayList<Tile> skillRangeFromPosition = skill.showSkillRange(battleScene.getBattle().getMap().getTiles(), position);
					battleScene.hideRange(skillRangeFromPosition);
					battleScene.hideRange(radiusRange);
					
					battleScene.defenderParameters.updateText("HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax());
					battleScene.defender.updateText(targets[0].getName());
					
					int lower = skill.getStaticValue() * (100 - skill.getVariability()) / 100;
					int higher = skill.getStaticValue() * (100 + skill.getVariability()) / 100;
					int numberOfHits = skill.getNumberOfHits();
					String accuracy = "Precisão: " + skill.getSkillAccuracy() + "%";
					String damage = "Dano: " + lower + "~" + higher + "    (x" + numberOfHits + ")"; 
					battleScene.accuracyAndDamage.updateText(accuracy + "\n" + damage);
					battleScene.accuracyAndDamage.show();
					
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 0, battleScene.extractCoordinates(radiusRange), position, -1, -1, -1, -1, true, targets[0].getName(), "HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax(), false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
					
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 0, battleScene.extractCoordinates(skillRangeFromPosition), position, -1, -1, -1, -1, true, targets[0].getName(), "HP: " + targets[0].getTotalHp() + " / " + targets[0].getTotalHpMax() + "\nMP: " + targets[0].getTotalMp() + " / " + targets[0].getTotalMpMax(), true, accuracy + "\n" + damage, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			executeTimer.setRepeats(false);
			executeTimer.start();
			
			String notification = "";
		
			for (int i = 0; i < skillExecutionResults.length; i++) {
				notification += targets[i].getName() + " recebeu " + skillExecutionResults[i][0] + " de dano e " + skillExecutionResults[i][1] + " golpes.\n";
				if (targets[i].getTotalHp() == 0) {
					targets[i].die();
					battleScene.getBattle().getMap().removeOccupant(targets[i].getCoordinate());
					battleScene.drawMap();
					System.out.println("MORREU " + targets[i].getName());
				}
			}
			
			battleScene.info.updateText(notification);
			battleScene.info.hide();
			// A copy that is never reassigned, so the 7 s listener can capture it; notification
			// itself is reassigned in the loop.
			String summary = notification;
			
			Timer hideTimer = new Timer(7000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.defenderParameters.hide();
					battleScene.defender.hide();
					battleScene.accuracyAndDamage.hide();
					battleScene.info.show();
					try {
						JogadaNetGames jogada = new JogadaNetGames(battleScene.getBattle().getRoundOrder(), battleScene.getBattle().getRoundOrder(), false, -1, -1, -1, position.getX(), position.getY(), 0, battleScene.extractCoordinates(radiusRange), position, -1, -1, -1, -1, false, null, null, false, null, true, summary, false, battleScene.getBattle().getActiveUnitIndex(), false);
							battleScene.getSceneManager().getProxy().enviaJogada(jogada);
					} catch (NaoJogandoException e1) {
						e1.printStackTrace();
					}
				}
			});
			hideTimer.setRepeats(false);
			hideTimer.start();
			
			ActionListener passarTurno = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    try {
						battleScene.passTurnBattleScene();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			};
			Timer timerPassar = new Timer(7500, passarTurno);
		    timerPassar.setRepeats(false);
			timerPassar.start();
		    
			Timer infoTimer = new Timer(12000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					battleScene.info.hide();
				}
			});
			infoTimer.setRepeats(false);
			infoTimer.start();
			
			if (battleScene.getBattle().victory()) {
				String victoryString = "\n\n\n\n\n\n\n\n\n\n\n\n                                                                                                                     Vitória" + "\n                                                                                   Feche a janela para iniciar uma nova partida";
				System.out.println("-----------------------VITORY-----------------------");
				battleScene.battleResults.updateText(victoryString);
				battleScene.battleResults.show();
				Runnable methodStandby = () -> battleScene.commandStandby();
				battleScene.battleCommands.getOptions()[0].setExecuteMethod(methodStandby);
				battleScene.battleCommands.getOptions()[1].setExecuteMethod(methodStandby);
				battleScene.battleCommands.getOptions()[2].setExecuteMethod(methodStandby);
			}
			
			if (battleScene.getBattle().defeat()) {
				String defeatString = "\n\n\n\n\n\n\n\n\n\n\n\n                                                                                                                     Derrota" + "\n                                                                                   Feche a janela para iniciar uma nova partida";
				System.out.println("-----------------------DEFEAT-----------------------");
				battleScene.battleResults.updateText(defeatString);
				battleScene.battleResults.show();
				Runnable methodStandby = () -> battleScene.commandStandby();
				battleScene.battleCommands.getOptions()[0].setExecuteMethod(methodStandby);
				battleScene.battleCommands.getOptions()[1].setExecuteMethod(methodStandby);
				battleScene.battleCommands.getOptions()[2].setExecuteMethod(methodStandby);
			}
		}
	} 

    /**
     * Grows the reachable set one step per pass. After pass k, visited holds every tile within k +
     * 1 steps of the start, so movement 3 ends with all tiles up to three steps away. Steps follow
     * CheckNeighbourTiles, so allies block and height changes above jump stop the walk.
     */
    @Override
    public ArrayList<Tile> ShowMovementRange(Tile[][] map) { //Builds the list representing the movement radius.
        
    	ArrayList<Tile> visited = new ArrayList<Tile>();
    	ArrayList<Tile> visitedNext = new ArrayList<Tile>(CheckNeighbourTiles(map, coordinates));
        
        
        for (int i = 0; i < movement; i++) {
        	ArrayList<Tile> border = new ArrayList<Tile>();
        	for (Tile tile : visitedNext) {
        		ArrayList<Tile> neighbours = new ArrayList<Tile>(CheckNeighbourTiles(map, tile.getCoordinate()));
                for (Tile neighbour : neighbours) {
                	int heightDifference = tile.getHeight() - neighbour.getHeight();
                	if (heightDifference < 0) { 
                		heightDifference *= -1;
                	}
                	if (!border.contains(neighbour)) {
                		if (heightDifference <= this.jump) {
                			border.add(neighbour);
                		}
                	}
                }
                if (!visited.contains(tile)) {
                    visited.add(tile);
                }
            }
        	// Feeds the next pass: every neighbour of everything visited so far is queued once in
        	// visitedNext.
        	for (Tile tile: visited) {
        		ArrayList<Tile> neighbours = new ArrayList<Tile>(CheckNeighbourTiles(map, tile.getCoordinate()));
                for (Tile neighbour : neighbours) {
                	if (!visitedNext.contains(neighbour)) {
                		visitedNext.add(neighbour);
                	}
                }
    		}
        }
        
        ArrayList<Tile> invalidTiles = new ArrayList<Tile>();
        
        for (Tile tile : visited) {
        	// Drops the tile whose Coordinate is the same object as this.coordinates, and any tile
        	// held by an object whose exact class is Enemy, so a subclass does not match. Removal
        	// waits for this second list, so visited is not changed while it is being iterated.
        	if (tile.getCoordinate() == this.coordinates || (tile.getOccupant() != null && tile.getOccupant().getClass() == Enemy.class)) {
        		invalidTiles.add(tile);
        	}
        }
        
        for (Tile tile : invalidTiles) {
        	visited.remove(tile);
        }
        
        return visited;
    }

    private ArrayList<Tile> CheckNeighbourTiles(Tile[][] map, Coordinate coordinate) { //Looks for the surroundings tiles of the selected (then current) tile.
   
    	ArrayList<Tile> listOfAdjacentTiles = new ArrayList<Tile>();
    	
    	for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				// Only the four diagonal offsets pass this test. Each yields the two orthogonal
				// tiles beside it rather than the diagonal itself: from (2,2), diagonal (3,3)
				// gives (3,2) and (2,3), and (3,1) gives (3,2) again, so results can repeat.
				if (i != 0 && j != 0) {
					Coordinate auxCoordinate = new Coordinate(coordinate.getX() + i, coordinate.getY() + j);
                   			
					// The bounds test is on the diagonal, so an orthogonal tile is offered only
					// when a diagonal next to it is on the map. The Y limit uses the row at the
					// current X.
					if (auxCoordinate.getX() >= 0 && auxCoordinate.getX() < map.length && auxCoordinate.getY() >= 0 && auxCoordinate.getY() < map[coordinate.getX()].length) {
						int heightDifference1 = map[coordinate.getX()][coordinate.getY()].getHeight() - map[auxCoordinate.getX()][coordinate.getY()].getHeight();
						int heightDifference2 = map[coordinate.getX()][coordinate.getY()].getHeight() - map[coordinate.getX()][auxCoordinate.getY()].getHeight();
						if (heightDifference1 < 0) { 
							heightDifference1 *= -1;
                                                }
						if (heightDifference2 < 0) { 
							heightDifference2 *= -1;
                                                }
                                                
                                                boolean passed = false;
                        // A tile is passable when it is empty or held by anything whose exact
                        // class is not Ally, so enemies walk through each other but not through
                        // allies. It is then kept if the height step is at most jump; with jump 2,
                        // a step from height 1 to 3 is kept.
                        if (map[auxCoordinate.getX()][coordinate.getY()].getOccupant() == null) {
                        	passed = true;
                        } else {
                        	if (map[auxCoordinate.getX()][coordinate.getY()].getOccupant() != null && map[auxCoordinate.getX()][coordinate.getY()].getOccupant().getClass() != Ally.class) {
                            	passed = true;
                        	}
                        }
                        
                        if (passed && heightDifference1 <= this.jump) {
                        	listOfAdjacentTiles.add(map[auxCoordinate.getX()][coordinate.getY()]);
                        }
                        
                        passed = false;
                        
                        if (map[coordinate.getX()][auxCoordinate.getY()].getOccupant() == null) {
                        	passed = true;
                        } else {
                        	if (map[coordinate.getX()][auxCoordinate.getY()].getOccupant() != null && map[coordinate.getX()][auxCoordinate.getY()].getOccupant().getClass() != Ally.class) {
                            	passed = true;
                        	}
                        }
                        
                        if (passed && heightDifference2 <= this.jump) {
                        	listOfAdjacentTiles.add(map[coordinate.getX()][auxCoordinate.getY()]);
                        }
					}
				}
			}
		}
    	return listOfAdjacentTiles;
    }
    
    
    /**
     * Uses the same expansion as ShowMovementRange, but the neighbour test ignores occupants,
     * limit serves as both step count and height allowance, and nothing is removed at the end.
     * Occupied tiles, the chosen foe's included, therefore stay in the result.
     */
    private ArrayList<Tile> getEffRange(Tile[][] map, Coordinate startingPosition, int limit) { //Builds the list representing the effective range.
        
    	ArrayList<Tile> visited = new ArrayList<Tile>();
    	ArrayList<Tile> visitedNext = new ArrayList<Tile>(CheckNeighbourTilesEffRange(map, startingPosition, limit));
        
        
        for (int i = 0; i < limit; i++) {
        	ArrayList<Tile> border = new ArrayList<Tile>();
        	
        	for (Tile tile : visitedNext) {
        		ArrayList<Tile> neighbours = new ArrayList<Tile>(CheckNeighbourTilesEffRange(map, tile.getCoordinate(), limit));
                for (Tile neighbour : neighbours) {
                	int heightDifference = tile.getHeight() - neighbour.getHeight();
                	
                	if (heightDifference < 0) { 
                		heightDifference *= -1;
                	}
                	if (!border.contains(neighbour)) {
                		if (heightDifference <= limit) {
                			border.add(neighbour);
                		}
                	}
                }
                if (!visited.contains(tile)) {
                    visited.add(tile);
                }
            }
        	for (Tile tile: visited) {
        		ArrayList<Tile> neighbours = new ArrayList<Tile>(CheckNeighbourTilesEffRange(map, tile.getCoordinate(), limit));
                for (Tile neighbour : neighbours) {
                	if (!visitedNext.contains(neighbour)) {
                		visitedNext.add(neighbour);
                	}
                }
    		}
        }
        
        return visited;
    }

    /**
     * Offers the same orthogonal tiles as CheckNeighbourTiles but ignores occupants. A tile is
     * kept when its height differs from the current tile's by at most range; range 6 admits a step
     * from 0 to 6.
     */
    private ArrayList<Tile> CheckNeighbourTilesEffRange(Tile[][] map, Coordinate coordinate, int range) { //Looks for the surroundings tiles of the selected (then current) tile.
   
    	ArrayList<Tile> listOfAdjacentTiles = new ArrayList<Tile>();
    	
    	for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				if (i != 0 && j != 0) {
					Coordinate auxCoordinate = new Coordinate(coordinate.getX() + i, coordinate.getY() + j);
                   			
					if (auxCoordinate.getX() >= 0 && auxCoordinate.getX() < map.length && auxCoordinate.getY() >= 0 && auxCoordinate.getY() < map[coordinate.getX()].length) {
						int heightDifference1 = map[coordinate.getX()][coordinate.getY()].getHeight() - map[auxCoordinate.getX()][coordinate.getY()].getHeight();
						int heightDifference2 = map[coordinate.getX()][coordinate.getY()].getHeight() - map[coordinate.getX()][auxCoordinate.getY()].getHeight();
						
						if (heightDifference1 < 0) { 
							heightDifference1 *= -1;
                                                }
						if (heightDifference2 < 0) { 
							heightDifference2 *= -1;
                                                }

                        
                        if (heightDifference1 <= range) {
                        	listOfAdjacentTiles.add(map[auxCoordinate.getX()][coordinate.getY()]);
                        }
                        
                        if (heightDifference2 <= range) {
                        	listOfAdjacentTiles.add(map[coordinate.getX()][auxCoordinate.getY()]);
                        }
					}
				}
			}
		}
		return listOfAdjacentTiles;
    }
}
