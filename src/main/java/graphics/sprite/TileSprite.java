/*
 * Displays one board tile as a label. changeTile picks a base image by case-insensitive name
 * (floor, movement, attack or radius). When a character is given, it draws a 1.5x-scaled hero or
 * enemy sprite on top of that base. Every image must be supplied through the setters before
 * changeTile runs, and floor is read on every call. loadSprite reads images from disk and returns
 * null when reading fails.
 */
package graphics.sprite;

import br.ufsc.inf.leobr.cliente.Jogada;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import system.character.Ally;
import system.character.BaseCharacter;
import system.character.Enemy;

public class TileSprite extends JLabel implements Jogada {

    private static final long serialVersionUID = 6163766969462544959L;
    private BufferedImage floor;
    private BufferedImage attack;
    private BufferedImage move;
    private BufferedImage radius;
    private BufferedImage heroSprite;
    private BufferedImage enemySprite;

    /**
     * Holds the icon currently shown, and is replaced on every change.
     */
    ImageIcon tile;

    public TileSprite(int x, int y) {
        this.setLocation(x, y);
    }

    public void changeTile(String name, BaseCharacter baseChar) {

        // aux starts as a transparent image the size of floor. If name matches none of the four
        // cases, the icon stays unchanged and any character sprite is drawn over this blank. A
        // null floor fails here before any case is checked.
        BufferedImage aux = new BufferedImage(this.floor.getWidth(), this.floor.getHeight(),
                BufferedImage.TYPE_INT_ARGB);

        if (name.equalsIgnoreCase("Floor")) {
            this.tile = new ImageIcon(this.floor);
            aux = this.floor;
            this.setIcon(tile);
            this.setSize(this.tile.getIconWidth(), this.tile.getIconHeight());
        }

        if (name.equalsIgnoreCase("Movement")) {
            this.tile = new ImageIcon(this.move);
            aux = this.move;
            this.setIcon(tile);
            this.setSize(this.tile.getIconWidth(), this.tile.getIconHeight());
        }

        if (name.equalsIgnoreCase("Attack")) {
            this.tile = new ImageIcon(this.attack);
            aux = this.attack;
            this.setIcon(tile);
            this.setSize(this.tile.getIconWidth(), this.tile.getIconHeight());
        }

        if (name.equalsIgnoreCase("Radius")) {
            this.tile = new ImageIcon(this.radius);
            aux = this.radius;
            this.setIcon(tile);
            this.setSize(this.tile.getIconWidth(), this.tile.getIconHeight());
        }

        if (baseChar != null) {
            // The exact class comparison means subclasses of Ally or Enemy match neither branch
            // and get no sprite.
            if (baseChar.getClass() == Ally.class) {
                double scale = 1.5;

                // The canvas takes the scaled sprite's size, so a 32x48 sprite gives a 48x72
                // canvas. The base tile is drawn unscaled at its top-left corner.
                BufferedImage canvas = new BufferedImage((int) (this.heroSprite.getWidth() * scale),
                        (int) (this.heroSprite.getHeight() * scale), BufferedImage.TYPE_INT_ARGB);
                BufferedImage scaledSprite = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
                        BufferedImage.TYPE_INT_ARGB);
                rescale(this.heroSprite, scaledSprite, scale, scale);

                Graphics2D graphics1 = canvas.createGraphics();
                // The base is drawn first and the sprite second, so the sprite's non-transparent
                // pixels cover the tile.
                graphics1.drawImage(aux, null, 0, 0);
                graphics1.drawImage(scaledSprite, null, 0, 0);
                graphics1.dispose();

                this.tile = new ImageIcon(canvas);
                this.setIcon(tile);
                this.setSize(this.tile.getIconWidth(), this.tile.getIconHeight());
            }
            // This mirrors the ally branch, using the enemy sprite.
            if (baseChar.getClass() == Enemy.class) {
                double scale = 1.5;

                BufferedImage canvas = new BufferedImage((int) (this.enemySprite.getWidth() * scale),
                        (int) (this.enemySprite.getHeight() * scale), BufferedImage.TYPE_INT_ARGB);
                BufferedImage scaledSprite = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
                        BufferedImage.TYPE_INT_ARGB);
                rescale(this.enemySprite, scaledSprite, scale, scale);

                Graphics2D graphics1 = canvas.createGraphics();
                graphics1.drawImage(aux, null, 0, 0);
                graphics1.drawImage(scaledSprite, null, 0, 0);
                graphics1.dispose();

                this.tile = new ImageIcon(canvas);
                this.setIcon(tile);
                this.setSize(this.tile.getIconWidth(), this.tile.getIconHeight());
            }
        }
    }

    /**
     * An IOException is printed and null is returned. ImageIO.read also returns null for formats
     * it cannot decode. A null passed on to a setter fails later, inside changeTile.
     */
    public static BufferedImage loadSprite(String file) {
        BufferedImage sprite = null;
        try {
            sprite = ImageIO.read(new File(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sprite;
    }

    /**
     * Scales bilinearly into the preallocated destination and returns it. The destination must be
     * large enough to hold source times the ratios, or the edges are clipped.
     */
    public BufferedImage rescale(BufferedImage source, BufferedImage destination, double horizontalRatio,
            double verticalRatio) {
        AffineTransform affine = new AffineTransform();
        affine.scale(horizontalRatio, verticalRatio);

        AffineTransformOp scale = new AffineTransformOp(affine, AffineTransformOp.TYPE_BILINEAR);
        return scale.filter(source, destination);
    }

    public void setFloor(BufferedImage floor) {
        this.floor = floor;
    }

    public void setAttack(BufferedImage attack) {
        this.attack = attack;
    }

    public void setMove(BufferedImage move) {
        this.move = move;
    }

    public void setRadius(BufferedImage radius) {
        this.radius = radius;
    }

    public void setHero(BufferedImage hero) {
        this.heroSprite = hero;
    }

    public void setEnemySprite(BufferedImage enemySprite) {
        this.enemySprite = enemySprite;
    }
}
