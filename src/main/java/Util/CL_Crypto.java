package Util;

/**
 * Reversible encoding of a stored value (used for BASE): each character is shifted by the key
 */
public class CL_Crypto
{
	public static String cr(String _s, int _iKey)
	{
		StringBuilder sb = new StringBuilder();
		for( char c : _s.toCharArray() )
			sb.append((char)(c + _iKey));
		return sb.toString();
	} // Fin cr()

	/**
	 * Turns the output of cr with the same key back into the value
	 */
	public static String decr2(String _s, int _iKey)
	{
		return cr(_s, -_iKey);
	} // Fin decr2()
}
