/*
 * A fixed capacity pool of particles kept in parallel arrays indexed by slot; a slot is free when
 * its life is zero or less. update ages the live particles and moves them: velocity first gains
 * gravity, then position moves by the new velocity. render draws each live particle as a 2 by 2
 * pixel square.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Dots that fly, fall and fade: velocity in units per second, life in fixed point seconds.
 */
public class ParticleSystem
{
	private int[][] m_pos;
	private int[][] m_vel;
	private int[] m_color;
	private int[] m_life;
	/**
	 * Order of adding, so the oldest particle is the one replaced when all are alive.
	 */
	private int[] m_born;
	private int m_born_count;
	
	private static final int[] g_temp_vec = new int[2];
	
	public ParticleSystem(int max)
	{
		m_pos = new int[max][2];
		m_vel = new int[max][2];
		m_color = new int[max];
		m_life = new int[max];
		m_born = new int[max];
	}
	
	/**
	 * The vectors are copied, so callers may pass scratch arrays.
	 */
	public void addParticle(int[] pos, int[] vel, int color, int life)
	{
		// Takes the first free slot. Until one is found it tracks the slot with the smallest birth
		// number, so when every slot is alive the oldest particle is replaced.
		int idx = 0;
		for (int i = 0; i < m_life.length; ++i)
		{
			if (m_life[i] <= 0)
			{
				idx = i;
				break;
			}
			if (m_born[i] < m_born[idx]) idx = i;
		}
		Vec2.set(m_pos[idx], pos);
		Vec2.set(m_vel[idx], vel);
		m_color[idx] = color;
		m_life[idx] = life;
		// The counter gives each new particle a higher birth number than any before it.
		m_born[idx] = ++m_born_count;
	}
	
	public void update(int fp_secs, int[] gravity_vec)
	{
		for (int i = 0; i < m_life.length; ++i)
		{
			if (m_life[i] <= 0) continue;
			m_life[i] -= fp_secs;
			Vec2.addScaled(m_vel[i], m_vel[i], gravity_vec, fp_secs);
			Vec2.addScaled(m_pos[i], m_pos[i], m_vel[i], fp_secs);
		}
	}
	
	public void render(Graphics g, int top_x, int top_y, int scale_x, int scale_y)
	{
		for (int i = 0; i < m_life.length; ++i)
		{
			if (m_life[i] <= 0) continue;
			Vec2.getScaledInt(g_temp_vec, m_pos[i], top_x, top_y, scale_x, scale_y);
			g.setColor(m_color[i]);
			g.fillRect(g_temp_vec[0] - 1, g_temp_vec[1] - 1, 2, 2);
		}
	}
}
