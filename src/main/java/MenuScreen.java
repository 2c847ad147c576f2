/*
 * Base for menus. Subclasses supply the item texts and decide what a selection does. This class
 * keeps the highlighted index and draws the items centred as one block. getItems is called again
 * on every DOWN and every frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list of items: UP and DOWN move the highlight, FIRE selects it.
 */
public abstract class MenuScreen extends Screen
{
	private int m_selected;
	
	protected abstract String[] getItems();
	
	/**
	 * Returns the screen to show next, or null to stay in the menu.
	 */
	protected abstract Screen selectItem(int idx);
	
	public Screen keyPressed(int key_code, int game_action)
	{
		switch (game_action)
		{
		case Canvas.UP:
			if (m_selected > 0) m_selected--;
			break;
			
		case Canvas.DOWN:
			// Clamped to the last item, so DOWN on the last item keeps it highlighted.
			if (m_selected < getItems().length - 1) m_selected++;
			break;
			
		case Canvas.FIRE:
			Screen next = selectItem(m_selected);
			if (next != null) return next;
			break;
		}
		return this;
	}
	
	public void render(Graphics g, int width, int height)
	{
		g.setColor(0xFF000020);
		g.fillRect(0, 0, width, height);
		
		String[] items = getItems();
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(f);
		int line_h = f.getHeight() + 4;
		// Centres the block vertically: 3 items with a line height of 20 on a 100 pixel screen
		// start at y 20.
		int y = (height - items.length * line_h) / 2;
		for (int i = 0; i < items.length; ++i)
		{
			g.setColor(i == m_selected ? 0xFFFFFF00 : 0xFF8080A0);
			g.drawString(items[i], width / 2, y + i * line_h, Graphics.TOP|Graphics.HCENTER);
		}
	}
}
