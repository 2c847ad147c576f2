/*
 * Plays each game sound as one MIDI tone lasting 150 ms at volume 80 of 100, and stays silent
 * where tones are not supported.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The game's sounds, each a single tone: the value is its MIDI note.
 */
public class Audio
{
	public final int sound_win = 84;
	public final int sound_die = 36;
	public final int sound_bump = 60;
	
	public void playSound(int sound)
	{
		try
		{
			Manager.playTone(sound, 150, 80);
		}
		catch (MediaException e)
		{
			// No tone on this device: play on silently
		}
	}
}
