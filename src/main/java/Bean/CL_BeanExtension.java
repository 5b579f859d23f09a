/*
 * Mutable holder of an ID and a name; the options dialog lists the names and edits them in place.
 */
package Bean;

/**
 * One RECORD of XML/EXTENSIONS.XML
 */
public class CL_BeanExtension
{
	private int m_iID = 0;
	private String m_sName = "";

	public int getID() { return m_iID; }
	public void setID(int _i) { m_iID = _i; }
	public String getName() { return m_sName; }
	public void setName(String _s) { m_sName = _s; }
}
