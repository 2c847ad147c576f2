/*
 * Level scenery read as a count of triangles, each with a colour and three vertices. Each frame
 * every vertex is mapped through the view's top corner and scale into one shared scratch array,
 * then the triangle is filled.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Decoration made of filled triangles, each of its own colour; the star passes through it.
 */
public class MeshObject extends LevelObject
{
	/**
	 * Per triangle: color, x1, y1, x2, y2, x3, y3.
	 */
	private int[][] m_triangles;
	
	/**
	 * Screen coordinates of the triangle being drawn, overwritten for each triangle.
	 */
	private static final int[] g_screen = new int[6];
	
	public void update(int time_secs)
	{
	}
	
	public void render(Graphics g, int top_x, int top_y, int scale_x, int scale_y)
	{
		for (int i = 0; i < m_triangles.length; ++i)
		{
			int[] tri = m_triangles[i];
			// Even entries are x and odd ones y
			for (int j = 0; j < 6; ++j)
			{
				boolean is_x = (j & 1) == 0;
				// tri[0] is the colour, so coordinate j sits at tri[j + 1].
				g_screen[j] = FP.toInt(FP.mul(tri[j + 1] - (is_x ? top_x : top_y), is_x ? scale_x : scale_y));
			}
			g.setColor(tri[0]);
			g.fillTriangle(g_screen[0], g_screen[1], g_screen[2], g_screen[3], g_screen[4], g_screen[5]);
		}
	}
	
	public void load(DataInputStream in) throws IOException
	{
		m_triangles = new int[in.readShort()][7];
		for (int i = 0; i < m_triangles.length; ++i)
		{
			for (int j = 0; j < 7; ++j) m_triangles[i][j] = in.readInt();
		}
	}
}
