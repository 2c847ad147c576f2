/*
 * Test helper that builds level files. The file holds header values, the level box, the objects,
 * then a grid of slots, each listing the indices of the objects whose boxes touch it. Each object
 * call writes a type byte and box to the object buffer and records the box. toBytes puts the
 * header in front and computes the grid from the recorded boxes, so all objects must be added
 * before toBytes. Every coordinate is written as a fixed point int.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a level in the format Level.loadLevel reads; all sizes in world units.
 */
class LevelWriter
{
	/**
	 * Side of a grid slot in world units.
	 */
	static final float SLOT = 4;
	
	/**
	 * Default view size and the three medal times, written in the header.
	 */
	float screen_w = 16, screen_h = 20, bronze = 60, silver = 40, gold = 20;
	
	private final float[] m_box;
	private final float m_gravity;
	private final ByteArrayOutputStream m_objects = new ByteArrayOutputStream();
	private final DataOutputStream m_out = new DataOutputStream(m_objects);
	/**
	 * Box of each object, null for the star, which the grid leaves out.
	 */
	private final List<float[]> m_boxes = new ArrayList<float[]>();
	
	LevelWriter(float gravity, float x, float y, float w, float h)
	{
		m_gravity = gravity;
		m_box = new float[] {x, y, w, h};
	}
	
	static int fp(float v)
	{
		return FP.toFP(v);
	}
	
	/**
	 * Writes the type byte and box; the object's own data goes to the returned stream.
	 */
	DataOutputStream object(int type, float x, float y, float w, float h) throws IOException
	{
		// Type 0 is the star: it gets a null box so the grid skips it, but it still takes up an
		// index.
		m_boxes.add(type == 0 ? null : new float[] {x, y, w, h});
		m_out.writeByte(type);
		writeFP(x, y, w, h);
		return m_out;
	}
	
	private void writeFP(float... values) throws IOException
	{
		for (float v : values) m_out.writeInt(fp(v));
	}
	
	void star(float x, float y) throws IOException
	{
		// The star's box is 2 by 2 around its start point, and the point follows as its own data.
		object(0, x - 1, y - 1, 2, 2);
		writeFP(x, y);
	}
	
	void goal(float x, float y, float w, float h) throws IOException
	{
		object(1, x, y, w, h);
	}
	
	void rect(float x, float y, float w, float h, int mode, float bump, int color) throws IOException
	{
		object(10, x, y, w, h);
		// Rectangle data: centre, mode, bump power, colour, a false flag, the corners from top
		// left round to bottom left, the vectors (1, 0) and (0, 1), and the half sizes.
		writeFP(x + w / 2, y + h / 2);
		m_out.writeByte(mode);
		writeFP(bump);
		m_out.writeInt(color);
		m_out.writeBoolean(false);
		writeFP(x, y, x + w, y, x + w, y + h, x, y + h, 1, 0, 0, 1, w / 2, h / 2);
	}
	
	void sphere(float cx, float cy, float r, int mode, float bump, int color) throws IOException
	{
		object(11, cx - r, cy - r, 2 * r, 2 * r);
		writeFP(cx, cy);
		m_out.writeByte(mode);
		writeFP(bump);
		m_out.writeInt(color);
		writeFP(r);
	}
	
	/**
	 * Triangles of one colour, six coordinates each.
	 */
	void mesh(int color, float... xy) throws IOException
	{
		// Starts the bounds at the first vertex and widens them over every vertex, giving the
		// mesh's box.
		float x1 = xy[0], y1 = xy[1], x2 = x1, y2 = y1;
		for (int i = 0; i < xy.length; i += 2)
		{
			x1 = Math.min(x1, xy[i]);
			x2 = Math.max(x2, xy[i]);
			y1 = Math.min(y1, xy[i + 1]);
			y2 = Math.max(y2, xy[i + 1]);
		}
		// object returns m_out, so the triangle count lands right after the box: 12 coordinates
		// give 2 triangles.
		object(20, x1, y1, x2 - x1, y2 - y1).writeShort(xy.length / 6);
		for (int i = 0; i < xy.length; i += 6)
		{
			m_out.writeInt(color);
			writeFP(xy[i], xy[i + 1], xy[i + 2], xy[i + 3], xy[i + 4], xy[i + 5]);
		}
	}
	
	void item(float x, float y, float w, float h, int type) throws IOException
	{
		object(30, x, y, w, h).writeByte(type);
	}
	
	byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The third header value is width over height, 16 / 20 = 0.8 by default.
		for (float v : new float[] {screen_w, screen_h, screen_w / screen_h, m_gravity, bronze, silver, gold}) out.writeInt(fp(v));
		for (float v : m_box) out.writeInt(fp(v));
		// The object count includes the star.
		out.writeShort(m_boxes.size());
		m_objects.writeTo(out);
		
		// Slot counts round up: a box 20 wide gives 5 columns and 40 high gives 10 rows.
		int w = (int)Math.ceil(m_box[2] / SLOT), h = (int)Math.ceil(m_box[3] / SLOT);
		for (float v : new float[] {m_box[0], m_box[1], SLOT}) out.writeInt(fp(v));
		out.writeShort(w);
		out.writeShort(h);
		for (int y = 0; y < h; ++y)
		{
			for (int x = 0; x < w; ++x)
			{
				float sx = m_box[0] + x * SLOT, sy = m_box[1] + y * SLOT;
				List<Integer> hits = new ArrayList<Integer>();
				for (int i = 0; i < m_boxes.size(); ++i)
				{
					float[] b = m_boxes.get(i);
					// Inclusive on both sides, so a slot from 12 to 16 and a box starting at 16
					// count as touching.
					if (b != null && b[0] <= sx + SLOT && sx <= b[0] + b[2] && b[1] <= sy + SLOT && sy <= b[1] + b[3]) hits.add(i);
				}
				// Each slot is written as a count followed by that many object indices.
				out.writeShort(hits.size());
				for (int i : hits) out.writeShort(i);
			}
		}
		return bytes.toByteArray();
	}
}
