/*
 * The level's end zone. Each update checks that no collectibles are left and that the star's
 * centre is in the box, and if so tells the star it is complete. It is drawn as an outline mapped
 * from world to screen.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The level's end: the star is home once its centre is in the box and no collectibles are left.
 */
public class Goal extends LevelObject
{
	public void update(int time_secs)
	{
		if (level.collectibles_left == 0 && bounding_box.contains(level.star.getX(), level.star.getY()))
		{
			level.star.completed();
		}
	}
	
	public void render(Graphics g, int top_x, int top_y, int scale_x, int scale_y)
	{
		int x = FP.toInt(FP.mul(bounding_box.x1 - top_x, scale_x));
		int y = FP.toInt(FP.mul(bounding_box.y1 - top_y, scale_y));
		int w = FP.toInt(FP.mul(bounding_box.x2 - bounding_box.x1, scale_x));
		int h = FP.toInt(FP.mul(bounding_box.y2 - bounding_box.y1, scale_y));
		// Green once open, grey while collectibles are left
		g.setColor(level.collectibles_left == 0 ? 0xFF20C040 : 0xFF606060);
		g.drawRect(x, y, w, h);
		// A second rectangle one pixel inside makes the outline two pixels thick.
		g.drawRect(x + 1, y + 1, w - 2, h - 2);
	}
	
	public void load(DataInputStream in)
	{
		// No data of its own
	}
}
