/**
 * The first screen: one item for each level of the manifest.
 */
public class MainMenuScreen extends MenuScreen
{
	protected String[] getItems()
	{
		String[] items = new String[Res.levels.length];
		// Items are numbered from 1 for display, while selectItem gets the zero-based index, so
		// "Level 1" is index 0.
		for (int i = 0; i < items.length; ++i) items[i] = "Level " + (i + 1);
		return items;
	}
	
	protected Screen selectItem(int idx)
	{
		return new GameScreen(idx);
	}
}
