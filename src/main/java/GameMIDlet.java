/*
 * Starts the game. On the first start it hands itself to Res as the resource loader and builds the
 * canvas around the main menu; later starts show and restart that same canvas. Pausing and
 * destroying only stop the canvas thread. A failed manifest read ends the start with an Error.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: sets up the resources and shows the main menu.
 */
public class GameMIDlet extends MIDlet implements DataLoader
{
	private ScreenCanvas m_canvas;
	
	protected void startApp()
	{
		if (m_canvas == null)
		{
			try
			{
				Res.init(this);
			}
			catch (IOException e)
			{
				throw new Error("Error loading the level manifest: " + e);
			}
			m_canvas = new ScreenCanvas(new MainMenuScreen());
		}
		Display.getDisplay(this).setCurrent(m_canvas);
		m_canvas.start();
	}
	
	protected void pauseApp()
	{
		m_canvas.stop();
	}
	
	protected void destroyApp(boolean unconditional)
	{
		m_canvas.stop();
	}
	
	public InputStream getResourceAsStream(String name)
	{
		return getClass().getResourceAsStream(name);
	}
}
