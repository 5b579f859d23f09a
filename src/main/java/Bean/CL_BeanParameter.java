/*
 * Mutable name and value pair; both start empty, which matches what CL_Parameters.get returns for
 * an unknown name.
 */
package Bean;

/**
 * One RECORD of XML/PARAMETERS.XML
 */
public class CL_BeanParameter
{
	private String m_sName = "";
	private String m_sValue = "";

	public String getName() { return m_sName; }
	public void setName(String _s) { m_sName = _s; }
	public String getValue() { return m_sValue; }
	public void setValue(String _s) { m_sValue = _s; }
}
