/*
 * Loads a level from a binary stream, given either as raw bytes or as a named resource. It holds
 * the objects, the single Star and Goal, gravity, medal times and a uniform grid that lists the
 * objects in each slot. update advances every object and the particles, adds to the play time
 * while the star is not home, and kills the star once it leaves the level box. render uses the
 * grid to fetch objects overlapping the view, adds the star, sorts by draw_index and draws
 * everything, then the particles and a text overlay.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Level
{
	/**
	 * Direction codes for setGravity, going clockwise from right.
	 */
	public static final int DIR_RIGHT = 0;
	public static final int DIR_DOWN = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_UP = 3;

	public int screen_width;
	public int screen_height;
	public int screen_aspect;
	public BoundingBox level_bbox;
	public LevelObject[] objects;
	public Star star;
	public Goal goal;
	public ParticleSystem particles;
	/**
	 * Stamp written into objects during regionFetch so that an object listed in several slots is
	 * handled once per fetch.
	 */
	private int m_fetch_cache_number;
	
	public int time_bronze;
	public int time_silver;
	public int time_gold;
	
	/**
	 * Negative means no recorded best time; render then shows the bronze target.
	 */
	public int current_top_score = FP.toFP(-1);
	
	public int play_time;
	public int collectibles_left;
	
	public int gravity;
	public int gravity_dir = DIR_DOWN;
	/**
	 * gravity is still 0 when this field is initialised; loadLevel's call to setGravity fills in
	 * the real vector.
	 */
	public int[] gravity_vec = Vec2.create(0, gravity);
	
	/**
	 * The grid origin and slot size are fixed point, and the width and height are slot counts.
	 * m_grid is indexed [y][x] and each slot holds the objects listed for it.
	 */
	private int m_grid_x;
	private int m_grid_y;
	private int m_grid_slot_size;
	private int m_grid_w;
	private int m_grid_h;
	private LevelObject[][][] m_grid;
	
	/**
	 * Inclusive slot range set by getBoundingBoxRegion and then read by regionFetch.
	 */
	private int m_search_x1;
	private int m_search_x2;
	private int m_search_y1;
	private int m_search_y2;
	
	/**
	 * Reused on every render call as the view rectangle and the result list.
	 */
	private BoundingBox m_screen_box = new BoundingBox();
	private Vector m_screen_objs = new Vector();
	
	public Level(byte[] data)
	{
		try
		{
			InputStream in = new ByteArrayInputStream(data);
			loadLevel(new DataInputStream(in));
			in.close();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			throw new Error("Error loading the level: " + t);
		}
	}
	
	public Level(String res_name, int top_score)
	{
		try
		{
			InputStream in = Res.getResourceAsStream(res_name);
			loadLevel(new DataInputStream(in));
			in.close();
			// Set after loading, so the default of FP -1 from the field stays in place if loading
			// throws.
			current_top_score = top_score;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			throw new Error("Error loading the level: " + t);
		}
	}
	
	/**
	 * For a code outside the four directions, gravity_dir is stored but gravity_vec keeps its
	 * previous value.
	 */
	public void setGravity(int dir)
	{
		gravity_dir = dir;
		
		switch (dir)
		{
		case DIR_RIGHT:
			gravity_vec[0] = gravity;
			gravity_vec[1] = 0;
			break;
		case DIR_LEFT:
			gravity_vec[0] = -gravity;
			gravity_vec[1] = 0;
			break;
		case DIR_UP:
			gravity_vec[0] = 0;
			gravity_vec[1] = -gravity;
			break;
		case DIR_DOWN:
			gravity_vec[0] = 0;
			gravity_vec[1] = gravity;
			break;
		}
	}
	
	/**
	 * Clears dest_list, then fills it with every object whose bounding box intersects bbox,
	 * checking only the slots that bbox covers.
	 */
	public void regionFetch(BoundingBox bbox, Vector dest_list)
	{
		dest_list.removeAllElements();
		if (!getBoundingBoxRegion(bbox)) return;
		
		// A fresh number stamps the objects as they are visited. If the increment wraps to a
		// negative value, every stamp is reset to 0 and counting restarts at 1, so old stamps
		// cannot match.
		int cache = ++m_fetch_cache_number;
		if (cache < 0)
		{
			// Overflow
			m_fetch_cache_number = 1;
			cache = 1;
			for (int i = 0; i < objects.length; ++i)
			{
				objects[i].region_fetch_cache = 0;
			}
		}
		
		for (int y = m_search_y1; y <= m_search_y2; ++y)
		{
			LevelObject[][] list = m_grid[y];
			for (int x = m_search_x1; x <= m_search_x2; ++x)
			{
				LevelObject[] objs = list[x];
				for (int i = 0; i < objs.length; ++i)
				{
					LevelObject obj = objs[i];
					if (obj.region_fetch_cache != cache)
					{
						obj.region_fetch_cache = cache;
						if (bbox.intersects(obj.bounding_box)) dest_list.addElement(obj);
					}
				}
			}
		}
	}
	
	/**
	 * Turns the box into slot indices, floor for the low edge and ceiling for the high edge. For
	 * example, with origin 0 and slot size 10.0, x1 = 15.0 gives toInt(1.5) = 1 and x2 = 25.0
	 * gives toCeilInt(2.5) = 3. It returns false when no slot overlaps the box.
	 */
	private boolean getBoundingBoxRegion(BoundingBox box)
	{
		// Get the search area
		m_search_x1 = FP.toInt(FP.div(box.x1 - m_grid_x, m_grid_slot_size));
		m_search_y1 = FP.toInt(FP.div(box.y1 - m_grid_y, m_grid_slot_size));
		m_search_x2 = FP.toCeilInt(FP.div(box.x2 - m_grid_x, m_grid_slot_size));
		m_search_y2 = FP.toCeilInt(FP.div(box.y2 - m_grid_y, m_grid_slot_size));
		
		// Bounding box is completely outside the grid
		if (m_search_x1 >= m_grid_w ||
				m_search_y1 >= m_grid_h ||
				m_search_x2 < 0 || 
				m_search_y2 < 0) return false;
		
		// Clamp the area so that at least some slots intersect the grid
		if (m_search_x1 < 0) m_search_x1 = 0;
		if (m_search_y1 < 0) m_search_y1 = 0;
		if (m_search_x2 >= m_grid_w) m_search_x2 = m_grid_w - 1;
		if (m_search_y2 >= m_grid_h) m_search_y2 = m_grid_h - 1;
		
		// If the bounding box touches an outside slot, while another one is inside
		// the slot order is reversed.  This means no grid slots intersect with the 
		// given bounding box.
		if (m_search_x1 > m_search_x2 || m_search_y1 > m_search_y2) return false;
		
		// On success the search fields hold indices that are safe to use on m_grid.
		return true;
	}
	
	public void update(int fp_secs)
	{
		// Update the simulation in 1 iteration
		int iters = 1;
		// With one iteration the step equals the full fp_secs.
		final int time_iter = fp_secs / iters;
		if (!star.is_at_home) play_time += fp_secs;
		// Objects update in array order, which is the order of the file.
		while (iters-- > 0)
		{
			for (int i = 0; i < objects.length; ++i)
			{
				objects[i].update(time_iter);
			}
		}
		
		particles.update(fp_secs, gravity_vec);
		
		if (!star.is_at_home && !star.is_dead)
		{
			// Check that the player is still on the level
			if (!level_bbox.contains(star.getX(), star.getY())) star.kill();
		}
	}
	
	public void render(Graphics g,
			int top_x, int top_y,
			int scale_x, int scale_y,
			int vis_w, int vis_h,
			int scr_w, int scr_h)
	{
		// The view rectangle is in world coordinates, vis_w by vis_h from the top-left corner.
		m_screen_box.x1 = top_x;
		m_screen_box.y1 = top_y;
		m_screen_box.x2 = top_x + vis_w;
		m_screen_box.y2 = top_y + vis_h;
		
		// Sort the level objects based on render order
		regionFetch(m_screen_box, m_screen_objs);
		// The star is appended after the fetch, so it is sorted and drawn even when no grid slot
		// lists it.
		m_screen_objs.addElement(star);
		sort(m_screen_objs);
		int size = m_screen_objs.size();
		for (int i = 0; i < size; ++i)
		{
			LevelObject obj = (LevelObject)m_screen_objs.elementAt(i);
			obj.render(g, top_x, top_y, scale_x, scale_y);
		}

		// Now render particles on top of them
		particles.render(g, top_x, top_y, scale_x, scale_y);
		
		// Draw the current play time
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
		g.setFont(f);
		String time_str = MiscUtils.timeToString(play_time);
		
		g.setColor(0xff111111);
		g.fillRect(2, 2, 2 + f.stringWidth(time_str), 2 + f.getHeight());
		
		g.setColor(0xFFffffff);
		g.drawString(time_str, 2, 2, Graphics.TOP|Graphics.LEFT);
		
		// Draw the hiscore
		int time = current_top_score;
		// With no best time, the value becomes bronze plus 99 seconds, which is above bronze, so
		// the next target shown is the bronze time.
		if (time < 0) time = time_bronze + FP.toFP(99);
		// Shows the best time once gold is reached; otherwise shows the next better medal's time.
		// For example, a best time between gold and silver shows the gold time.
		if (time <= time_gold)
		{
			time_str = "Best: " + MiscUtils.timeToString(time);
		}
		else if (time <= time_silver)
		{
			time_str = "Gold: " + MiscUtils.timeToString(time_gold);
		}
		else if (time <= time_bronze)
		{
			time_str = "Silver: " + MiscUtils.timeToString(time_silver);
		}
		else
		{
			time_str = "Bronze: " + MiscUtils.timeToString(time_bronze);
		}
		if (time_str != null)
		{
			int str_w = f.stringWidth(time_str);
			g.setColor(0xff111111);
			g.fillRect(scr_w - str_w - 2, 2, 2 + str_w, 2 + f.getHeight());
			g.setColor(0xFFffffff);
			g.drawString(time_str, scr_w - str_w - 2, 2, Graphics.TOP|Graphics.LEFT);
		}
		
		// Draw the number of collectibles left
		if (collectibles_left > 0)
		{
			String str = "Stars: " + collectibles_left;
			// Second row, drawn just below the play-time label.
			int y = f.getHeight();
			g.setColor(0xff111111);
			g.fillRect(2, y + 2, 2 + f.stringWidth(str), 2 + f.getHeight());
			g.setColor(0xFFffffff);
			g.drawString(str, 2, y + 2, Graphics.TOP|Graphics.LEFT);
		}
	}
	
	/**
	 * Comb sort by ascending draw_index: the gap shrinks to 10/13 of its value each pass, and
	 * sorting ends only after a pass with gap 1 makes no swaps. For example, five elements use
	 * gaps 3, 2, then 1.
	 */
	private static void sort(Vector objs)
	{
		int size = objs.size();
		
		int gap = size;
		
		// Comb sort, shrinking the gap by 1.3 each pass
		for(;;)
		{
			boolean swapped = false;
			gap = (10 * gap) / 13;
			// Gaps of 9 and 10 are moved up to 11, the usual comb-sort adjustment.
			if (gap == 9 || gap == 10) gap = 11;
			if (gap < 1) gap = 1;
			
			for (int i = 0; i < size - gap; ++i)
			{
				LevelObject o1 = (LevelObject)objs.elementAt(i);
				LevelObject o2 = (LevelObject)objs.elementAt(i + gap);
				if (o1.draw_index > o2.draw_index)
				{
					swapped = true;
					objs.setElementAt(o1, i + gap);
					objs.setElementAt(o2, i);
				}
			}
			
			if (swapped || gap > 1) continue;
			break;
		}
	}
	
	/**
	 * Reads in this order: the header, the level box, the objects, then the grid. The grid refers
	 * to objects by index, so it must come last.
	 */
	private void loadLevel(DataInputStream in) throws IOException
	{
		// Load the header
		screen_width = in.readInt();
		screen_height = in.readInt();
		screen_aspect = in.readInt();
		gravity = in.readInt();
		// Called after gravity is read so that the vector uses the loaded magnitude.
		setGravity(DIR_DOWN);
		
		time_bronze = in.readInt();
		time_silver = in.readInt();
		time_gold = in.readInt();
		
		int x = in.readInt();
		int y = in.readInt();
		int w = in.readInt();
		int h = in.readInt();
		level_bbox = new BoundingBox(x, y, w, h);
		
		// Load all of the level objects
		int level_obj_count = in.readShort();
		objects = new LevelObject[level_obj_count];
		for (int i = 0; i < level_obj_count; ++i)
		{
			// The type byte is read unsigned; codes 0, 1, 10, 11, 20 and 30 select the object
			// class, and anything else is rejected.
			int type = in.readByte() & 0xFF;
			
			LevelObject obj = null;
			switch (type)
			{
			case 0:
				obj = new Star();
				break;
				
			case 1:
				obj = new Goal();
				break;
				
			case 10:
				obj = new WallRectangle();
				break;
				
			case 11:
				obj = new WallSphere();
				break;
				
			case 20:
				obj = new MeshObject();
				break;
				
			case 30:
				obj = new ItemObject();
				break;
			}
			if (obj == null) throw new Error("Unknown level object: " + type);
			obj.level = this;
			// The file position becomes the draw order that render sorts by.
			obj.draw_index = i;
			
			x = in.readInt();
			y = in.readInt();
			w = in.readInt();
			h = in.readInt();
			obj.bounding_box = new BoundingBox(x, y, w, h);
			
			if (obj instanceof Star)
			{
				// A second Star or Goal aborts loading, which keeps the star and goal fields
				// unique.
				if (star != null) throw new Error("More than one starting position found!");
				star = (Star)obj;
			}
			if (obj instanceof Goal)
			{
				if (goal != null) throw new Error("More than one ending position found!");
				goal = (Goal)obj;
			}
			// Reads the data specific to this object, which follows its bounding box; the next
			// object's type byte comes after that data.
			obj.load(in);
			objects[i] = obj;
			
			// Item type 1 is a collectible
			if (obj instanceof ItemObject && ((ItemObject)obj).getType() == 1)
			{
				// Only items whose getType() is 1 are counted toward the stars left.
				collectibles_left++;
			}
		}
		
		// Read the level grid
		m_grid_x = in.readInt();
		m_grid_y = in.readInt();
		m_grid_slot_size = in.readInt();
		m_grid_w = in.readShort();
		m_grid_h = in.readShort();
		// Each slot stores a short count followed by that many short indices into objects, read
		// row by row.
		m_grid = new LevelObject[m_grid_h][m_grid_w][];
		
		for (int y1 = 0; y1 < m_grid_h; ++y1)
		{
			for (int x1 = 0; x1 < m_grid_w; ++x1)
			{
				// Read which objects are on this slot
				LevelObject[] objs = new LevelObject[in.readShort()];
				for (int i = 0; i < objs.length; ++i)
				{
					int idx = in.readShort();
					objs[i] = objects[idx];
				}
				
				m_grid[y1][x1] = objs;
			}
		}
		
		// The particle system
		particles = new ParticleSystem(32);
		
		// The checks run after the whole stream is read, so a level missing its Star or Goal fails
		// only at the end.
		if (star == null) throw new Error("No starting location found!");
		if (goal == null) throw new Error("No ending location found!");
	}
}
