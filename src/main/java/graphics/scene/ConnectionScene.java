/*
 * Builds the screen where a player connects and then starts a networked match. The constructor
 * places fixed-size text windows and a two-option menu, and binds each option to a callback that
 * goes to the scene manager. Key events reach the menu only through inputManager.
 */
package graphics.scene;

import graphics.userInterface.Menu;
import graphics.userInterface.Window;

import java.awt.Color;
import java.awt.event.KeyEvent;

import system.managers.SceneManager;

public class ConnectionScene extends Scene {

    private static final long serialVersionUID = 1093416442337197974L;
    private Menu menu;
    private SceneManager sceneManager;

    public ConnectionScene(int width, int height, SceneManager sceneManager) {
        super(width, height);
        this.setLayout(null);
        this.setName("ConnectionScene");
        this.setBackground(Color.BLACK);
        this.setFocusable(true);

        this.sceneManager = sceneManager;

        // This full-size window is added last, so in Swing's z-order it lies beneath every other
        // child and covers the panel behind them.
        Window hideBackground = this.createWindowWithText(0, 0, 768, 480, null);

        Window info = this.createWindowWithText(230, 120, 250, 30, "Conecte-se para poder iniciar uma partida");

        Window tooltip = this.createWindowWithText(0, 0, 768, 30, "Ajuda: W, A, S, D = Direcionais, K = Confirma, L = Cancela");

        String[] optionName = { "Conectar no Netgames", "Iniciar Partida" };
        this.menu = new Menu(260, 160, optionName);

        // The cursor is added before the options, so it is painted above them.
        this.add(menu.getCursor());
        for (int i = 0; i < menu.getOptions().length; i++)
            this.add(menu.getOptions()[i]);

        Runnable methodOption1 = () -> { connect(); };
        Runnable methodOption2 = () -> { startMatch(); };

        // The indices follow the order of optionName: 0 connects and 1 starts the match.
        this.menu.getOptions()[0].setExecuteMethod(methodOption1);
        this.menu.getOptions()[1].setExecuteMethod(methodOption2);

        Runnable cancelMethod = () -> { commandStandby(); };
        this.menu.setCancelMethod(cancelMethod);

        this.add(info);
        this.add(tooltip);
        this.add(hideBackground);
    }

    private void commandStandby() {
        System.out.println("Mode Selection Scene: Command Standby");
    }

    private void connect() {
        // It always passes the same fixed host and name arguments.
        this.sceneManager.conectar("localhost", "Teste");
    }

    private void startMatch() {
        boolean successful = this.sceneManager.iniciarPartidaRede();
        // The menu is disabled only when the scene manager reports success. On failure it stays
        // usable for another try, and the log line prints in both cases.
        if (successful)
            this.menu.disable();
        System.out.println("Start Match");
    }

    /*
     * Input Manager - forwards key input to the menu
     */
    public void inputManager(KeyEvent e) throws InterruptedException {
        menu.inputManager(e);
    }

    public Menu getMenu () {
        return this.menu;
    }

}
