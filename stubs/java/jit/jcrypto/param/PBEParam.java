// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.jcrypto.param;

public class PBEParam
{
	private final int iterations;
	private final byte[] salt;

	public PBEParam(int iterations, byte[] salt)
	{
		this.iterations = iterations;
		this.salt = salt;
	}

	public int getIterations()
	{
		return iterations;
	}

	public byte[] getSalt()
	{
		return salt;
	}
}
