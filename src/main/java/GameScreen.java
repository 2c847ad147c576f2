/*
 * Plays one level of the manifest. The canvas calls update each step, which advances the Level and
 * stores the play time with the hiscores the first time the star is home. Rendering fits the
 * level's view size to the canvas, centred on the star. Keys push a tip of the star, roll it, or
 * hand control to the pause menu, which can call restart to load the level anew.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A level being played: keys 1-5 push the star's tips, the arrows roll it and FIRE pauses.
 */
public class GameScreen extends Screen
{
	public Level level;
	
	private int m_level_idx;
	private boolean m_score_saved;
	
	public GameScreen(int level_idx)
	{
		m_level_idx = level_idx;
		restart();
	}
	
	/**
	 * Loads the level anew, with its best time for the HUD.
	 */
	public void restart()
	{
		level = new Level(Res.levels[m_level_idx], Res.hiscores.getScore(m_level_idx));
		m_score_saved = false;
	}
	
	public void update(int fp_secs)
	{
		level.update(fp_secs);
		// The time is recorded once, when the star is home
		if (level.star.is_at_home && !m_score_saved)
		{
			// The flag is set before the call, so the time is stored only once per load, and
			// restart clears it again.
			m_score_saved = true;
			Res.hiscores.updateScore(m_level_idx, level.play_time);
		}
	}
	
	public void render(Graphics g, int width, int height)
	{
		g.setColor(0xFF000000);
		g.fillRect(0, 0, width, height);
		
		// The view is centred on the star
		int scale_x = FP.div(FP.toFP(width), level.screen_width);
		int scale_y = FP.div(FP.toFP(height), level.screen_height);
		// top_x is the world x at the canvas's left edge: half the view width to the left of the
		// star.
		int top_x = level.star.getX() - level.screen_width / 2;
		int top_y = level.star.getY() - level.screen_height / 2;
		level.render(g, top_x, top_y, scale_x, scale_y, level.screen_width, level.screen_height, width, height);
	}
	
	public Screen keyPressed(int key_code, int game_action)
	{
		if (key_code >= Canvas.KEY_NUM1 && key_code <= Canvas.KEY_NUM5)
		{
			// KEY_NUM1 to KEY_NUM5 are consecutive codes, so key 3 gives tip index 2.
			level.star.addImpulse(key_code - Canvas.KEY_NUM1);
			return this;
		}
		
		switch (game_action)
		{
		case Canvas.RIGHT:
			level.star.addRotation(Level.DIR_RIGHT);
			break;
		case Canvas.DOWN:
			level.star.addRotation(Level.DIR_DOWN);
			break;
		case Canvas.LEFT:
			level.star.addRotation(Level.DIR_LEFT);
			break;
		case Canvas.UP:
			level.star.addRotation(Level.DIR_UP);
			break;
		case Canvas.FIRE:
			return new GameMenuScreen(this);
		}
		return this;
	}
}
