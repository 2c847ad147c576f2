/*
 * Checks the fixed point helpers, Vec2 and Verlet against float results. It covers multiply,
 * divide, the floor and ceiling conversions, square roots, normalising, one integration step
 * followed by friction, and sin and cos all around the circle. Exact results are compared as fixed
 * point values, the rest within a tolerance.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The fixed point maths that the physics rests on.
 */
public class FPTest
{
	private static final float EPS = 0.001f;
	
	@Test
	public void arithmeticAndRoots()
	{
		assertEquals(FP.toFP(3), FP.mul(FP.toFP(1.5f), FP.toFP(2)));
		assertEquals(FP.toFP(0.75f), FP.div(FP.toFP(3), FP.toFP(4)));
		// toInt rounds down, so -1.5 gives -2 rather than -1.
		assertEquals(-2, FP.toInt(FP.toFP(-1.5f)));
		assertEquals(2, FP.toCeilInt(FP.toFP(1.5f)));
		assertEquals(2, FP.toCeilInt(FP.toFP(2)));
		assertEquals(1.4142f, FP.toFloat(FP.sqrt(FP.toFP(2))), EPS);
		assertEquals(173.205f, FP.toFloat(FP.sqrt(FP.toFP(30000))), EPS);
		assertEquals(0, FP.sqrt(-FP.ONE));
		
		int[] v = Vec2.create(FP.toFP(3), FP.toFP(4));
		assertEquals(FP.toFP(5), Vec2.normalize(v));
		assertEquals(0.6f, FP.toFloat(v[0]), EPS);
		assertEquals(0.8f, FP.toFloat(v[1]), EPS);
		int[] zero = Vec2.create();
		assertEquals(0, Vec2.normalize(zero));
		assertArrayEquals(new int[] {0, 0}, zero);
	}
	
	@Test
	public void verletKeepsVelocityAndTakesAcceleration()
	{
		Verlet v = new Verlet();
		v.resetPos(Vec2.create(FP.ONE, 0));
		v.setVelocity(Vec2.create(FP.toFP(2), 0));
		// Starting at x 1 with velocity 2 and acceleration (0, 1) for one second, the point
		// reaches x 3 and y 1.
		v.integrate(FP.ONE, Vec2.create(0, FP.ONE));
		assertArrayEquals(new int[] {FP.toFP(3), FP.ONE}, v.pos);
		
		// Friction along the floor takes the sliding away and leaves the fall
		v.applyFriction(Vec2.create(FP.ONE, 0), FP.ONE);
		int[] vel = Vec2.create();
		v.getVelocity(vel);
		assertArrayEquals(new int[] {0, FP.ONE}, vel);
	}
	
	@Test
	public void sinAndCosInEveryQuadrant()
	{
		for (int quadrant = 0; quadrant < 4; ++quadrant)
		{
			for (int deg = 30; deg <= 60; deg += 15)
			{
				double rad = Math.toRadians(quadrant * 90 + deg);
				// Radians times FP.ONE give the fixed point angle, checked here at 30, 45 and 60
				// degrees into each quadrant.
				int ang = (int)(rad * FP.ONE);
				assertEquals("sin " + rad, Math.sin(rad), FP.toFloat(FP.sin(ang)), 0.04);
				assertEquals("cos " + rad, Math.cos(rad), FP.toFloat(FP.cos(ang)), 0.04);
			}
		}
	}
}
