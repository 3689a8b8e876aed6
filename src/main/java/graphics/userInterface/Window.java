/*
 * Builds window frames as JLabel icons from a sprite sheet. It crops a 128x128 block at (0,768) of
 * the sheet and splits it into a 64x64 background and a 64x64 border tile. The border tile is cut
 * into four 16x16 corners, two 32x16 horizontal edges and two 16x32 vertical edges. createWindow
 * stretches these onto a width by height ARGB image and optionally writes text, and the result is
 * stored so hide and show can remove and restore the icon. A Runnable can be attached and run
 * through executeMethod.
 */
package graphics.userInterface;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Window extends JLabel implements Serializable {
	private static final long serialVersionUID = -4810258849360245600L;
	private static final String path = "resources/graphics/system/Windows";
	private static final String extension = ".png";
	private BufferedImage image;
	private ImageIcon window;
	/**
	 * The order is fixed and createWindow relies on it: 0 to 3 are the corners top-left,
	 * top-right, bottom-left and bottom-right, 4 and 5 the top and bottom edges, 6 and 7 the left
	 * and right edges, and 8 the background.
	 */
	private BufferedImage[] bordersAndBackground;
	private int width, height;
	private Runnable method;
	
	public Window(int x, int y, int width, int height) {
		this.width = width;
		this.height = height;
		image = loadSprite(path + extension);
		image = image.getSubimage(0, 768, 128, 128);
		BufferedImage background = image.getSubimage(0, 0, 64, 64);
		BufferedImage borders = image.getSubimage(64, 0, 64, 64);
		bordersAndBackground = new BufferedImage[] {
			borders.getSubimage(0, 0, 16, 16),
			borders.getSubimage(48, 0, 16, 16),
			borders.getSubimage(0, 48, 16, 16),
			borders.getSubimage(48, 48, 16, 16),
			borders.getSubimage(16, 0, 32, 16),
			borders.getSubimage(16, 48, 32, 16),
			borders.getSubimage(0, 16, 16, 32),
			borders.getSubimage(48, 16, 16, 32),
			background
		};
		BufferedImage generatedWindow = createWindow(bordersAndBackground, width, height);
		
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
		window = new ImageIcon(generatedWindow);
		setIcon(window);
		setSize(window.getIconWidth(), window.getIconHeight());
		setLocation(x, y);
	}
	public Window(int x, int y, int width, int height, String text) {
		this.width = width;
		this.height = height;
		image = loadSprite(path + extension);
		image = image.getSubimage(0, 768, 128, 128);
		BufferedImage background = image.getSubimage(0, 0, 64, 64);
		BufferedImage borders = image.getSubimage(64, 0, 64, 64);
		bordersAndBackground = new BufferedImage[] {
			borders.getSubimage(0, 0, 16, 16),
			borders.getSubimage(48, 0, 16, 16),
			borders.getSubimage(0, 48, 16, 16),
			borders.getSubimage(48, 48, 16, 16),
			borders.getSubimage(16, 0, 32, 16),
			borders.getSubimage(16, 48, 32, 16),
			borders.getSubimage(0, 16, 16, 32),
			borders.getSubimage(48, 16, 16, 32),
			background
		};
		BufferedImage generatedWindow = createWindow(bordersAndBackground, width, height, text);
		
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
		window = new ImageIcon(generatedWindow);
		setIcon(window);
		setSize(window.getIconWidth(), window.getIconHeight());
		setLocation(x, y);
	}
	/**
	 * Loads a different sheet and crops a 96x96 block at (0,192), scaled by 0.5 to 48x48 into a
	 * width by height image. Any area beyond 48 px stays transparent, and no frame pieces are
	 * stored.
	 */
	public Window(int x, int y, int width, int height, boolean isCursor) {
		this.width = width;
		this.height = height;
		image = loadSprite("resources/images/tiles/Tiles.png");
		image = image.getSubimage(0, 192, 96, 96);
		BufferedImage generatedWindow = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		rescale(image, generatedWindow, 0.5, 0.5);
		
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
		window = new ImageIcon(generatedWindow);
		setIcon(window);
		setSize(window.getIconWidth(), window.getIconHeight());
		setLocation(x, y);
	}

	/**
	 * The background is scaled by width/64 and height/64, so it fills the image exactly. Edge
	 * pieces use width/16 and height/16, so a 32 px edge ends up twice the window size and is
	 * clipped by the image bounds.
	 */
	public BufferedImage createWindow(BufferedImage[] pieces, int width, int height) {
		BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = newImage.createGraphics();
		
		double horizontalRatioBackground = width/64.0;
		double verticalRatioBackground = height/64.0;
		
		double horizontalRatio = width/16.0;
		double verticalRatio = height/16.0;
		BufferedImage[] auxHorizontal = new BufferedImage[2];
		// The destination is null here, so filter allocates an image of the scaled size.
		auxHorizontal[0] = rescale(pieces[4], auxHorizontal[0], horizontalRatio, 1);
		auxHorizontal[1] = rescale(pieces[5], auxHorizontal[1], horizontalRatio, 1);
		BufferedImage[] auxVertical = new BufferedImage[2];
		auxVertical[0] = rescale(pieces[6], auxVertical[0], 1, verticalRatio);
		auxVertical[1] = rescale(pieces[7], auxVertical[1], 1, verticalRatio);
		BufferedImage auxBackground = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		auxBackground = rescale(pieces[8], auxBackground, horizontalRatioBackground, verticalRatioBackground);
		// The background was filtered into a width by height image, so for a 180x30 window the
		// offsets are 164 and 14, placing the right and bottom pieces 16 px from the far edges.
		int widthOffset = auxBackground.getWidth() - pieces[0].getWidth();
		int heightOffset = auxBackground.getHeight() - pieces[0].getHeight();
		
		graphics.drawImage(auxBackground, null, 0, 0); //Background
		graphics.drawImage(auxHorizontal[0], null, pieces[0].getWidth(), 0); //TOP
		graphics.drawImage(auxHorizontal[1], null, pieces[0].getWidth(), heightOffset); //BOTTOM
		graphics.drawImage(auxVertical[0], null, 0, pieces[0].getHeight()); //LEFT
		graphics.drawImage(auxVertical[1], null, widthOffset, pieces[0].getHeight()); //RIGHT
		// Corners are drawn last so they cover the ends of the oversized edges.
		graphics.drawImage(pieces[0], null, 0, 0); //TOP-LEFT
		graphics.drawImage(pieces[1], null, widthOffset, 0); //TOP-RIGHT
		graphics.drawImage(pieces[2], null, 0, heightOffset); //BOTTOM-LEFT
		graphics.drawImage(pieces[3], null, widthOffset, heightOffset); //BOTTOM-RIGHT
		
		graphics.dispose();
		return newImage;
	}
	/**
	 * Draws the same frame as the method above, then writes text inside it.
	 */
	public BufferedImage createWindow(BufferedImage[] pieces, int width, int height, String text) {
		BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = newImage.createGraphics();
		
		double horizontalRatioBackground = width/64.0;
		double verticalRatioBackground = height/64.0;
		
		double horizontalRatio = width/16.0;
		double verticalRatio = height/16.0;
		BufferedImage[] auxHorizontal = new BufferedImage[2];
		auxHorizontal[0] = rescale(pieces[4], auxHorizontal[0], horizontalRatio, 1);
		auxHorizontal[1] = rescale(pieces[5], auxHorizontal[1], horizontalRatio, 1);
		BufferedImage[] auxVertical = new BufferedImage[2];
		auxVertical[0] = rescale(pieces[6], auxVertical[0], 1, verticalRatio);
		auxVertical[1] = rescale(pieces[7], auxVertical[1], 1, verticalRatio);
		BufferedImage auxBackground = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		auxBackground = rescale(pieces[8], auxBackground, horizontalRatioBackground, verticalRatioBackground);
		int widthOffset = auxBackground.getWidth() - pieces[0].getWidth();
		int heightOffset = auxBackground.getHeight() - pieces[0].getHeight();
		
		graphics.drawImage(auxBackground, null, 0, 0); //Background
		graphics.drawImage(auxHorizontal[0], null, pieces[0].getWidth(), 0); //TOP
		graphics.drawImage(auxHorizontal[1], null, pieces[0].getWidth(), heightOffset); //BOTTOM
		graphics.drawImage(auxVertical[0], null, 0, pieces[0].getHeight()); //LEFT
		graphics.drawImage(auxVertical[1], null, widthOffset, pieces[0].getHeight()); //RIGHT
		graphics.drawImage(pieces[0], null, 0, 0); //TOP-LEFT
		graphics.drawImage(pieces[1], null, widthOffset, 0); //TOP-RIGHT
		graphics.drawImage(pieces[2], null, 0, heightOffset); //BOTTOM-LEFT
		graphics.drawImage(pieces[3], null, widthOffset, heightOffset); //BOTTOM-RIGHT
		if(text != null) {
			String[] line = text.split("\n");
			for(int i = 0; i < line.length; i++) {
				// Each line starts 8 px from the left. The first baseline is 18 px down (16 px
				// corner plus 2), and each following line is one font height lower.
				graphics.drawString(line[i], 8, pieces[0].getHeight() + 2 + graphics.getFontMetrics().getHeight() * i);
			}
		}
		graphics.dispose();
		return newImage;
	}
	/**
	 * Rebuilds from the stored pieces at the original size and replaces the stored icon, so a
	 * later show restores the new text.
	 */
	public void updateText(String text) {
		BufferedImage generatedWindow = createWindow(bordersAndBackground, width, height, text);
		window = new ImageIcon(generatedWindow);
		setIcon(window);
	}
	/**
	 * Scales with bilinear filtering. filter fills and returns destination when one is given,
	 * otherwise it returns a new image.
	 */
	public BufferedImage rescale(BufferedImage source, BufferedImage destination, double horizontalRatio, double verticalRatio) {
		AffineTransform affine = new AffineTransform();
		affine.scale(horizontalRatio, verticalRatio);
		AffineTransformOp scale = new AffineTransformOp(affine, AffineTransformOp.TYPE_BILINEAR);
		return scale.filter(source, destination);
	}
	@Override
	public void hide() {
		if(getIcon() != null) {
			setIcon(null);
		}
	}
	@Override
	public void show() {
		if(getIcon() == null) {
			setIcon(window);
		}
	}
	public void setExecuteMethod(Runnable method) {
		this.method = method;
	}
	/**
	 * Requires a Runnable set through setExecuteMethod first.
	 */
	public void executeMethod() {
		method.run();
	}
	public void inputManager(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_K) {
			executeMethod();
		}
		switch(e.getKeyCode()) {
			case KeyEvent.VK_W:
				break;
			case KeyEvent.VK_S:
				break;	
		}
	}
	/**
	 * Returns null after printing the stack trace when reading fails. ImageIO.read also yields
	 * null for an unreadable format.
	 */
	public BufferedImage loadSprite(String file) {
		BufferedImage sprite = null;
		try {
	         sprite = ImageIO.read(new File(file));
	      } catch (IOException e) {
	         e.printStackTrace();
	      }
		return sprite;
	}	
}
