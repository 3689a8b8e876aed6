/*
 * Entry point: creates the scene manager window and makes it visible.
 */
package main;

import system.managers.SceneManager;

/***
 * Run game
 */
public class Main
{
	public static void main ( String[] args )
	{
		SceneManager sceneManager = new SceneManager();
		sceneManager.setVisible(true);
	}
}
