/**
 * Axis aligned box in fixed point; points on the edges count as inside.
 */
public class BoundingBox
{
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	
	public BoundingBox()
	{
	}
	
	/**
	 * Takes an origin and a size and stores the far corner, so x 0 with width 4 spans 0 to 4 with
	 * both ends inside.
	 */
	public BoundingBox(int x, int y, int w, int h)
	{
		x1 = x;
		y1 = y;
		x2 = x + w;
		y2 = y + h;
	}
	
	public boolean intersects(BoundingBox box)
	{
		// Every test is inclusive, so boxes that only share an edge still intersect.
		return x1 <= box.x2 && box.x1 <= x2 && y1 <= box.y2 && box.y1 <= y2;
	}
	
	public boolean contains(int x, int y)
	{
		return x >= x1 && x <= x2 && y >= y1 && y <= y2;
	}
}
