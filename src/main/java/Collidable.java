/**
 * Lets implementers resolve a collision against a given Verlet point.
 */
public interface Collidable
{
	public void resolveCollision(Verlet point);
}
