/*
 * Mutable holder of a language's ID, encoding, code and country; dialogs show the country and
 * store the matching code.
 */
package Bean;

/**
 * One RECORD of XML/LANGUAGES.XML
 */
public class CL_BeanLanguage
{
	/**
	 * Only code and country have getters; ID and encoding are set but never read back here.
	 */
	private int m_iID = 0;
	private String m_sEncoding = "";
	private String m_sCode = "";
	private String m_sCountry = "";

	public void setID(int _i) { m_iID = _i; }
	public void setEncoding(String _s) { m_sEncoding = _s; }
	public String getCode() { return m_sCode; }
	public void setCode(String _s) { m_sCode = _s; }
	public String getCountry() { return m_sCountry; }
	public void setCountry(String _s) { m_sCountry = _s; }
}
