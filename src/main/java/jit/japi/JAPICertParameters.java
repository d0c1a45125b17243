/*
 * Holds the inputs for loading one certificate: a type code, the certificate as bytes or as a
 * stream, a password or a companion JAPICertificate, and an encoding code. When a stream is given,
 * getCertContent reads it the first time it is called and caches the bytes in certContent.
 */
package jit.japi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JAPICertParameters{
	public JAPICertParameters(int _certType,
							  byte[] _cert,
							  byte[] _password,
							  int _encodeType){
		certType = _certType;
		certContent = _cert;
		certPassword = _password;
		encodeType = _encodeType;
	}
	public JAPICertParameters(int _certType,
			  byte[] _cert,
			  JAPICertificate _safecert,
			  int _encodeType){
	certType = _certType;
	certContent = _cert;
	safeCert = _safecert;
	encodeType = _encodeType;
	}
	public JAPICertParameters(int _certType,
			  InputStream _is,
			  byte[] _password,
			  int _encodeType){
		certType = _certType;
		certInputStream = _is;
		certPassword = _password;
		encodeType = _encodeType;
	}
	
	public JAPICertParameters(int _certType,
			  InputStream _is,
			  int _encodeType,
			  JAPICertificate _safecert){
		certType = _certType;
		certInputStream = _is;
		safeCert = _safecert;
		encodeType = _encodeType;
	}
	public int getCertType(){
		return certType;
	}
	public byte[] getCertContent(){
		// The stream is read only while no bytes are cached. An IOException is dropped, so this
		// returns null and leaves certContent null.
		if(certInputStream != null && certContent == null){		
			try {
				certContent = readCert();
			} catch (IOException e) {
			}
		}
		return certContent;
	}
	public int getEncodeType(){
		return encodeType;
	}
	public byte[] getPassword(){
		return certPassword;
	}
	/**
	 * Copies the stream to its end in 100-byte chunks. The stream is not closed here, so the
	 * caller still owns it.
	 */
	private byte[] readCert() throws IOException{
		byte[] tmp = new byte[100];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		int res=0;
		while ((res = certInputStream.read(tmp))!=-1){
			bos.write(tmp, 0, res);
		}
		return bos.toByteArray();
	}
	private int certType = 0;
	private byte[] certContent = null;
	private InputStream certInputStream = null;
	private byte[] certPassword = null;
	private int encodeType = 0;
	private JAPICertificate safeCert = null;
}
