/*
 * Mutable holder of one shortcut, filled by CL_Shortcuts.selectAll and by the add and modify
 * dialogs.
 */
package Bean;

/**
 * One RECORD of XML/SHORTCUTS.XML; the address may hold {LANGUAGE}
 */
public class CL_BeanShortcut
{
	/**
	 * 0 until read from the file; CL_Shortcuts.addRecord ignores it and assigns the highest ID
	 * plus one, while updates and deletions look the record up by it.
	 */
	private int m_iID = 0;
	private String m_sName = "";
	private String m_sAddress = "";
	private boolean m_bStart = false;

	public int getID() { return m_iID; }
	public void setID(int _i) { m_iID = _i; }
	public String getName() { return m_sName; }
	public void setName(String _s) { m_sName = _s; }
	public String getAddress() { return m_sAddress; }
	public void setAddress(String _s) { m_sAddress = _s; }
	public boolean isStart() { return m_bStart; }
	public void setStart(boolean _b) { m_bStart = _b; }
}
