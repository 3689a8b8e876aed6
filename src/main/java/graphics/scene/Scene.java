/*
 * Base Swing panel for the game screens. It uses a null layout so children are placed by explicit
 * bounds, paints a black background, and sets both its bounds and preferred size to the given
 * size.
 */
package graphics.scene;

import br.ufsc.inf.leobr.cliente.Jogada;

import graphics.userInterface.Window;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class Scene extends JPanel implements Jogada {

    private static final long serialVersionUID = 8721694103169262606L;

    public Scene(int width, int height) {
        this.setLayout(null);
        this.setBounds(0, 0, width, height);
        this.setPreferredSize(new Dimension(width, height));
        this.setBackground(Color.BLACK);
    }

    /**
     * This overload places the panel at x, y instead of at the origin.
     */
    public Scene(int x, int y, int width, int height) {
        this.setLayout(null);
        this.setBounds(x, y, width, height);
        this.setPreferredSize(new Dimension(width, height));
        this.setBackground(Color.BLACK);
    }

    public Window createWindowWithText(int x, int y, int width, int height, String text) {
        return new Window(x, y, width, height, text);
    }

}
