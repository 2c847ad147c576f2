/*
 * A circular obstacle read from a level file. It draws a filled disc and, for bouncers, an outline
 * that jumps out on a hit and shrinks back over time. resolveCollision takes one Verlet point of
 * the star. Outside the box or the circle nothing happens. Inside, a bouncer bumps the star and a
 * stopper kills it. Every mode except the stopper then puts the point on the surface and applies
 * friction along it.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A round wall, with the modes of WallRectangle: 0 - friction wall, 1 - free wall, 2 - bouncer,
 * 3 - stop wall.
 */
public class WallSphere extends LevelObject implements Collidable
{
	public int mode;
	public int bump_power;
	public int color;
	public int[] center;
	public int radius;
	
	/**
	 * current depth of the bumper if any
	 */
	private int m_bumper;
	
	private static final int g_friction_amount = FP.toFP(1.0f);
	private static final int g_bumper_min = FP.toFP(0.1f);
	private static final int g_bumper_max = FP.toFP(0.4f);
	private static final int g_bumper_speed = FP.toFP(2.0f);
	
	private static final int[] g_temp_vec = new int[2];
	private static final int[] g_tangent = new int[2];
	
	public void update(int time_secs)
	{
		if (mode == 2)
		{
			m_bumper -= FP.mul(g_bumper_speed, time_secs);
			// Shrinks at 2 units per second down to 0.1, so going from 0.4 to the floor takes 0.15
			// s.
			if (m_bumper < g_bumper_min) m_bumper = g_bumper_min;
		}
	}
	
	public void render(Graphics g, int top_x, int top_y, int scale_x, int scale_y)
	{
		Vec2.getScaledInt(g_temp_vec, center, top_x, top_y, scale_x, scale_y);
		int rx = FP.toInt(FP.mul(radius, scale_x));
		int ry = FP.toInt(FP.mul(radius, scale_y));
		g.setColor(color);
		g.fillArc(g_temp_vec[0] - rx, g_temp_vec[1] - ry, 2 * rx, 2 * ry, 0, 360);
		
		if (mode == 2) // bumper outline
		{
			rx = FP.toInt(FP.mul(radius + m_bumper, scale_x));
			ry = FP.toInt(FP.mul(radius + m_bumper, scale_y));
			g.drawArc(g_temp_vec[0] - rx, g_temp_vec[1] - ry, 2 * rx, 2 * ry, 0, 360);
		}
	}
	
	public void load(DataInputStream in) throws IOException
	{
		int cx = in.readInt();
		int cy = in.readInt();
		center = Vec2.create(cx, cy);
		mode = in.readByte();
		bump_power = in.readInt();
		color = in.readInt();
		radius = in.readInt();
	}
	
	/**
	 * A point inside the circle, or on it, is pushed out through the nearest surface.
	 */
	public void resolveCollision(Verlet v)
	{
		if (mode == 1) // free, no collision
			return;
		if (!bounding_box.contains(v.pos[0], v.pos[1]))
			return;
		
		Vec2.sub(g_temp_vec, v.pos, center);
		// g_temp_vec becomes the outward normal
		int dist = Vec2.normalize(g_temp_vec);
		if (dist > radius)
			return;
		// A point right at the centre goes out the top
		if (dist == 0)
			Vec2.set(g_temp_vec, 0, -FP.ONE);
		
		if (mode == 2) // bumper
		{
			// A bouncer does not return here, so the point is also pushed out below.
			level.star.bump(v, g_temp_vec[0], g_temp_vec[1], bump_power);
			m_bumper = g_bumper_max;
		}
		if (mode == 3) // stopper, kill the star
		{
			level.star.kill();
			return;
		}
		
		// Puts the point on the circle along the normal: centre (10, 17), radius 3 and normal (0,
		// -1) give (10, 14).
		Vec2.addScaled(v.pos, center, g_temp_vec, radius);
		Vec2.set(g_tangent, g_temp_vec);
		// makeNormal works in place on the copy of the normal; FPTest shows applyFriction with
		// direction (1, 0) removing the x velocity and keeping y.
		Vec2.makeNormal(g_tangent);
		v.applyFriction(g_tangent, g_friction_amount);
	}
}
