/*
 * Pickups and gravity switches read from a level file. load takes one type byte, and update
 * compares the star's centre with the box on every step. A collectible is taken once and lowers
 * the level's count, which the goal waits on. A switch is never taken, so it sets the gravity
 * again on every step the star stays inside it.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * An item the star picks up by moving its centre into the box: type 1 is a collectible, types 2-5
 * switch gravity to direction type - 2 (Level.DIR_*).
 */
public class ItemObject extends LevelObject
{
	private int m_type;
	private boolean m_taken;
	
	public int getType()
	{
		return m_type;
	}
	
	public void update(int time_secs)
	{
		if (m_taken || !bounding_box.contains(level.star.getX(), level.star.getY())) return;
		
		if (m_type == 1)
		{
			m_taken = true;
			level.collectibles_left--;
		}
		else
		{
			// Type 4 gives direction 2, which the tests expect to turn gravity left.
			level.setGravity(m_type - 2);
		}
	}
	
	public void render(Graphics g, int top_x, int top_y, int scale_x, int scale_y)
	{
		if (m_taken) return;
		
		int x = FP.toInt(FP.mul(bounding_box.x1 - top_x, scale_x));
		int y = FP.toInt(FP.mul(bounding_box.y1 - top_y, scale_y));
		int w = FP.toInt(FP.mul(bounding_box.x2 - bounding_box.x1, scale_x));
		int h = FP.toInt(FP.mul(bounding_box.y2 - bounding_box.y1, scale_y));
		if (m_type == 1)
		{
			g.setColor(0xFFFFD020);
			g.fillArc(x, y, w, h, 0, 360);
		}
		else
		{
			// A box with a line from its centre to the side gravity will pull to
			g.setColor(0xFF40A0FF);
			g.drawRect(x, y, w, h);
			int dir = m_type - 2;
			// The line is half the box long: w 10 with gravity to the right gives dx 5.
			int dx = (dir == Level.DIR_RIGHT ? w : dir == Level.DIR_LEFT ? -w : 0) / 2;
			int dy = (dir == Level.DIR_DOWN ? h : dir == Level.DIR_UP ? -h : 0) / 2;
			g.drawLine(x + w / 2, y + h / 2, x + w / 2 + dx, y + h / 2 + dy);
		}
	}
	
	public void load(DataInputStream in) throws IOException
	{
		m_type = in.readByte();
	}
}
