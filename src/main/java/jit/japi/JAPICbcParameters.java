/*
 * Key-generation parameters plus the InitValue array, stored as the same reference and returned by
 * getIV; it is null when none was given.
 */
package jit.japi;

public class JAPICbcParameters extends JAPIGenKeyParameters
{
	public JAPICbcParameters(int keyAlgID, int keyLen, int keyUsage, 
		byte[] InitValue)
	{
		super(keyAlgID, keyLen, keyUsage);
		
		IV=InitValue;
	}

	public byte[] getIV()
	{
		return IV;
	}
	private byte[] IV=null;
}
