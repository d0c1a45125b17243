package jit.japi;

/**
 * Carries the algorithm id, key length and usage code for JAPIKey.genKey, which also checks for
 * the CBC and PBE forms.
 */
public class JAPIGenKeyParameters{
	public JAPIGenKeyParameters(int _algID,
								int _keyLen,
								int _keyUsage){
		keyLen = _keyLen;
		algID = _algID;
		keyUsage = _keyUsage;
	}
	public int getKeyLength(){
		return keyLen;
	}
	public int getAlgID(){
		return algID;
	}
	public int getKeyUsage(){
		return keyUsage;
	}
	private int keyLen = 0;
	private int algID = 0;
	private int keyUsage = 0;
}
