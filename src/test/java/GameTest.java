/*
 * Drives the real game through the canvas that Host starts, calling keyPressed with the key code
 * for each game action as the device would. The helpers hold the canvas lock while switching
 * screens, so the canvas loop, which updates and draws under the same lock, cannot run between
 * their steps. The tests cover the main menu, the pause menu's continue, restart and leave items,
 * and the best time kept for each level.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game as a player runs it: keys go to the canvas that GameMIDlet shows.
 */
public class GameTest
{
	private static ScreenCanvas canvas;
	
	@BeforeClass
	public static void start() throws InterruptedException
	{
		canvas = Host.start();
	}
	
	private static Screen press(int game_action)
	{
		canvas.keyPressed(canvas.getKeyCode(game_action));
		// Returns the screen the canvas switched to, which is what the current screen's keyPressed
		// gave back.
		return canvas.m_screen;
	}
	
	/**
	 * Shows the main menu and picks its item idx.
	 */
	private static GameScreen startLevel(int idx)
	{
		// The lock is reentrant, so tests that already hold it can call this.
		synchronized (canvas)
		{
			canvas.m_screen = new MainMenuScreen();
			// The new menu starts with the first item highlighted, so idx presses of DOWN reach
			// item idx.
			for (int i = 0; i < idx; ++i) press(Canvas.DOWN);
			return (GameScreen)press(Canvas.FIRE);
		}
	}
	
	@Test
	public void startsInMainMenuAndFireStartsTheChosenLevel() throws Exception
	{
		assertTrue(Host.first_screen instanceof MainMenuScreen);
		assertEquals(2, ((MainMenuScreen)Host.first_screen).getItems().length);
		assertEquals("Level 2", ((MainMenuScreen)Host.first_screen).getItems()[1]);
		
		GameScreen game = startLevel(0);
		// Compares a value read from the level file: a fresh Level of the same name must have the
		// same bronze time.
		assertEquals(new Level(Res.levels[0], -1).time_bronze, game.level.time_bronze);
		// The canvas runs the level on its own
		Thread.sleep(500);
		assertTrue(game.level.play_time > 0);
		
		assertEquals(new Level(Res.levels[1], -1).time_bronze, startLevel(1).level.time_bronze);
	}
	
	@Test
	public void pauseMenuContinuesRestartsAndLeaves()
	{
		synchronized (canvas)
		{
			GameScreen game = startLevel(0);
			// One second of play before pausing, so a restart has a time to reset.
			for (int i = 0; i < 30; ++i) game.update(FP.ONE / 30);
			Level before = game.level;
			
			assertTrue(press(Canvas.FIRE) instanceof GameMenuScreen);
			// The pause menu's first item returns to the same game without reloading the level.
			assertSame(game, press(Canvas.FIRE));
			assertSame(before, game.level);
			
			// The second item restarts: the Level is replaced and its time starts at 0.
			press(Canvas.FIRE);
			press(Canvas.DOWN);
			assertSame(game, press(Canvas.FIRE));
			assertNotSame(before, game.level);
			assertEquals(0, game.level.play_time);
			
			// The third item leaves for the main menu.
			press(Canvas.FIRE);
			press(Canvas.DOWN);
			press(Canvas.DOWN);
			assertTrue(press(Canvas.FIRE) instanceof MainMenuScreen);
		}
	}
	
	/**
	 * Rolls right with the arrow key until home, as a player would finish each shipped level.
	 */
	@Test
	public void finishedLevelsKeepTheirBestTime()
	{
		for (int idx = 0; idx < Res.levels.length; ++idx)
		{
			synchronized (canvas)
			{
				GameScreen game = startLevel(idx);
				int right = canvas.getKeyCode(Canvas.RIGHT);
				// At most one minute of frames at 30 per second, with RIGHT pressed every eighth
				// frame.
				for (int frame = 0; frame < 30 * 60 && !game.level.star.is_at_home; ++frame)
				{
					if (frame % 8 == 0) canvas.keyPressed(right);
					game.update(FP.ONE / 30);
				}
				assertTrue("level " + idx, game.level.star.is_at_home);
				assertFalse(game.level.star.is_dead);
				
				int time = game.level.play_time;
				// A step after reaching home leaves the time unchanged.
				game.update(FP.ONE / 30);
				assertEquals(time, game.level.play_time);
				assertEquals(time, Res.hiscores.getScore(idx));
				game.restart();
				assertEquals(time, game.level.current_top_score);
				
				// A new Hiscores with the same manifest id and level count finds the stored time;
				// another id or count finds none.
				assertEquals(time, new Hiscores(1, Res.levels.length).getScore(idx));
				assertTrue(new Hiscores(2, Res.levels.length).getScore(idx) < 0);
				assertTrue(new Hiscores(1, Res.levels.length + 1).getScore(idx) < 0);
				
				// A faster finish after the restart is recorded too
				game.level.star.completed();
				game.update(FP.ONE / 30);
				assertEquals(0, Res.hiscores.getScore(idx));
			}
		}
	}
}
