/*
 * Simulates and draws a soft-body five-pointed star as six Verlet points, one in the centre and
 * one at each tip, held in shape by distance constraints. reset places the points and records the
 * rest lengths. Each update integrates the points under the level's gravity, restores those
 * lengths, and pushes the points out of the Collidable objects found near the star. kill and
 * completed end the star's play; once completed, update only shrinks the drawing and sprays shine
 * particles. render turns the points into screen pixels and draws the tips, body outline, eyes and
 * smile from them.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Star extends LevelObject {
	// ====================
	// vars
	// ====================

	public boolean is_at_home;
	/**
	 * Each flag is set by only one of kill and completed, and each method returns early if either
	 * flag is already set, so a star can end up at most one of dead and home.
	 */
	public boolean is_dead;

	/**
	 * The centre point drives getX/getY and the bounding box, and is the pivot for impulses,
	 * rotation and rendering.
	 */
	private Verlet m_verlet_center;
	private Verlet m_verlet_top;
	private Verlet m_verlet_topleft;
	private Verlet m_verlet_topright;
	private Verlet m_verlet_bottomleft;
	private Verlet m_verlet_bottomright;
	private Verlet[] m_verlets;

	/**
	 * Rest lengths measured by reset from the freshly placed shape; update pulls the points back
	 * toward them every step.
	 */
	private int m_dist_to_center;
	private int m_dist_to_extent; // distance between each extent
	/**
	 * Rest distance between tips two apart on the ring, for example top and bottomright; these
	 * diagonals keep the star from folding in on itself.
	 */
	private int m_dist_split;

	/**
	 * Screen pixel positions written by render on each call; renderDebug reads the values left by
	 * the last render.
	 */
	private int[] m_intpos_center;
	private int[] m_intpos_top;
	private int[] m_intpos_topleft;
	private int[] m_intpos_topright;
	private int[] m_intpos_bottomleft;
	private int[] m_intpos_bottomright;

	/**
	 * Inner corners of the star outline, computed by getMidPoint between each pair of adjacent
	 * tips.
	 */
	private int[] m_intpos_middle1;
	private int[] m_intpos_middle2;
	private int[] m_intpos_middle3;
	private int[] m_intpos_middle4;
	private int[] m_intpos_middle5;

	/**
	 * Reused list of level objects near the star, filled by level.regionFetch in update and read
	 * by borderConstraint in the same step.
	 */
	private Vector m_hit_objects;

	/**
	 * Counts down by the frame time and is topped up by g_particle_add_time, so it stays in [0,
	 * g_particle_add_time) after each update. Once the star is home, each top-up means one burst
	 * of shine particles.
	 */
	private int m_particle_shine_delay;

	/**
	 * Fixed-point draw scale: FP.ONE draws at full size, 0 stops drawing. Only update changes it,
	 * once the star is home.
	 */
	private int m_draw_scale = FP.ONE;

	// ====================
	// statics
	// ====================

	private static final int[] g_tangent_horiz = new int[]{FP.ONE, 0};
	private static final int[] g_tangent_vert = new int[]{0, FP.ONE};
	private static final int g_friction_amount = FP.toFP(0.95f);

	/**
	 * Scratch vectors shared by every Star instance; they hold values only within a single method
	 * call.
	 */
	private static final int[] g_temp_vec = new int[2];
	private static final int[] g_temp_vec2 = new int[2];

	// rendering
	private static final int g_star_size = FP.toFP(1);
	private static final int g_star_center_ball_size = FP.mul(g_star_size, FP.toFP(0.4f));
	private static final int g_star_mid_scale = FP.toFP(0.5f);
	private static final int g_star_mouth_size = FP.toFP(0.4f);

	// movement consts
	private static final int g_impulse_force = FP.toFP(0.35f);
	private static final int g_rotation_force = FP.toFP(0.35f);
	private static final int g_particle_add_time = FP.toFP(0.1f);
	/**
	 * Applied once per update while the star is home, so the draw scale shrinks geometrically.
	 */
	private static final int g_end_shrink_mul = FP.toFP(0.85f);

	// directions from the center out to the five tips
	private static final int[][] g_star_dirs = {
		{0, -FP.ONE},
		{62328, -20251},
		{38521, 53019},
		{-38521, 53019},
		{-62328, -20251},
	};

	// ====================
	// methods
	// ====================

	// constructor
	public Star() {
		// create verlets
		m_verlet_center = new Verlet();
		m_verlet_top = new Verlet();
		m_verlet_topleft = new Verlet();
		m_verlet_topright = new Verlet();
		m_verlet_bottomleft = new Verlet();
		m_verlet_bottomright = new Verlet();
		// Tips take indices 0 to 4 in the same order as g_star_dirs, and the centre is last at
		// index 5. Loops bounded by 5 touch only the tips, while loops over m_verlets.length also
		// include the centre; (i + 1) % 5 is the next tip round the ring.
		m_verlets = new Verlet[] { m_verlet_top, m_verlet_topright, m_verlet_bottomright, m_verlet_bottomleft, m_verlet_topleft, m_verlet_center };

		// create integer positions
		m_intpos_center = new int[2];
		m_intpos_top = new int[2];
		m_intpos_topleft = new int[2];
		m_intpos_topright = new int[2];
		m_intpos_bottomleft = new int[2];
		m_intpos_bottomright = new int[2];

		m_intpos_middle1 = new int[2];
		m_intpos_middle2 = new int[2];
		m_intpos_middle3 = new int[2];
		m_intpos_middle4 = new int[2];
		m_intpos_middle5 = new int[2];

		// objects we might hit
		m_hit_objects = new Vector();

		// reset
		reset(Vec2.create());
	}

	public int getX() {
		return m_verlet_center.pos[0];
	}

	public int getY() {
		return m_verlet_center.pos[1];
	}

	/**
	 * Places the centre at pos and each tip g_star_size along its direction, then measures the
	 * three rest lengths from that shape. Only positions and lengths change here; the dead/home
	 * flags and draw scale keep their values.
	 */
	public void reset(int[] pos) {
		int[] temp = Vec2.create();

		// create positions for each point
		m_verlet_center.resetPos(pos);

		Vec2.addScaled(temp, pos, g_star_dirs[0], g_star_size);
		m_verlet_top.resetPos(temp);
		Vec2.addScaled(temp, pos, g_star_dirs[1], g_star_size);
		m_verlet_topright.resetPos(temp);
		Vec2.addScaled(temp, pos, g_star_dirs[2], g_star_size);
		m_verlet_bottomright.resetPos(temp);
		Vec2.addScaled(temp, pos, g_star_dirs[3], g_star_size);
		m_verlet_bottomleft.resetPos(temp);
		Vec2.addScaled(temp, pos, g_star_dirs[4], g_star_size);
		m_verlet_topleft.resetPos(temp);

		// store distance from center to ringside
		m_dist_to_center = Vec2.dist(m_verlets[0].pos, m_verlet_center.pos);

		// Tips 0 and 1 are adjacent, giving the ring edge length; tips 0 and 2 give the diagonal
		// length.
		m_dist_to_extent = Vec2.dist(m_verlets[0].pos, m_verlets[1].pos);
		m_dist_split = Vec2.dist(m_verlets[0].pos, m_verlets[2].pos);
	}

	/**
	 * Marks the star home and plays the win sound, but only for a star that is neither home nor
	 * dead yet. A repeat call does nothing.
	 */
	public void completed() {
		if (is_at_home || is_dead) {
			return;
		}
		is_at_home = true;
		Res.audio.playSound(Res.audio.sound_win);
	}

	/**
	 * Marks the star dead, bursts 32 particles from it and plays the death sound. It does nothing
	 * if the star is already dead or home.
	 */
	public void kill() {
		if (is_dead || is_at_home) {
			return;
		}
		is_dead = true;

		// spray some particles
		for (int i = 0; i < 32; i++) {
			// A random tip index and a random fraction t in [0, FP.ONE) choose a spot on one of
			// the five spokes.
			final int v = Res.random.nextInt(5);
			final int t = Res.random.nextInt(FP.ONE);
			Vec2.sub(g_temp_vec, m_verlets[v].pos, m_verlet_center.pos);

			m_verlet_center.getVelocity(g_temp_vec2);
			Vec2.scale(g_temp_vec2, FP.toFP(30));
			// Each particle inherits the centre's velocity scaled up by 30, plus random jitter.
			// The y jitter range is offset further negative than the x range, so the spray leans
			// toward negative y.
			g_temp_vec2[0] += -131072 + Res.random.nextInt(262144);
			g_temp_vec2[1] += -196608 + Res.random.nextInt(262144);

			// Particle position = centre + (tip − centre) · t; with t near zero it starts at the
			// centre, and near FP.ONE it starts at the tip.
			Vec2.addScaled(g_temp_vec, m_verlet_center.pos, g_temp_vec, t);
			level.particles.addParticle(g_temp_vec, g_temp_vec2, 0xFFCCCC00, 196608);
		}

		// go boom
		Res.audio.playSound(Res.audio.sound_die);
	}

	/**
	 * Pushes tip idx and the centre outward along the centre-to-tip direction with velocity
	 * g_impulse_force. Because both points get the same push, the whole star moves that way rather
	 * than stretching.
	 */
	public void addImpulse(int idx) {
		Vec2.sub(g_temp_vec, m_verlets[idx].pos, m_verlet_center.pos);
		Vec2.normalize(g_temp_vec);
		Vec2.scale(g_temp_vec, g_impulse_force);
		m_verlets[idx].addVelocity(g_temp_vec);
		m_verlet_center.addVelocity(g_temp_vec);
	}

	/**
	 * Spins the star in response to a direction input, read relative to level.gravity_dir. Only
	 * the two directions listed for the current gravity act; any other input returns without
	 * effect.
	 */
	public void addRotation(int dir) {

		// what rotation direction should we take
		boolean inv_force = false;
		// For gravity 0, dir 3 spins with positive force and dir 1 with negative force; each case
		// pairs two inputs with opposite signs. A gravity_dir outside 0 to 3 matches no case, so
		// inv_force stays false and every dir spins with positive force.
		switch (level.gravity_dir) {
			case 0:
				if (dir == 3) {
					inv_force = false;
				} else if (dir == 1) {
					inv_force = true;
				} else {
					return;
				}
				break;
			case 1:
				if (dir == 2) {
					inv_force = true;
				} else if (dir == 0) {
					inv_force = false;
				} else {
					return;
				}
				break;
			case 2:
				if (dir == 3) {
					inv_force = true;
				} else if (dir == 1) {
					inv_force = false;
				} else {
					return;
				}
				break;
			case 3:
				if (dir == 2) {
					inv_force = false;
				} else if (dir == 0) {
					inv_force = true;
				} else {
					return;
				}
				break;
		}

		int force = g_rotation_force;
		if (inv_force) {
			force = -force;
		}

		// Each tip's spoke direction is scaled to the force and passed through Vec2.makeNormal
		// before being added to its velocity. The centre gets no push, so the tips swing around
		// it.
		for (int i = 0; i < 5; i++) {
			Vec2.sub(g_temp_vec, m_verlets[i].pos, m_verlet_center.pos);
			Vec2.normalize(g_temp_vec);
			Vec2.scale(g_temp_vec, force);
			Vec2.makeNormal(g_temp_vec);
			m_verlets[i].addVelocity(g_temp_vec);
		}
	}

	/**
	 * Lets a collider knock the star: the touched point v takes the full power and every other
	 * point takes 80%. If v is not one of this star's points, all six take the reduced amount.
	 */
	public void bump(Verlet v, int nx, int ny, int power) {
		// Integer arithmetic: power 100 gives 80, power 7 gives 5.
		final int power_sec = power * 8 / 10;
		for (int i = 0; i < m_verlets.length; i++) {
			Verlet ver = m_verlets[i];
			ver.bump(nx, ny, (ver == v ? power : power_sec));
		}
		Res.audio.playSound(Res.audio.sound_bump);
	}

	/**
	 * Runs one step with a fixed-point frame time. A star that is home skips all physics and only
	 * shrinks and sparkles; otherwise update integrates, constrains, then collides.
	 */
	public void update(int time_secs) {
		if (is_at_home) {
			// With a factor of 0.85 per step the scale decays geometrically. The cutoff snaps it
			// to exactly 0 so render can stop drawing instead of shrinking forever.
			m_draw_scale = FP.mul(m_draw_scale, g_end_shrink_mul);
			if (m_draw_scale < 1000) {
				m_draw_scale = 0;
			}
			// For a long frame the loop runs several times, giving three particles for each
			// g_particle_add_time of elapsed time.
			m_particle_shine_delay -= time_secs;
			while (m_particle_shine_delay < 0) {
				// spray out a bunch
				for (int i = 0; i < 3; i++) {
					g_temp_vec[0] = -327680 + Res.random.nextInt(655360);
					g_temp_vec[1] = -327680 + Res.random.nextInt(655360);
					level.particles.addParticle(m_verlet_center.pos, g_temp_vec, 0xFFFFFF20, FP.ONE);
				}
				m_particle_shine_delay += g_particle_add_time;
			}
			return;
		}

		// Verlet integration takes the squared time step, so it is computed once here for all six
		// points.
		final int time_2 = FP.mul(time_secs, time_secs);

		// integrate positions
		for (int i = 0; i < m_verlets.length; i++) {
			// Integration must come first: the constraints and collisions below correct the
			// positions it produces.
			m_verlets[i].integrate(time_2, level.gravity_vec);
		}

		// set them distances
		for (int i = 0; i < 5; i++) {
			// One relaxation pass per constraint set, in order: diagonals, spokes, ring edges. The
			// later sets win any conflict, so ring edges end up closest to their rest length.
			lineConstraint(m_verlets[i], m_verlets[(i + 2) % 5], m_dist_split);
		}
		for (int i = 0; i < 5; i++) {
			lineConstraint(m_verlets[i], m_verlet_center, m_dist_to_center);
		}
		for (int i = 0; i < 5; i++) {
			lineConstraint(m_verlets[i], m_verlets[(i + 1) % 5], m_dist_to_extent);
		}

		// collide with ground
		updateBoundingBox();
		// The box is the centre ± g_star_size, the rest reach of the tips, so it is refreshed
		// before fetching what the star might hit.
		level.regionFetch(bounding_box, m_hit_objects);

		// Every point is tested against every fetched object. With no Collidable objects nearby,
		// nothing moves.
		for (int i = 0; i < m_verlets.length; i++) {
			borderConstraint(m_verlets[i]);
		}
		borderConstraint(m_verlet_center);

		// update again
		updateBoundingBox();

		// keep the shine timer running
		if (!is_at_home && !is_dead) {
			// Keeps the timer in phase while the star is alive, so the first shine burst comes on
			// schedule once it gets home.
			m_particle_shine_delay -= time_secs;
			while (m_particle_shine_delay < 0) {
				m_particle_shine_delay += g_particle_add_time;
			}
		}
	}

	/**
	 * Moves both points along the line joining them until they are req_dist apart. Each point
	 * takes half the error, in opposite directions.
	 */
	private void lineConstraint(Verlet v1, Verlet v2, int req_dist) {
		Vec2.sub(g_temp_vec, v2.pos, v1.pos);
		int delta_len = Vec2.normalize(g_temp_vec);
		// Vec2.normalize returns the length; at zero length the two points coincide and no
		// direction exists, so they are left alone.
		if (delta_len <= 0) {
			return;
		}
		// Half the error per point. With req 10 and current length 6, the result is 2: v1 moves 2
		// away from v2 and v2 moves 2 away from v1, reaching 10. The arithmetic shift rounds
		// negative errors toward minus infinity.
		delta_len = (req_dist - delta_len) >> 1;
		for (int j = 0; j < 2; j++) {
			v1.pos[j] -= FP.mul(g_temp_vec[j], delta_len);
			v2.pos[j] += FP.mul(g_temp_vec[j], delta_len);
		}
	}

	/**
	 * Hands the point to each fetched object that implements Collidable to push it out; objects
	 * that do not are skipped.
	 */
	private void borderConstraint(Verlet v) {
		int amt = m_hit_objects.size();
		for (int i = 0; i < amt; i++) {
			LevelObject obj = (LevelObject)m_hit_objects.elementAt(i);
			if (!(obj instanceof Collidable)) {
				continue;
			}
			((Collidable)obj).resolveCollision(v);
		}
	}

	/**
	 * Square box centred on the centre point with half-width g_star_size. It does not follow the
	 * tips, so a stretched tip can reach outside it.
	 */
	private void updateBoundingBox() {
		bounding_box.x1 = bounding_box.x2 = m_verlet_center.pos[0];
		bounding_box.y1 = bounding_box.y2 = m_verlet_center.pos[1];
		bounding_box.x1 -= g_star_size;
		bounding_box.y1 -= g_star_size;
		bounding_box.x2 += g_star_size;
		bounding_box.y2 += g_star_size;
	}

	/**
	 * Converts the six points to pixels, derives the inner corners, optionally shrinks everything
	 * toward the centre, then draws fill, outline and face. A dead star draws nothing.
	 */
	public void render(Graphics g, int top_x, int top_y, int scale_x, int scale_y) {
		if (is_dead) {
			return;
		}

		Vec2.getScaledInt(m_intpos_center, m_verlet_center.pos, top_x, top_y, scale_x, scale_y);
		Vec2.getScaledInt(m_intpos_top, m_verlet_top.pos, top_x, top_y, scale_x, scale_y);
		Vec2.getScaledInt(m_intpos_topleft, m_verlet_topleft.pos, top_x, top_y, scale_x, scale_y);
		Vec2.getScaledInt(m_intpos_topright, m_verlet_topright.pos, top_x, top_y, scale_x, scale_y);
		Vec2.getScaledInt(m_intpos_bottomleft, m_verlet_bottomleft.pos, top_x, top_y, scale_x, scale_y);
		Vec2.getScaledInt(m_intpos_bottomright, m_verlet_bottomright.pos, top_x, top_y, scale_x, scale_y);

		// Each inner corner lies between the centre and the chord joining two adjacent tips.
		getMidPoint(m_intpos_middle1, m_verlet_topleft, m_verlet_top, g_star_mid_scale, top_x, top_y, scale_x, scale_y);
		getMidPoint(m_intpos_middle2, m_verlet_top, m_verlet_topright, g_star_mid_scale, top_x, top_y, scale_x, scale_y);
		getMidPoint(m_intpos_middle3, m_verlet_topright, m_verlet_bottomright, g_star_mid_scale, top_x, top_y, scale_x, scale_y);
		getMidPoint(m_intpos_middle4, m_verlet_bottomright, m_verlet_bottomleft, g_star_mid_scale, top_x, top_y, scale_x, scale_y);
		getMidPoint(m_intpos_middle5, m_verlet_bottomleft, m_verlet_topleft, g_star_mid_scale, top_x, top_y, scale_x, scale_y);

		// When not at full size, every pixel point except the centre is pulled toward the centre
		// pixel. A scale of 0 or less means the home shrink has finished, so nothing is drawn.
		if (m_draw_scale != FP.ONE) {
			if (m_draw_scale <= 0) {
				return;
			}
			// With a draw scale of half FP.ONE, a point 20 px from the centre ends up 10 px from
			// it.
			scaleIntPoint(m_intpos_top, m_intpos_center, m_draw_scale);
			scaleIntPoint(m_intpos_topleft, m_intpos_center, m_draw_scale);
			scaleIntPoint(m_intpos_topright, m_intpos_center, m_draw_scale);
			scaleIntPoint(m_intpos_bottomleft, m_intpos_center, m_draw_scale);
			scaleIntPoint(m_intpos_bottomright, m_intpos_center, m_draw_scale);

			scaleIntPoint(m_intpos_middle1, m_intpos_center, m_draw_scale);
			scaleIntPoint(m_intpos_middle2, m_intpos_center, m_draw_scale);
			scaleIntPoint(m_intpos_middle3, m_intpos_center, m_draw_scale);
			scaleIntPoint(m_intpos_middle4, m_intpos_center, m_draw_scale);
			scaleIntPoint(m_intpos_middle5, m_intpos_center, m_draw_scale);
		}

		// draw the five tips
		g.setColor(0xFFFFFF00);
		// Each tip triangle joins the tip to the two inner corners on either side of it.
		g.fillTriangle(m_intpos_middle5[0], m_intpos_middle5[1], m_intpos_middle1[0], m_intpos_middle1[1],
			m_intpos_topleft[0], m_intpos_topleft[1]);
		g.fillTriangle(m_intpos_middle1[0], m_intpos_middle1[1], m_intpos_middle2[0], m_intpos_middle2[1],
			m_intpos_top[0], m_intpos_top[1]);
		g.fillTriangle(m_intpos_middle2[0], m_intpos_middle2[1], m_intpos_middle3[0], m_intpos_middle3[1],
			m_intpos_topright[0], m_intpos_topright[1]);
		g.fillTriangle(m_intpos_middle3[0], m_intpos_middle3[1], m_intpos_middle4[0], m_intpos_middle4[1],
			m_intpos_bottomright[0], m_intpos_bottomright[1]);
		g.fillTriangle(m_intpos_middle4[0], m_intpos_middle4[1], m_intpos_middle5[0], m_intpos_middle5[1],
			m_intpos_bottomleft[0], m_intpos_bottomleft[1]);

		// center pentagon
		g.setColor(0xFFFFFF00);
		// The inner pentagon is drawn as a fan of three triangles from middle1, which together
		// with the tips covers the whole star.
		g.fillTriangle(m_intpos_middle1[0], m_intpos_middle1[1], m_intpos_middle2[0], m_intpos_middle2[1],
			m_intpos_middle3[0], m_intpos_middle3[1]);
		g.fillTriangle(m_intpos_middle1[0], m_intpos_middle1[1], m_intpos_middle3[0], m_intpos_middle3[1],
			m_intpos_middle4[0], m_intpos_middle4[1]);
		g.fillTriangle(m_intpos_middle1[0], m_intpos_middle1[1], m_intpos_middle4[0], m_intpos_middle4[1],
			m_intpos_middle5[0], m_intpos_middle5[1]);

		// draw the shell
		g.setColor(0xFF333300);
		// Outline: two lines from each tip to its flanking inner corners, ten in all, tracing the
		// star's edge.
		g.drawLine(m_intpos_top[0], m_intpos_top[1], m_intpos_middle1[0], m_intpos_middle1[1]);
		g.drawLine(m_intpos_top[0], m_intpos_top[1], m_intpos_middle2[0], m_intpos_middle2[1]);
		g.drawLine(m_intpos_topright[0], m_intpos_topright[1], m_intpos_middle2[0], m_intpos_middle2[1]);
		g.drawLine(m_intpos_topright[0], m_intpos_topright[1], m_intpos_middle3[0], m_intpos_middle3[1]);
		g.drawLine(m_intpos_bottomright[0], m_intpos_bottomright[1], m_intpos_middle3[0], m_intpos_middle3[1]);
		g.drawLine(m_intpos_bottomright[0], m_intpos_bottomright[1], m_intpos_middle4[0], m_intpos_middle4[1]);
		g.drawLine(m_intpos_bottomleft[0], m_intpos_bottomleft[1], m_intpos_middle4[0], m_intpos_middle4[1]);
		g.drawLine(m_intpos_bottomleft[0], m_intpos_bottomleft[1], m_intpos_middle5[0], m_intpos_middle5[1]);
		g.drawLine(m_intpos_topleft[0], m_intpos_topleft[1], m_intpos_middle5[0], m_intpos_middle5[1]);
		g.drawLine(m_intpos_topleft[0], m_intpos_topleft[1], m_intpos_middle1[0], m_intpos_middle1[1]);

		// draw eyes
		int mouth_size = FP.mul(g_star_mouth_size, scale_x);
		// The eye size follows the horizontal zoom and, while the star shrinks, the draw scale.
		if (m_draw_scale != FP.ONE) {
			mouth_size = FP.mul(mouth_size, m_draw_scale);
		}
		mouth_size = FP.toInt(mouth_size);
		int mouth_size2 = mouth_size / 2;
		int mouth_size4 = mouth_size / 4;
		// The half and quarter sizes are taken before clamping, and each is then clamped
		// separately to at least 1 pixel, so fillArc never gets a zero size. For example, 3 px
		// gives sizes 3, 1 and 1 after clamping.
		if (mouth_size <= 0) {
			mouth_size = 1;
		}
		if (mouth_size2 <= 0) {
			mouth_size2 = 1;
		}
		if (mouth_size4 <= 0) {
			mouth_size4 = 1;
		}
		g.setColor(0xFFFFFFFF);
		// Each eye sits two-thirds of the way from the centre toward the inner corners either side
		// of the top tip: a white disc with a black pupil of half its diameter.
		int x = (m_intpos_center[0] + m_intpos_middle1[0] * 2) / 3;
		int y = (m_intpos_center[1] + m_intpos_middle1[1] * 2) / 3;
		g.fillArc(x - mouth_size2, y - mouth_size2, mouth_size, mouth_size, 0, 360);
		g.setColor(0xFF000000);
		g.fillArc(x - mouth_size4, y - mouth_size4, mouth_size2, mouth_size2, 0, 360);
		g.setColor(0xFFFFFFFF);
		x = (m_intpos_center[0] + m_intpos_middle2[0] * 2) / 3;
		y = (m_intpos_center[1] + m_intpos_middle2[1] * 2) / 3;
		g.fillArc(x - mouth_size2, y - mouth_size2, mouth_size, mouth_size, 0, 360);
		g.setColor(0xFF000000);
		g.fillArc(x - mouth_size4, y - mouth_size4, mouth_size2, mouth_size2, 0, 360);

		// draw smile
		g.setColor(0xFF222200);
		// The smile sits a quarter of the way from the centre toward the midpoint of middle1 and
		// middle2, drawn as a disc of the pupil's size.
		x = (m_intpos_center[0] * 6 + m_intpos_middle1[0] + m_intpos_middle2[0]) / 8;
		y = (m_intpos_center[1] * 6 + m_intpos_middle1[1] + m_intpos_middle2[1]) / 8;
		g.fillArc(x - mouth_size4, y - mouth_size4, mouth_size2, mouth_size2, 0, 360);
	}

	/**
	 * Computes centre + (scale / 2) · ((v1 − centre) + (v2 − centre)) in world units, then maps it
	 * to pixels like Vec2.getScaledInt. With scale at half FP.ONE the factor becomes a quarter,
	 * which puts the corner halfway from the centre to the midpoint of v1 and v2.
	 */
	private void getMidPoint(int[] dest, Verlet v1, Verlet v2, int scale, int top_x, int top_y, int scale_x, int scale_y) {
		final int[] center = m_verlet_center.pos;
		// Halving the scale turns the sum of the two offsets into their average times the scale.
		scale >>= 1;
		dest[0] = center[0] + FP.mul(v1.pos[0] - center[0] + (v2.pos[0] - center[0]), scale);
		dest[1] = center[1] + FP.mul(v1.pos[1] - center[1] + (v2.pos[1] - center[1]), scale);
		dest[0] = FP.toInt(FP.mul(dest[0] - top_x, scale_x));
		dest[1] = FP.toInt(FP.mul(dest[1] - top_y, scale_y));
	}

	/**
	 * Moves a pixel point toward center by a fixed-point factor: the product of scale and the
	 * pixel offset goes back to whole pixels through FP.toInt.
	 */
	private void scaleIntPoint(int[] pt, int[] center, int scale) {
		// The pixel offset times a scale of at most FP.ONE stays within int range for on-screen
		// offsets.
		pt[0] = center[0] + FP.toInt(scale * (pt[0] - center[0]));
		pt[1] = center[1] + FP.toInt(scale * (pt[1] - center[1]));
	}

	/**
	 * Overlay drawn from the pixel positions left by the last render call: spokes, ring edges, the
	 * five diagonals matching the split constraints, and markers on every point.
	 */
	private void renderDebug(Graphics g) {
		// draw links to center
		g.setColor(0xFF20EF70);
		g.drawLine(m_intpos_top[0], m_intpos_top[1], m_intpos_center[0], m_intpos_center[1]);
		g.drawLine(m_intpos_topleft[0], m_intpos_topleft[1], m_intpos_center[0], m_intpos_center[1]);
		g.drawLine(m_intpos_topright[0], m_intpos_topright[1], m_intpos_center[0], m_intpos_center[1]);
		g.drawLine(m_intpos_bottomleft[0], m_intpos_bottomleft[1], m_intpos_center[0], m_intpos_center[1]);
		g.drawLine(m_intpos_bottomright[0], m_intpos_bottomright[1], m_intpos_center[0], m_intpos_center[1]);
		g.setColor(0xFF3080FF);
		g.drawLine(m_intpos_top[0], m_intpos_top[1], m_intpos_topright[0], m_intpos_topright[1]);
		g.drawLine(m_intpos_topright[0], m_intpos_topright[1], m_intpos_bottomright[0], m_intpos_bottomright[1]);
		g.drawLine(m_intpos_bottomright[0], m_intpos_bottomright[1], m_intpos_bottomleft[0], m_intpos_bottomleft[1]);
		g.drawLine(m_intpos_bottomleft[0], m_intpos_bottomleft[1], m_intpos_topleft[0], m_intpos_topleft[1]);
		g.drawLine(m_intpos_topleft[0], m_intpos_topleft[1], m_intpos_top[0], m_intpos_top[1]);
		g.setColor(0xFF3080FF);
		g.drawLine(m_intpos_top[0], m_intpos_top[1], m_intpos_bottomright[0], m_intpos_bottomright[1]);
		g.drawLine(m_intpos_topright[0], m_intpos_topright[1], m_intpos_bottomleft[0], m_intpos_bottomleft[1]);
		g.drawLine(m_intpos_bottomright[0], m_intpos_bottomright[1], m_intpos_topleft[0], m_intpos_topleft[1]);
		g.drawLine(m_intpos_bottomleft[0], m_intpos_bottomleft[1], m_intpos_top[0], m_intpos_top[1]);
		g.drawLine(m_intpos_topleft[0], m_intpos_topleft[1], m_intpos_topright[0], m_intpos_topright[1]);
		// draw extents
		g.setColor(0xFFFF0000);
		g.fillRect(m_intpos_center[0] - 1, m_intpos_center[1] - 1, 3, 3);
		g.fillRect(m_intpos_top[0] - 1, m_intpos_top[1] - 1, 3, 3);
		g.fillRect(m_intpos_topleft[0] - 1, m_intpos_topleft[1] - 1, 3, 3);
		g.fillRect(m_intpos_topright[0] - 1, m_intpos_topright[1] - 1, 3, 3);
		g.fillRect(m_intpos_bottomleft[0] - 1, m_intpos_bottomleft[1] - 1, 3, 3);
		g.fillRect(m_intpos_bottomright[0] - 1, m_intpos_bottomright[1] - 1, 3, 3);

		g.setColor(0xFF8F0000);
		g.fillRect(m_intpos_middle1[0] - 1, m_intpos_middle1[1] - 1, 3, 3);
		g.fillRect(m_intpos_middle2[0] - 1, m_intpos_middle2[1] - 1, 3, 3);
		g.fillRect(m_intpos_middle3[0] - 1, m_intpos_middle3[1] - 1, 3, 3);
		g.fillRect(m_intpos_middle4[0] - 1, m_intpos_middle4[1] - 1, 3, 3);
		g.fillRect(m_intpos_middle5[0] - 1, m_intpos_middle5[1] - 1, 3, 3);
	}

	/**
	 * Reads the centre position as two ints, x then y, and rebuilds the star there through reset.
	 */
	public void load(DataInputStream in) throws IOException {
		int pos_x = in.readInt();
		int pos_y = in.readInt();
		reset(Vec2.create(pos_x, pos_y));
	}

}
