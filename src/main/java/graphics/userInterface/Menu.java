/*
 * Shows a vertical list of option windows with a ">>" cursor window and drives it from the
 * keyboard. W and S move the selection, and the selected option sits 20 px further right than the
 * others. K runs the selected option's Runnable and sets the confirmed flag, which blocks W, S and
 * K until L runs the cancel Runnable. hide, show and reset act on every option window and the
 * cursor together, and disable makes inputManager ignore all keys.
 */
package graphics.userInterface;

import br.ufsc.inf.leobr.cliente.Jogada;

import java.awt.event.KeyEvent;
import java.io.Serializable;

public class Menu implements Serializable, Jogada {
	private static final long serialVersionUID = -1181246299988473592L;
	/**
	 * Option windows are stacked 30 px apart in constructor order, and currentOption indexes this
	 * array.
	 */
	private Window[] options; 
	private Window cursor;
	private int currentOption = 0;
	/**
	 * x is stored 30 px left of the constructor's x. The three positions are the left edges of an
	 * idle option, the selected option and the cursor.
	 */
	private int x, y, standardPosition, highlitPosition, cursorPosition;
	/**
	 * confirmed is set by K and cleared by L, reset or resetConfirmation, and blocks W, S and K
	 * while true. hidden only blocks W and S.
	 */
	private boolean confirmed, hidden, disabled;
	private Runnable cancelMethod;
	
	/**
	 * Example with x = 100: the field x becomes 70, idle options sit at 100, option 0 starts
	 * highlighted at 120, and the cursor sits at 90.
	 */
	public Menu(int x, int y, String[] optionName) {
		this.x = x - 30;
		this.y = y;
		standardPosition = x;
		highlitPosition = x + 20;
		cursorPosition = x - 10;
		
		cursor = new Window(cursorPosition, y, 30, 30, ">>");
		options = new Window[optionName.length];
		
		for(int i = 0; i < optionName.length; i++) {
			if(i == 0) {
				options[i] = new Window(highlitPosition, y + 30 * i, 180, 30, optionName[i]);
			}
			else {
				options[i] = new Window(standardPosition, y + 30 * i, 180, 30, optionName[i]);
			}
		}
	}
	/**
	 * methods needs at least optionName.length entries, and methods[i] becomes the action K runs
	 * for option i.
	 */
	public Menu(int x, int y, String[] optionName, Runnable[] methods) {
		this.x = x - 30;
		this.y = y;
		standardPosition = x;
		highlitPosition = x + 20;
		cursorPosition = x - 10;
		
		cursor = new Window(cursorPosition, y, 30, 30, ">>");
		options = new Window[optionName.length];
		
		for(int i = 0; i < optionName.length; i++) {
			if(i == 0) {
				options[i] = new Window(highlitPosition, y + 30 * i, 180, 30, optionName[i]);
			}
			else {
				options[i] = new Window(standardPosition, y + 30 * i, 180, 30, optionName[i]);
			}
			options[i].setExecuteMethod(methods[i]);
		}
	}

	public void inputManager(KeyEvent e) throws InterruptedException {
		if(!disabled) {
			if(!hidden) {
				if (e.getKeyCode() == KeyEvent.VK_S && !confirmed && currentOption < options.length - 1) { //Move selection down one option
					undoHighlightOption(options[currentOption]); //undo the current option
					currentOption++;
					highlightOption(options[currentOption]); //highlight the current option
					// x + 20 equals cursorPosition because x was stored minus 30, so the cursor
					// keeps its column and only follows the option's y.
					cursor.setLocation(x + 20, options[currentOption].getY()); //Move the cursor to match the current option
				}
				if (e.getKeyCode()== KeyEvent.VK_W && !confirmed && currentOption > 0) { //Move selection up one option
					undoHighlightOption(options[currentOption]); //undo the current option
					currentOption--;
					highlightOption(options[currentOption]); //highlight the current option
					cursor.setLocation(x + 20, options[currentOption].getY()); //Move the cursor to match the current option
				}
			}
			// K still works while hidden. The selected option's Runnable must have been set, which
			// only this second constructor or setExecuteMethod does.
			if(e.getKeyCode() == KeyEvent.VK_K && !confirmed) {
				options[currentOption].executeMethod();
				confirmed = true;
			}
			// setCancelMethod must have been called before L is pressed on a confirmed menu.
			if(e.getKeyCode() == KeyEvent.VK_L && confirmed) {
				cancelMethod.run();
				confirmed = false;
			}
		}
	}
	/**
	 * Shifts relative to the current location, so applying it twice moves the option 40 px.
	 * inputManager keeps the rule that only the current option carries the shift.
	 */
	public void highlightOption(Window option) {
		option.setLocation(option.getX() + 20, option.getY());
	}
	public void undoHighlightOption(Window option) {
		option.setLocation(option.getX() - 20, option.getY());
	}
	public void hide() {
		hidden = true;
		cursor.hide();
		for(int i = 0; i < options.length; i++) {
			options[i].hide();
		}
	}
	public void show() {
		hidden = false;
		cursor.show();
		for(int i = 0; i < options.length; i++) {
			options[i].show();
		}
	}
	/**
	 * currentOption is zeroed before resetPositions so the cursor is placed at option 0's y.
	 */
	public void reset() {
		currentOption = 0;
		confirmed = false;
		resetPositions();
	}
	/**
	 * Uses absolute positions rather than undoing shifts, so it restores the layout whatever the
	 * earlier moves were.
	 */
	private void resetPositions() {
		for(int i = 0; i < options.length; i++) {
			if(i == 0) {
				options[i].setLocation(highlitPosition, options[i].getY());
			}
			else {
				options[i].setLocation(standardPosition, options[i].getY());
			}
		}
		cursor.setLocation(cursorPosition, options[currentOption].getY());
	}
	//Getters and Setters
	public int getCurrentOption() {
		return currentOption;
	}
	/**
	 * Changes only the index. The highlight and cursor stay where they were until the next W, S or
	 * reset.
	 */
	public void setCurrentOption(int currentOption) {
		this.currentOption = currentOption;
	}
	public Window[] getOptions() {
		return options;
	}
	public Window getCursor() {
		return cursor;
	}
	public boolean isConfirmed() {
		return confirmed;
	}
	/**
	 * Clears the lock without running cancelMethod, unlike pressing L.
	 */
	public void resetConfirmation() {
		confirmed = false;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public boolean isHidden() {
		return hidden;
	}
	public boolean isDisabled() {
		return disabled;
	}
	public void enable() {
		disabled = false;
	}
	public void disable() {
		disabled = true;
	}
	public Runnable getCancelMethod() {
		return cancelMethod;
	}
	public void setCancelMethod(Runnable cancelMethod) {
		this.cancelMethod = cancelMethod;
	}
}
