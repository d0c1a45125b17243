// Stands in for the unavailable jit library.
package jit.toolbox;

public class LDAPException extends Exception
{
	public LDAPException(String message)
	{
		super(message);
	}
}
