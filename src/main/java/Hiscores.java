/*
 * Keeps one best score per level as FP fixed-point values, with FP -1 meaning no score yet, and
 * persists them in the "starffic" record store. The constructor tries load and replaces the result
 * with fresh empty scores when loading fails or the stored manifest id or level count differ.
 * updateScore accepts only lower scores and saves at once. save rewrites the first enumerated
 * record, or adds one when the store is empty.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Hiscores
{
	private int m_manifest_id;
	private int[] m_scores;
	
	public Hiscores(int manifest_id, int levels)
	{
		if (!load() || m_manifest_id != manifest_id || m_scores.length != levels)
		{
			// The file is from a wrong manifest file, re-create
			m_manifest_id = manifest_id;
			m_scores = new int[levels];
			// FP.toFP(-1) is -65536; any negative value is treated as empty by updateScore.
			for (int i = 0; i < m_scores.length; ++i) m_scores[i] = FP.toFP(-1);
		}
	}
	
	public int getScore(int level)
	{
		if (level >= 0 && level < m_scores.length) return m_scores[level];
		// Out-of-range levels report the same empty marker instead of throwing.
		return FP.toFP(-1);
	}
	
	public void updateScore(int level, int score)
	{
		if (level >= 0 && level < m_scores.length)
		{
			int old = m_scores[level];
			// Lower is better: for example, old 30.0 and new 25.5 replace the old value, while new
			// 31.0 does not. A negative old value means nothing is stored yet, so any score is
			// taken.
			if (score < old || old < 0)
			{
				m_scores[level] = score;
				save();
			}
		}
	}
	
	public boolean save()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore("starffic", true);
			// Only the first enumerated record id is used; later writes overwrite that record.
			RecordEnumeration renum = rs.enumerateRecords(null, null, false);
			int id = -1;
			if (renum.hasNextElement()) id = renum.nextRecordId();
			renum.destroy();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			// Record layout is an int manifest id, a short count, then one int per score; load
			// reads it back in the same order.
			out.writeInt(m_manifest_id);
			out.writeShort(m_scores.length);
			
			for (int i = 0; i < m_scores.length; ++i) out.writeInt(m_scores[i]);
			
			out.close();
			byte[] rdata = baos.toByteArray();
			if (id == -1)
			{
				// No previous score
				rs.addRecord(rdata, 0, rdata.length);
			}
			else
			{
				rs.setRecord(id, rdata, 0, rdata.length);
			}
			return true;
		}
		catch (Throwable t)
		{
			System.out.println("Hiscore save error:");
			t.printStackTrace();
			return false;
		}
		finally
		{
			// Runs after success and failure alike; errors while closing are ignored.
			try {if (rs != null) rs.closeRecordStore();} catch(Throwable t) {/* nop */}
		}
	}
	
	private boolean load()
	{
		RecordStore rs = null;
		try
		{
			// false means the store is not created here; if it is absent the open throws, so load
			// returns false and the constructor builds empty scores.
			rs = RecordStore.openRecordStore("starffic", false);
			RecordEnumeration renum = rs.enumerateRecords(null, null, false);
			if (!renum.hasNextElement())
			{
				// No previous hiscores, it's fine, but don't modify the values
				renum.destroy();
				return false;
			}
			
			int id = renum.nextRecordId();
			renum.destroy();
			
			// There is a hiscore
			byte[] rdata = rs.getRecord(id);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rdata));
			m_manifest_id = in.readInt();
			// The count is read as a signed short, so it matches what save writes for up to 32767
			// levels.
			int amt = in.readShort();
			m_scores = new int[amt];
			for (int i = 0; i < amt; ++i)
			{
				m_scores[i] = in.readInt();
			}
			in.close();
			
			// Everything loaded fine
			return true;
		}
		catch (Throwable t)
		{
			System.out.println("Hiscore load error:");
			t.printStackTrace();
			return false;
		}
		finally
		{
			try {if (rs != null) rs.closeRecordStore();} catch (Throwable t) {/* nop */}
		}
	}
}
