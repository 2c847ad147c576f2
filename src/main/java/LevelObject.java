/*
 * Common contract for level contents. update advances by a fixed point time step. render maps
 * world positions to pixels through a top corner and fixed point scales.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything a level file holds: set up by Level.loadLevel, then updated and drawn.
 */
public abstract class LevelObject
{
	public Level level;
	public int draw_index;
	public BoundingBox bounding_box;
	public int region_fetch_cache;
	
	public abstract void update(int time_secs);
	
	public abstract void render(Graphics g, int top_x, int top_y, int scale_x, int scale_y);
	
	/**
	 * Reads exactly the object's own data.
	 */
	public abstract void load(DataInputStream in) throws IOException;
}
