/*
 * Tests level physics and loading on small levels built with LevelWriter: each test writes a few
 * objects, loads the bytes into a Level and steps it at 1/30 s. Host is started first so the
 * MicroEmulator platform is up before any Level or Image is created. The checks read star position
 * and flags, collectible count, gravity, particles drawn into an image, and region fetches from
 * the grid.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Small levels written by the test, loaded through new Level(byte[]) and run a frame at a time.
 */
public class LevelTest
{
	private static final int STEP = FP.ONE / 30;
	private static final int GREY = 0xFF808080;
	
	@BeforeClass
	public static void start() throws InterruptedException
	{
		Host.start();
	}
	
	/**
	 * A star at (10, 10) over the level box (0, 0, 20, 40), with a goal out of its way.
	 */
	private static LevelWriter level() throws Exception
	{
		// Gravity 20 gives the gravity vector (0, 20), as gravitySwitchTurnsGravity checks; the
		// box is 20 wide and 40 high.
		LevelWriter w = new LevelWriter(20, 0, 0, 20, 40);
		w.star(10, 10);
		w.goal(0, 0, 2, 2);
		return w;
	}
	
	/**
	 * Runs the level for the given seconds and returns the lowest centre y (highest point) reached.
	 */
	private static int run(Level level, int secs)
	{
		int top = level.star.getY();
		// secs * 30 steps of STEP make secs seconds of play.
		for (int i = 0; i < secs * 30; ++i)
		{
			level.update(STEP);
			top = Math.min(top, level.star.getY());
		}
		return top;
	}
	
	@Test
	public void starComesToRestOnFrictionFloor() throws Exception
	{
		LevelWriter w = level();
		// Floor with its top at y 15, friction mode 0 and no bump power.
		w.rect(0, 15, 20, 3, 0, 0, GREY);
		Level level = new Level(w.toBytes());
		run(level, 3);
		int x = level.star.getX(), y = level.star.getY();
		// The centre must sit just above the floor's top at 15: not inside the floor, and no more
		// than 2 above it.
		assertTrue(y < FP.toFP(15) && y > FP.toFP(13));
		run(level, 1);
		// Over one more second it moves less than a hundredth of a unit either way.
		assertEquals(x, level.star.getX(), FP.ONE / 100);
		assertEquals(y, level.star.getY(), FP.ONE / 100);
		assertFalse(level.star.is_dead);
	}
	
	/**
	 * Two levels: one with a floor of the given wall mode under the star, one with a sphere wall.
	 */
	private static LevelWriter[] walls(int mode) throws Exception
	{
		LevelWriter rect = level();
		// Bump power 0.5 is used only by mode 2.
		rect.rect(0, 15, 20, 3, mode, 0.5f, GREY);
		LevelWriter sphere = level();
		// Circle centred at y 17 with radius 3, so its top is at 14, below the star at 10.
		sphere.sphere(10, 17, 3, mode, 0.5f, GREY);
		return new LevelWriter[] {rect, sphere};
	}
	
	@Test
	public void freeWallsLetTheStarFallThrough() throws Exception
	{
		for (LevelWriter w : walls(1))
		{
			Level level = new Level(w.toBytes());
			run(level, 2);
			// Below y 30 the star is well past both walls, so it fell through them.
			assertTrue(level.star.getY() > FP.toFP(30));
		}
	}
	
	@Test
	public void bouncersThrowTheStarBack() throws Exception
	{
		for (LevelWriter w : walls(2))
		{
			Level level = new Level(w.toBytes());
			// Falling on it brings the star under 13; the bump throws it back above its start
			run(level, 1);
			// The second run continues from where the first ended, so its highest point comes
			// after the bump.
			assertTrue(run(level, 2) < FP.toFP(10));
		}
	}
	
	@Test
	public void stoppersAndLeavingTheLevelKillTheStar() throws Exception
	{
		// A box only 16 high, so the star falls out of its bottom.
		LevelWriter small_box = new LevelWriter(20, 0, 0, 20, 16);
		small_box.star(10, 10);
		small_box.goal(0, 0, 2, 2);
		for (LevelWriter w : new LevelWriter[] {walls(3)[0], walls(3)[1], small_box})
		{
			Level level = new Level(w.toBytes());
			run(level, 1);
			assertTrue(level.star.is_dead);
			assertFalse(level.star.is_at_home);
			
			// The burst's particles are still flying and drawn in their colour
			assertTrue(drawn(level.particles, level.star.getX() - FP.toFP(25), level.star.getY() - FP.toFP(25), 0xCCCC00));
		}
	}
	
	/**
	 * Whether the particles drawn at scale 2 into a 100 x 100 image show the colour.
	 */
	private static boolean drawn(ParticleSystem particles, int top_x, int top_y, int color)
	{
		Image image = Image.createImage(100, 100);
		particles.render(image.getGraphics(), top_x, top_y, FP.toFP(2), FP.toFP(2));
		int[] rgb = new int[100 * 100];
		image.getRGB(rgb, 0, 100, 0, 0, 100, 100);
		boolean seen = false;
		// Masks off alpha so only the RGB part is compared.
		for (int c : rgb) seen |= (c & 0xFFFFFF) == color;
		return seen;
	}
	
	@Test
	public void particlesMoveAgeAndTheOldestGoesWhenFull()
	{
		ParticleSystem particles = new ParticleSystem(2);
		int[] pos = Vec2.create(FP.toFP(10), FP.toFP(10));
		int[] vel = Vec2.create(FP.toFP(10), 0);
		// Red: at (10, 10), velocity (10, 0), one second of life.
		particles.addParticle(pos, vel, 0xFF0000, FP.ONE);
		// The vectors were copied: the scratch arrays are free again
		Vec2.set(pos, 0, 0);
		// Green: at rest at (0, 0) with three seconds of life; one array serves as both vectors
		// because they are copied.
		particles.addParticle(pos, pos, 0x00FF00, FP.toFP(3));
		int[] gravity = Vec2.create(0, FP.toFP(8));
		// In half a second both velocities first gain (0, 4) from gravity, then positions move by
		// half the new velocity: red (10, 4) moves it to (15, 12), and green (0, 4) moves it to
		// (0, 2).
		particles.update(FP.ONE / 2, gravity);
		// The red one flew to (15, 12), the green one fell to (0, 2)
		assertTrue(drawn(particles, FP.toFP(10), FP.toFP(10), 0xFF0000));
		// The top corner (-1, 0) puts green's (0, 2) at pixel (2, 4) at scale 2.
		assertTrue(drawn(particles, -FP.toFP(1), 0, 0x00FF00));
		particles.update(FP.ONE / 2, gravity);
		// Red's one second of life is used up by the second half second, so it is no longer drawn.
		assertFalse(drawn(particles, FP.toFP(10), FP.toFP(10), 0xFF0000));
		
		// Blue takes the red one's place, then magenta the oldest: green
		particles.addParticle(pos, pos, 0x0000FF, FP.ONE);
		particles.addParticle(vel, pos, 0xFF00FF, FP.ONE);
		// A top corner of -25 shows world -25 to 25 on both axes at scale 2.
		int top = -FP.toFP(25);
		assertFalse(drawn(particles, top, top, 0x00FF00));
		assertTrue(drawn(particles, top, top, 0x0000FF));
		assertTrue(drawn(particles, top, top, 0xFF00FF));
	}
	
	@Test
	public void sphereWallKeepsTheStarOutside() throws Exception
	{
		LevelWriter w = level();
		// A centre at x 10.5 sits beside the star's x 10, so the star meets the curve off its very
		// top.
		w.sphere(10.5f, 16, 3, 0, 0, GREY);
		Level level = new Level(w.toBytes());
		int[] center = Vec2.create(FP.toFP(10.5f), FP.toFP(16));
		for (int i = 0; i < 60; ++i)
		{
			level.update(STEP);
			// Checked after every step, so no step may end with the star's centre within the
			// radius of 3.
			assertTrue(Vec2.dist(center, Vec2.create(level.star.getX(), level.star.getY())) > FP.toFP(3));
		}
	}
	
	@Test
	public void goalWaitsForTheCollectibles() throws Exception
	{
		// Gravity 0, so the star stays wherever the test places it.
		LevelWriter w = new LevelWriter(0, 0, 0, 20, 20);
		w.star(5, 5);
		w.goal(3, 3, 4, 4);
		// Type 1 is a collectible, placed away from the goal.
		w.item(13, 3, 4, 4, 1);
		Level level = new Level(w.toBytes());
		assertEquals(1, level.collectibles_left);
		level.update(STEP);
		// The star's centre (5, 5) is inside the goal, but a collectible is still left.
		assertFalse(level.star.is_at_home);
		
		// Moving the star into the item lets one step take it; later steps leave the count at 0.
		level.star.reset(Vec2.create(FP.toFP(15), FP.toFP(5)));
		level.update(STEP);
		assertEquals(0, level.collectibles_left);
		level.update(STEP);
		assertEquals(0, level.collectibles_left);
		assertFalse(level.star.is_at_home);
		
		level.star.reset(Vec2.create(FP.toFP(5), FP.toFP(5)));
		int time = level.play_time;
		level.update(STEP);
		assertTrue(level.star.is_at_home);
		level.update(STEP);
		// time + STEP shows that the step reaching home still counted and the next step did not.
		assertEquals(time + STEP, level.play_time);
	}
	
	@Test
	public void gravitySwitchTurnsGravity() throws Exception
	{
		LevelWriter w = level();
		// Type 4 switches gravity to direction 2, which must be left; the switch sits below the
		// falling star.
		w.item(8, 12, 4, 4, 4);
		Level level = new Level(w.toBytes());
		assertArrayEquals(new int[] {0, FP.toFP(20)}, level.gravity_vec);
		run(level, 1);
		assertArrayEquals(new int[] {-FP.toFP(20), 0}, level.gravity_vec);
		assertEquals(Level.DIR_LEFT, level.gravity_dir);
		// A switch is not a collectible, so the count stays 0.
		assertEquals(0, level.collectibles_left);
	}
	
	private static void assertLoadFails(LevelWriter w) throws Exception
	{
		try
		{
			new Level(w.toBytes());
			fail();
		}
		catch (Error e)
		{
			// Load failures surface as an Error whose message starts with this text.
			assertTrue(e.getMessage().startsWith("Error loading the level"));
		}
	}
	
	@Test
	public void brokenLevelsFailToLoad() throws Exception
	{
		LevelWriter no_star = new LevelWriter(20, 0, 0, 20, 20);
		no_star.goal(0, 0, 2, 2);
		assertLoadFails(no_star);
		
		LevelWriter no_goal = new LevelWriter(20, 0, 0, 20, 20);
		no_goal.star(5, 5);
		assertLoadFails(no_goal);
		
		LevelWriter two_stars = level();
		two_stars.star(5, 5);
		assertLoadFails(two_stars);
		
		LevelWriter unknown = level();
		// Type 12 is not a type the writer knows; only its box is written, with no data of its
		// own.
		unknown.object(12, 0, 0, 1, 1);
		assertLoadFails(unknown);
	}
	
	@Test
	public void regionFetchListsAnObjectOnce() throws Exception
	{
		LevelWriter w = level();
		w.rect(0, 15, 20, 3, 0, 0, GREY);
		Level level = new Level(w.toBytes());
		Vector found = new Vector();
		// A box covering the whole level reaches every grid slot.
		level.regionFetch(new BoundingBox(0, 0, FP.toFP(20), FP.toFP(40)), found);
		// The goal and the floor, which spans five grid slots
		assertEquals(2, found.size());
		assertNotSame(found.elementAt(0), found.elementAt(1));
		// A box that only touches the floor's lower edge still meets it
		level.regionFetch(new BoundingBox(FP.toFP(5), FP.toFP(18), FP.ONE, FP.ONE), found);
		assertEquals(1, found.size());
		assertTrue(found.elementAt(0) instanceof WallRectangle);
	}
}
