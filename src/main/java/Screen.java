/*
 * Contract between the canvas and each screen: update gets the step in fixed point seconds, and by
 * default it does nothing.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game, run by the canvas: updated at a fixed step, drawn, and handed the keys.
 */
public abstract class Screen
{
	public void update(int fp_secs)
	{
	}
	
	public abstract void render(Graphics g, int width, int height);
	
	/**
	 * Returns the screen to show next, which may be this one.
	 */
	public abstract Screen keyPressed(int key_code, int game_action);
}
