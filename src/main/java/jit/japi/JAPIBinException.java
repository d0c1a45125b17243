/*
 * JAPIException subtype that JAPIBin throws when a certificate argument is null.
 */
package jit.japi;

public class JAPIBinException extends JAPIException
{
	public JAPIBinException(String mes)
	{
		super(mes);
	}	
}
