/*
 * Abstracts opening a named resource as an input stream for loading.
 */
import java.io.InputStream;

public interface DataLoader
{
	public InputStream getResourceAsStream(String name);
}
