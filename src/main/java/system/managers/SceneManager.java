/*
 * Hosts the game window, switches its content pane between a connection scene and a battle scene,
 * and relays play between two networked players through a multiplayer proxy. Key presses go to
 * inputManager, which forwards them to the battle scene and, while connectionSceneAble is set, to
 * the connection scene first. Connecting, starting a two-player match and disconnecting all go
 * through the proxy. When the match starts, the player in position 1 builds a battle snapshot,
 * sends it and applies the same snapshot locally. Each received move is a full snapshot:
 * receberJogada rebuilds the tile occupants, copies the characters, round order and active unit
 * into the Battle, and refreshes the on-screen panels and turn flags.
 */
package system.managers;

import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvidorProxy;
import br.ufsc.inf.leobr.cliente.Proxy;
import br.ufsc.inf.leobr.cliente.exception.ArquivoMultiplayerException;
import br.ufsc.inf.leobr.cliente.exception.JahConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;
import br.ufsc.inf.leobr.cliente.exception.NaoJogandoException;
import br.ufsc.inf.leobr.cliente.exception.NaoPossivelConectarException;

import graphics.scene.BattleScene;
import graphics.scene.ConnectionScene;
import graphics.scene.Scene;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import system.battle.Coordinate;
import system.battle.Tile;
import system.character.BaseCharacter;

/**
 * As the proxy's listener, this frame receives the match-start, move and error callbacks; the
 * constructor registers it with the proxy.
 */
public class SceneManager extends JFrame implements OuvidorProxy {
  private static final long serialVersionUID = 325128910572784955L;
  /**
   * Scene currently installed as the content pane; it starts as the connection scene and is
   * changed only through goToScene.
   */
  private Scene currentScene;
  /**
   * Lookup list for goToScene; index 0 is the battle scene and index 1 the connection scene, in
   * the order the constructor adds them.
   */
  private ArrayList<Scene> sceneQueue = new ArrayList<Scene>();
  
  /**
   * Frame size in pixels, also passed to both scene constructors.
   */
  public static final int WIDTH = 774;
  public static final int HEIGHT = 508;
  public static final int SCALE = 1;
  
  private ConnectionScene connectionScene;
  private BattleScene battleScene;
  
  private Proxy proxy;
  
  /**
   * Only key presses are handled. Each one is passed to inputManager, and an InterruptedException
   * from a scene is printed because the AWT listener methods cannot throw it.
   */
  private KeyListener input = new KeyListener() {
    @Override
    public void keyTyped(KeyEvent e) {
      }
    @Override
    public void keyReleased(KeyEvent e) {
    }
    @Override
    public void keyPressed(KeyEvent e) {
      try {
        inputManager(e);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
    }
  };
  
  /**
   * While true, key presses also reach the connection scene. It is cleared when player 1 starts a
   * match and is overwritten by every received move.
   */
  private boolean connectionSceneAble = true;
  
  /**
   * This player's seat in the match, 1 or 2, as passed to iniciarNovaPartida.
   */
  private int posicao;
  
  // ################## CONSTRUCTOR AND METHODS ###############
  
  public SceneManager() {
    // The proxy is a shared instance, and this frame is registered as its listener before the
    // scenes exist.
    proxy = Proxy.getInstance();
    proxy.addOuvinte(this);
    connectionScene = new ConnectionScene(WIDTH, HEIGHT, this);
    battleScene = new BattleScene(WIDTH, HEIGHT, this);
    
    // The order of these two adds fixes the indices that goToScene(int) relies on.
    sceneQueue.add(battleScene);
    sceneQueue.add(connectionScene);
    currentScene = connectionScene; 
    
    this.setContentPane(currentScene);
    this.setTitle("Monster Hunter Tactics");
    this.setBackground(Color.BLACK);
    // The listener goes on the frame here, and goToScene also adds it to each scene it installs.
    addKeyListener(input);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setResizable(false);
    setSize(WIDTH, HEIGHT);
    setLocationRelativeTo(null);
    setVisible(true);
    setFocusable(true);
    setLayout(null);
    requestFocus();
  }
  
  /**
   * Matches scene names without regard to case and installs the first match. An unknown name
   * leaves the current scene unchanged.
   */
  public void goToScene(String name) {
    for (Scene scene : sceneQueue) {
      if (scene.getName().equalsIgnoreCase(name)) {
        currentScene = scene;
        this.setContentPane(scene);
        this.getContentPane().addKeyListener(input);
        break;
      }
    }
  }
  
  /**
   * Index-based variant: 0 selects the battle scene and 1 the connection scene. Any other index
   * makes ArrayList.get throw IndexOutOfBoundsException.
   */
  public void goToScene(int index) {
    this.currentScene = sceneQueue.get(index);
    this.setContentPane(sceneQueue.get(index));
    this.getContentPane().addKeyListener(input);
  }
  
  /**
   * The same event goes to the connection scene first, then to the battle scene.
   */
  private void inputManager(KeyEvent e) throws InterruptedException {
    if (connectionSceneAble) connectionScene.inputManager(e);
    battleScene.inputManager(e);
  }
  
  /**
   * Called from iniciarNovaPartida only for position 1, so only one side builds and sends the
   * opening snapshot.
   */
  public void iniciarPartidaRedeJogador1() {
    // Seven slots in the order the snapshot expects: the two allies at 0..1, then enemies 0..4 at
    // 2..6. The battle must hold at least two allies and five enemies, or the indexing throws.
    BaseCharacter[] participantes = new BaseCharacter[7]; 
    participantes[0] = battleScene.getBattle().getAllies()[0]; participantes[1] = battleScene.getBattle().getAllies()[1]; 
    participantes[2] = battleScene.getBattle().getEnemies()[0]; participantes[3] = battleScene.getBattle().getEnemies()[1]; 
    participantes[4] = battleScene.getBattle().getEnemies()[2]; participantes[5] = battleScene.getBattle().getEnemies()[3]; 
    participantes[6] = battleScene.getBattle().getEnemies()[4]; 
    BaseCharacter[] roundOrder = battleScene.getBattle().getRoundOrder();
    // Cleared before the snapshot is built, so the sent move carries false and the other player's
    // connection scene stops taking keys as well.
    connectionSceneAble = false; 
    // Envia primeiro o estado da minha BattleScene para o SceneManager do outro jogador iniciar sua batalha e inicializar o array RoundOrder
    enviarJogada(new JogadaNetGames(roundOrder, participantes, connectionSceneAble, -1, -1, -1, 0, 0, 0, null, null, -1,-1, -1, -1, false, null, null, false, null, false, null, false, battleScene.getBattle().getActiveUnitIndex(), false));
    // The same snapshot is applied locally through receberJogada, so both players go through one
    // update path. The two copies differ only in the boolean just before the active unit index:
    // false for the sent one, true for this one. The battle is marked started first, so that only
    // the start below runs it.
    battleScene.setBattleStart(true);
    receberJogada(new JogadaNetGames(roundOrder, participantes, connectionSceneAble, -1, -1, -1, 0, 0, 0, null, null, -1,-1, -1, -1, false, null, null, false, null, false, null, true, battleScene.getBattle().getActiveUnitIndex(), false));

    goToScene("BattleScene");
    // escolhe aleatoriamente o ataque do inimigo
    Random random = new Random(); 
    // The first enemy's skill count bounds the skill index, and the ally count bounds the target.
    // With 3 skills and 2 allies, for example, the picks fall in 0..2 and 0..1.
    int chosenSkill = random.nextInt(battleScene.getBattle().getEnemies()[0].getSkills().length);
    int chosenFoeIndex = random.nextInt(battleScene.getBattle().getAllies().length);
    try {
      // The last two arguments are fixed here as 0 and false, in the positions where receberJogada
      // passes the received valid-choice value and in-range flag.
      battleScene.battleStart(battleScene.getBattle().getRoundOrder(), chosenSkill, chosenFoeIndex, 0, false);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
  
  public void setBattleScene(BattleScene battleScene) {
    this.battleScene = battleScene;
  }
  
  public BattleScene getBattleScene() { return battleScene; }
  
  /**
   * Each connection failure is reported in a dialog and as a stack trace. Nothing is returned, so
   * callers cannot tell here whether the connection succeeded.
   */
  public void conectar (String servidor, String nome) {
    try {
      proxy.conectar(servidor, nome);
      } 
      catch (JahConectadoException e) {
        JOptionPane.showMessageDialog(this, "Já está conectado");
        e.printStackTrace();
      } catch (NaoPossivelConectarException e) {
        JOptionPane.showMessageDialog(this, e.getMessage());
        e.printStackTrace();
      } catch (ArquivoMultiplayerException e) {
        JOptionPane.showMessageDialog(this, e.getMessage());
        e.printStackTrace();
      }
  }
  
  /**
   * Asks the proxy for a two-player match and returns true once the request is accepted. If not
   * connected, it shows a dialog and returns false. Match setup continues in iniciarNovaPartida.
   */
  public boolean iniciarPartidaRede() {
    boolean successful = false;
    try {
      proxy.iniciarPartida(2);
      successful = true;
    } catch (NaoConectadoException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
      e.printStackTrace();
      successful = false;
    }
    return successful;
  }

  /**
   * Both positions give the first ally position 1 with the turn and the second ally position 2
   * without it. Only position 1 then builds and sends the opening snapshot. Any other value only
   * installs the battle scene and logs.
   */
  @Override
  public void iniciarNovaPartida(Integer posicao) {
    
    battleScene.setPosicao(posicao);
    goToScene("BattleScene");
    
    if (posicao == 1) {
      setPosicao(posicao);
      battleScene.getBattle().getAllies()[0].setPosicao(1);
      battleScene.getBattle().getAllies()[0].setMinhaVez(true);
      
      battleScene.getBattle().getAllies()[1].setPosicao(2);
      battleScene.getBattle().getAllies()[1].setMinhaVez(false);
    
      iniciarPartidaRedeJogador1();
      
    
    }
    
    if (posicao == 2) {
      
      
      setPosicao(posicao);
      battleScene.getBattle().getAllies()[0].setPosicao(1);
      battleScene.getBattle().getAllies()[0].setMinhaVez(true);
      
      battleScene.getBattle().getAllies()[1].setPosicao(2);
      battleScene.getBattle().getAllies()[1].setMinhaVez(false);
        
        
    }
    System.out.println("Iniciar nova partida, posição: " + posicao);
  }
  
  /**
   * If no match is running, the failure is shown in a dialog and the move is dropped.
   */
  public void enviarJogada (JogadaNetGames jogadaNetGames) {
    try {
      proxy.enviaJogada(jogadaNetGames);
      System.out.println("----------- Jogada Enviada -----------");
      
      } catch (NaoJogandoException e) {
        JOptionPane.showMessageDialog(this, e.getMessage());
        e.printStackTrace();
      }
  }
  
  @Override
  public void receberJogada(Jogada jogada) {
    System.out.println("----------- AQUI EU RECEBI JOGADA -----------");
    // The cast expects every incoming move to be a JogadaNetGames, the only type that enviarJogada
    // sends.
    JogadaNetGames recebida = (JogadaNetGames) jogada;
    Battle battle = battleScene.getBattle();
    
    // Define a posição do cursor, sempre.
    connectionSceneAble = recebida.isConnectionSceneAble();
    battleScene.setMapCursorX(recebida.getMapCursorX());
    battleScene.setMapCursorY(recebida.getMapCursorY());
    // The cursor sprite moves to the pixel location of the tile at the received map coordinates.
    // Coordinates outside the tile array throw.
    Tile current = battleScene.getMap().getTiles()[recebida.getMapCursorX()][recebida.getMapCursorY()];
    Point location = current.getSprite().getLocation();
    battleScene.mapCursor.setLocation(location);
    
    ArrayList<Coordinate> moveRangeCoordinate = recebida.getMoveRangeCoordinate();
    
    // Limpa cada tile e redesenha os personagens recebidos nas suas coordenadas
    Tile[][] tiles = battle.getMap().getTiles();
    // Each tile is emptied, reset to the floor sprite and redrawn. Then each of the seven received
    // characters is placed on the tile matching its coordinate, so the local board follows the
    // sender's. A dead character's tile is left empty but still redrawn.
    for (int i = 0; i < tiles.length ; i ++){
      for (int j = 0; j < tiles[i].length ; j ++) {
        tiles[i][j].setOccupant(null);
        // When the snapshot names the tile a unit moved from, that tile gets an extra empty
        // redraw.
        if (recebida.getPrevMoveCoordinate() != null) {
          if(i == recebida.getPrevMoveCoordinate().getX() && j == recebida.getPrevMoveCoordinate().getY()) {
            tiles[i][j].setOccupant(null);
            ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
            tilesToDraw.add(tiles[i][j]);
            battleScene.drawMap(tilesToDraw);
          }
        }
        if(tiles[i][j].getOccupant() == null) {
          tiles[i][j].getSprite().changeTile("Floor", null);
          ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
          tilesToDraw.add(tiles[i][j]);
          battleScene.drawMap(tilesToDraw);
        }
        // The loop index i is compared with the x coordinate and j with y.
        if(i == recebida.getJogador1().getCoordinate().getX() 
            && j == recebida.getJogador1().getCoordinate().getY()) {
          tiles[i][j].setOccupant(recebida.getJogador1());
          // If player 1 is dead:
          if(recebida.getJogador1().isDead()) tiles[i][j].setOccupant(null);
          ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
          tilesToDraw.add(tiles[i][j]);
          battleScene.drawMap(tilesToDraw);
        }
        if(i == recebida.getJogador2().getCoordinate().getX() 
            && j == recebida.getJogador2().getCoordinate().getY()) {
          tiles[i][j].setOccupant(recebida.getJogador2());
          // If player 2 is dead:
          if(recebida.getJogador2().isDead()) tiles[i][j].setOccupant(null);
          ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
          tilesToDraw.add(tiles[i][j]);
          battleScene.drawMap(tilesToDraw);
        }
        if(i == recebida.getInimigo1().getCoordinate().getX() 
            && j == recebida.getInimigo1().getCoordinate().getY()) {
          tiles[i][j].setOccupant(recebida.getInimigo1());
          // If enemy 1 is dead:
          if(recebida.getInimigo1().isDead()) tiles[i][j].setOccupant(null);
          ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
          tilesToDraw.add(tiles[i][j]);
          battleScene.drawMap(tilesToDraw);
        }
        if(i == recebida.getInimigo2().getCoordinate().getX() 
            && j == recebida.getInimigo2().getCoordinate().getY()) {
          tiles[i][j].setOccupant(recebida.getInimigo2());
          // If enemy 2 is dead:
          if(recebida.getInimigo2().isDead()) tiles[i][j].setOccupant(null);
          ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
          tilesToDraw.add(tiles[i][j]);
          battleScene.drawMap(tilesToDraw);
        }
        if(i == recebida.getInimigo3().getCoordinate().getX() 
            && j == recebida.getInimigo3().getCoordinate().getY()) {
          tiles[i][j].setOccupant(recebida.getInimigo3());
          // If enemy 3 is dead:
          if(recebida.getInimigo3().isDead()) tiles[i][j].setOccupant(null);
          ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
          tilesToDraw.add(tiles[i][j]);
          battleScene.drawMap(tilesToDraw);
        }
        if(i == recebida.getInimigo4().getCoordinate().getX() 
            && j == recebida.getInimigo4().getCoordinate().getY()) {
          tiles[i][j].setOccupant(recebida.getInimigo4());
          // If enemy 4 is dead:
          if(recebida.getInimigo4().isDead()) tiles[i][j].setOccupant(null);
          ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
          tilesToDraw.add(tiles[i][j]);
          battleScene.drawMap(tilesToDraw);
        }
        if(i == recebida.getInimigo5().getCoordinate().getX() 
            && j == recebida.getInimigo5().getCoordinate().getY()) {
          tiles[i][j].setOccupant(recebida.getInimigo5());
          // If enemy 5 is dead:
          if(recebida.getInimigo5().isDead()) tiles[i][j].setOccupant(null);
          ArrayList<Tile> tilesToDraw = new ArrayList<Tile>();
          tilesToDraw.add(tiles[i][j]);
          battleScene.drawMap(tilesToDraw);
        }
        
      }
    }
    
    
    // The received objects replace the local characters' data. The round order and active index
    // are then taken over, so the turn display below reads the sender's state.
    battle.getAllies()[0].setBaseCharacter(recebida.getJogador1());
    battle.getAllies()[1].setBaseCharacter(recebida.getJogador2());
    battle.getEnemies()[0].setBaseCharacter(recebida.getInimigo1());
    battle.getEnemies()[1].setBaseCharacter(recebida.getInimigo2());
    battle.getEnemies()[2].setBaseCharacter(recebida.getInimigo3());
    battle.getEnemies()[3].setBaseCharacter(recebida.getInimigo4());
    battle.getEnemies()[4].setBaseCharacter(recebida.getInimigo5());
    battle.setRoundOrder(recebida.getRoundOrder());
    battle.setActiveUnitIndex(recebida.getActiveUnitIndex());
    
    
      
      // tileState selects the overlay: 0 hides the range, 1 shows movement, 2 attack and 3 radius;
      // any other value draws nothing. All of this is skipped when no range is sent.
      if (moveRangeCoordinate != null) {
        ArrayList<Tile> tiles2 = battleScene.convertCoordinates(moveRangeCoordinate);
        if (recebida.getTileState() == 0) battleScene.hideRange(tiles2);
        if (recebida.getTileState() == 1) battleScene.showMovementRange(tiles2);
        if (recebida.getTileState() == 2) battleScene.showAttackRange(tiles2);
        if (recebida.getTileState() == 3) {
          battleScene.showRadiusRange(tiles2);
        }
      }
      
      // The defender name and parameter panels are shown or hidden together, following one flag.
      if (recebida.isShowDefender()) {
        battleScene.defender.updateText(recebida.getDefenderText());
        battleScene.defenderParameters.updateText(recebida.getDefenderParamText());
        battleScene.defender.show();
        battleScene.defenderParameters.show();
      }
      else {
        battleScene.defender.hide();
        battleScene.defenderParameters.hide();
      }
      
      if (recebida.isShowAccAndDamage()) {
        battleScene.accuracyAndDamage.updateText(recebida.getAccAndDamageText());
        battleScene.accuracyAndDamage.show();
      }
      else battleScene.accuracyAndDamage.hide();
      
      if (recebida.isShowInfo()) {
        battleScene.info.updateText(recebida.getInfoText());
        battleScene.info.show();
        // A one-shot Swing timer hides the info panel after 5000 ms on the event thread. A later
        // snapshot without info hides it sooner.
        Timer infoTimer = new Timer(5000, new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            battleScene.info.hide();
          }
        });
        infoTimer.setRepeats(false);
        infoTimer.start();
      }
      else battleScene.info.hide();
      
      /* 
       * Booleano para marcar minha vez.
       * */
      
      if(recebida.isPassarVez() == true) {
        // A snapshot with passarVez set hands the turn to this side.
        System.out.println(battleScene.getPosicao() + " É minha vez!");
        battleScene.setMinhaVez(true);
      } else {
        
        // Otherwise the battle menu is hidden and disabled, so no command can be entered while the
        // other side acts.
        System.out.println(battleScene.getPosicao() + " Não é minha vez!");
        battleScene.menu.hide();
        battleScene.menu.disable();
        battleScene.setMinhaVez(false);        
      }
      // The button flag makes this side also run the battle scene's pass-turn step.
      if (recebida.isBotao()) {
        try {
          battleScene.passTurnBattleScene();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    
      // The turn counter is one-based: active index 2 of 7 units reads "3 / 7".
      battleScene.turnOrder.updateText((battleScene.getBattle().getActiveUnitIndex() + 1)  + " / " + battleScene.getBattle().getRoundOrder().length); 
      battleScene.attacker.updateText(battleScene.getBattle().getActiveUnit().getName());
      
      battleScene.attackerParameters.updateText("HP: " + battleScene.getBattle().getActiveUnit().getTotalHp() + " / " 
          + battleScene.getBattle().getActiveUnit().getTotalHpMax() + "\nMP: " + battleScene.getBattle().getActiveUnit().getTotalMp() + " / " 
          + battleScene.getBattle().getActiveUnit().getTotalMpMax());
      
      // On the second player this is the first snapshot, so the battle starts here with the enemy
      // skill, target and range choices carried in the move. The flag keeps later snapshots from
      // starting it again.
      if (!battleScene.isBattleStart()) {
        battleScene.setBattleStart(true);
        try {
          battleScene.battleStart(recebida.getRoundOrder(), recebida.getEnemyChosenSkillReceived(), 
          recebida.getEnemyChosenFoeReceived(), recebida.getEnemyValidChosenReceived(), 
          recebida.isSelectedFoeIsInRange());
          
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
  }
   
  @Override
  public void finalizarPartidaComErro(String message) {
     // The proxy's message is not shown; the dialog text is fixed.
     JOptionPane.showMessageDialog(this, "Partida finalizada com erro");
  }
  
  @Override
  public void receberMensagem(String msg) {
  }
    
  

  @Override
  public void tratarConexaoPerdida() {
    // Only a dialog is shown; the scene and battle state are left as they were.
    JOptionPane.showMessageDialog(this, "Conexão foi perdida");
  }

  @Override
  public void tratarPartidaNaoIniciada(String message) {
    
  }
  /**
   * Returns false when not connected; that failure goes only to the stack trace, with no dialog.
   */
  public boolean desconectar() {
     boolean successful = false;
     try {
      proxy.desconectar();
      successful = true;
    } catch (NaoConectadoException e) {
      e.printStackTrace();

    }
    return successful;
  }
  public Proxy getProxy() {return proxy;}
  
  /**
   * Stays 0 until iniciarNovaPartida receives position 1 or 2.
   */
  public int getPosicao() {
    return posicao;
  }

  public void setPosicao(int posicao) {
    this.posicao = posicao;
  }

}
