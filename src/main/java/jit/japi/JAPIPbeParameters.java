/*
 * Key-generation parameters that also carry a PbeParameters object, which getParameters returns
 * unchanged.
 */
package jit.japi;

public class JAPIPbeParameters extends JAPIGenKeyParameters {

	public JAPIPbeParameters(int _algID,int _keyLen,
		int _keyUsage,PbeParameters _param){
		super(_algID,_keyLen,_keyUsage);
		param=_param;
	}
	public PbeParameters getParameters(){
		return param;
	}
	private PbeParameters param =null;
}
