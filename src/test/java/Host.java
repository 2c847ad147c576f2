/*
 * Boots GameMIDlet once in MicroEmulator's headless mode with in-memory record stores. It then
 * polls the display for up to 5 s until the canvas appears, and keeps the canvas and its first
 * screen for every test class.
 */
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless host, once per test JVM.
 */
class Host
{
	private static ScreenCanvas s_canvas;
	/**
	 * The screen shown right after the start.
	 */
	static Screen first_screen;
	
	static synchronized ScreenCanvas start() throws InterruptedException
	{
		if (s_canvas == null)
		{
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
			// The display shows the canvas on the host's own thread
			for (int i = 0; i < 100 && s_canvas == null; ++i)
			{
				Thread.sleep(50);
				s_canvas = (ScreenCanvas)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			}
			// Read once, before any test changes the canvas's screen.
			first_screen = s_canvas.m_screen;
		}
		return s_canvas;
	}
}
