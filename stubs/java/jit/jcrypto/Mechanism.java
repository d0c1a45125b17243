// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.jcrypto;

/**
 * A mechanism number of JAPIMechanism and its parameter: a PBEParam, or the IV of a CBC cipher.
 */
public class Mechanism
{
	private final int mechanismType;
	private final Object param;

	public Mechanism(int mechanismType)
	{
		this(mechanismType, null);
	}

	public Mechanism(int mechanismType, Object param)
	{
		this.mechanismType = mechanismType;
		this.param = param;
	}

	public int getMechanismType()
	{
		return mechanismType;
	}

	public Object getParam()
	{
		return param;
	}
}
