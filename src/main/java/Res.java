/*
 * Global resources, set up by init before any screen exists. init keeps the loader for later
 * resource reads, creates the audio, reads the level names from the manifest, and creates the
 * hiscores keyed by the manifest id and the level count. getResourceAsStream needs init to have
 * run first.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Shared resources: set up once by init at start.
 */
public final class Res
{
	public static Random random = new Random();
	public static Audio audio;
	public static Hiscores hiscores;
	/**
	 * Resource names of the levels, in manifest order.
	 */
	public static String[] levels;
	
	private static DataLoader m_loader;
	
	/**
	 * Reads the level manifest: int manifest id, short level count, then each level's name.
	 */
	public static void init(DataLoader loader) throws IOException
	{
		m_loader = loader;
		audio = new Audio();
		DataInputStream in = new DataInputStream(getResourceAsStream("/levels.dat"));
		int manifest_id = in.readInt();
		levels = new String[in.readShort()];
		for (int i = 0; i < levels.length; ++i) levels[i] = in.readUTF();
		in.close();
		// Created only after the manifest is read, since it needs both the id and the count.
		hiscores = new Hiscores(manifest_id, levels.length);
	}
	
	public static InputStream getResourceAsStream(String name)
	{
		return m_loader.getResourceAsStream(name);
	}
	
	private Res()
	{
	}
}
