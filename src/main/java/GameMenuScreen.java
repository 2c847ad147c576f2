/**
 * In-game menu over a GameScreen: index 0 resumes it, 1 restarts then resumes it, 2 opens a new
 * main menu, and any other index gives null.
 */
public class GameMenuScreen extends MenuScreen
{
	private GameScreen m_game;
	
	public GameMenuScreen(GameScreen game)
	{
		m_game = game;
	}

	protected String[] getItems()
	{
		return new String[] {"Continue", "Restart level", "Main menu"};
	}

	protected Screen selectItem(int idx)
	{
		switch (idx)
		{
		case 0: // Continue
			return m_game;
			
		case 1: // Restart
			m_game.restart();
			return m_game;
			
		case 2: // Main menu
			return new MainMenuScreen();
			
		default:
			return null;
		}
	}
}
