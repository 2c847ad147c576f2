/*
 * Runs the game loop on its own thread. start launches the thread, and stop clears the field so
 * the loop ends after its current frame. Each frame updates and draws the current screen under the
 * canvas lock, then flushes and sleeps for what is left of 33 ms. keyPressed takes the same lock,
 * so a screen switch never lands in the middle of a frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Runs the current screen at a fixed step of 1/30 s, about 30 times a second, and hands it the keys.
 */
public class ScreenCanvas extends GameCanvas implements Runnable
{
	private static final int g_frame_ms = 33;
	
	Screen m_screen;
	private volatile Thread m_thread;
	
	public ScreenCanvas(Screen screen)
	{
		super(false);
		setFullScreenMode(true);
		m_screen = screen;
	}
	
	public void start()
	{
		if (m_thread != null) return;
		m_thread = new Thread(this);
		m_thread.start();
	}
	
	public void stop()
	{
		// The field is volatile, so the run loop sees the change on its next check.
		m_thread = null;
	}
	
	public void run()
	{
		Graphics g = getGraphics();
		Thread me = Thread.currentThread();
		while (m_thread == me)
		{
			long start = System.currentTimeMillis();
			synchronized (this)
			{
				m_screen.update(FP.ONE / 30);
				m_screen.render(g, getWidth(), getHeight());
			}
			flushGraphics();
			long wait = g_frame_ms - (System.currentTimeMillis() - start);
			try
			{
				if (wait > 0) Thread.sleep(wait);
			}
			catch (InterruptedException e)
			{
				// Go on with the next frame
			}
		}
	}
	
	protected synchronized void keyPressed(int key_code)
	{
		m_screen = m_screen.keyPressed(key_code, getGameAction(key_code));
	}
}
