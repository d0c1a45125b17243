/*
 * Manages one symmetric key, either generated through the engine session (password-based for PBE
 * parameters) or imported from a DER-wrapped form. The usage OID, set by genKey or importKey,
 * picks the cipher mechanism for encUseKey and decUseKey through JAPIUtil.getMech. genKey also
 * takes an IV from CBC parameters. exportKey wraps the key as SEQUENCE {version 0, rsaEncryption
 * id, key octets, usage id, optional [0] issuer and serial}, and importKey parses that form back.
 * genKey or importKey must run before any other method, since all of them use key.
 */
package jit.japi;

import java.io.ByteArrayInputStream;

import jit.asn1.ASN1OctetString;
import jit.asn1.ASN1Sequence;
import jit.asn1.ASN1TaggedObject;
import jit.asn1.DEREncodableVector;
import jit.asn1.DERInputStream;
import jit.asn1.DERInteger;
import jit.asn1.DERObjectIdentifier;
import jit.asn1.DEROctetString;
import jit.asn1.DERSequence;
import jit.asn1.DERTaggedObject;
import jit.asn1.pkcs.PKCSObjectIdentifiers;
import jit.asn1.x509.AlgorithmIdentifier;
import jit.asn1.x509.X509Name;
import jit.asn1parser.Parser;
import jit.asn1parser.x509.X509Cert;
import jit.jcrypto.JKey;
import jit.jcrypto.Mechanism;
import jit.jcrypto.Session;
import jit.jcrypto.param.PBEParam;

public class JAPIKey implements JAPIKeyType{
	public JAPIKey(){
	}
	/**
	 * The usage OID and IV are recorded before generation. Non-CBC parameters leave iv null, and
	 * that null is later handed to Mechanism.
	 */
	public void genKey(JAPIGenKeyParameters param) throws JAPIException{
		oid = JAPIUtil.getOid(param.getKeyUsage());
		iv = param instanceof JAPICbcParameters ? ((JAPICbcParameters)param).getIV() : null;
		
		// PBE is tested first. The next test matches any other parameter object, CBC ones
		// included, because a null param has already failed on the getKeyUsage call.
		if (param instanceof JAPIPbeParameters){
			Session session = JAPIEngine.getSession();
			
			try{
				PbeParameters pbeParameters = ((JAPIPbeParameters)param).getParameters();
				// The iteration count and salt form the PBE mechanism parameter. The password is
				// passed to generatePBEKey separately.
				PBEParam pbeParam = new PBEParam(pbeParameters.getInteration(),
												 pbeParameters.getSalt());
				key = session.generatePBEKey(new Mechanism(param.getAlgID(), pbeParam), 
												pbeParameters.getPassword());			
				
			}
			catch(Exception e){
				throw new JAPIException(e.getMessage());
			}
		}
		else if (param instanceof JAPIGenKeyParameters){
			Session session = JAPIEngine.getSession();
			
			try{
				key = session.generateKey(new Mechanism(param.getAlgID()), 
														param.getKeyLength());
			}
			catch(Exception e){
				throw new JAPIException(e.getMessage());
			}
		}
		else{
			throw new JAPIException("Not Support Param");
		}
	}
	/**
	 * Wraps the current key for the certificate that certType selects; a null cert exports the key
	 * bytes unencrypted.
	 */
	public byte[] exportKey(JAPICertificate cert, int certType) throws JAPIException{
		try{
			return encode(cert, certType, key.getKey());
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());
		}
	}
	public void importKey(byte[] wrapKey, JAPICertificate cert, int certType) throws JAPIException{
		try{
			decode(cert, certType, wrapKey);
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());
		}
	}
	/**
	 * The mechanism comes from the usage OID plus iv. The optional encoder is applied to the
	 * ciphertext, and decUseKey undoes both steps in reverse order.
	 */
	protected byte[] encUseKey(byte[] data, JAPIEncode encode) throws JAPIException{
		int algID = JAPIUtil.getMech(oid);
		Mechanism mechanism = new Mechanism(algID, iv);
		Session session = JAPIEngine.getSession();
		try{
			byte[] out = session.encrypt(mechanism, key, data);
			if (encode != null){
				out = encode.encode(out, 0, out.length);
			}
			return out;
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());	
		}
	}
	protected byte[] decUseKey(byte[] data, JAPIEncode encode) throws JAPIException{
		byte[] tmp = data;
		if (encode != null){
			tmp = encode.decode(data);
		}
		int algID = JAPIUtil.getMech(oid);
		Mechanism mechanism = new Mechanism(algID, iv);
		Session session = JAPIEngine.getSession();
		try{
			return session.decrypt(mechanism, key, tmp);
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());	
		}
	}
	/**
	 * The MAC uses the caller's algID rather than the usage OID, and no IV.
	 */
	protected byte[] genMac(int algID, byte[] data, JAPIEncode encode) throws JAPIException{
		Mechanism mechanism = new Mechanism(algID);
		Session session = JAPIEngine.getSession();
		try{
			byte[] out = session.generateMac(mechanism, key, data);
			if (encode != null){
				out = encode.encode(out, 0, out.length);
			}
			return out;
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());	
		}
	}
	/**
	 * Only the MAC is decoded; data is passed to verifyMac as given.
	 */
	protected boolean verifyMac(int algID, byte[] data, byte[] mac, JAPIEncode encode) throws JAPIException{
		byte[] tmp = mac;
		if (encode != null){
			tmp = encode.decode(mac);
		}
		
		Mechanism mechanism = new Mechanism(algID);
		Session session = JAPIEngine.getSession();
		try{
			return session.verifyMac(mechanism, key, data, tmp);
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());	
		}
	}
	/**
	 * Builds the exported key structure that decode expects. Element order matters because decode
	 * reads the elements by index 0 to 4.
	 */
	private byte[] encode(JAPICertificate cert, int certType, byte[] key) throws JAPIException {
		try{
			DERInteger ver = new DERInteger(0); //V1
			AlgorithmIdentifier encAlgID = null;
			X509Cert x509 = null;
			// The wrapping algorithm is always labelled rsaEncryption, even when no certificate is
			// given.
			encAlgID = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
			if(cert != null){
				x509 = cert.selectCert(certType);
			}
			DEROctetString encKey = null;
			// Without a certificate the key is stored as given. With one, it is encrypted with the
			// public key of the selected certificate.
			if(cert == null){
				encKey = new DEROctetString(key);
			}
			else{
				encKey = new DEROctetString(cert.encUsePublicKey(certType, key,null));
			}
			AlgorithmIdentifier keyUsageAlgID = new AlgorithmIdentifier(oid);
			DERSequence iss_sn = null;
			// The issuer and serial number name the certificate whose private key can unwrap the
			// key. They are added only when a certificate was given, which gives the sequence its
			// fifth element.
			if (x509 != null){
				DEREncodableVector vec = new DEREncodableVector();
				vec.add(x509.getIssuer());
				vec.add(new DERInteger(x509.getSerialNumber()));
				iss_sn = new DERSequence(vec); 
			}
			DEREncodableVector derVec = new DEREncodableVector();
			derVec.add(ver);
			derVec.add(encAlgID);
			derVec.add(encKey);
			derVec.add(keyUsageAlgID);
			if (iss_sn != null){
				derVec.add(new DERTaggedObject(false, 0, iss_sn));
			}
			DERSequence derSeq = new DERSequence(derVec);
			return Parser.writeDERObj2Bytes(derSeq);
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());
		}
	}
	//the encryption algorithm identifier is parsed but not verified; verify it by the usage if necessary
	private void decode(JAPICertificate cert, int certType, byte[] data) throws JAPIException {
		// Expects the sequence written by encode and replaces oid with the usage OID found in it.
		DERInputStream dis = new DERInputStream(new ByteArrayInputStream(data));
		try{
			ASN1Sequence seq = (ASN1Sequence)dis.readObject();
			int ver = ((DERInteger)seq.getObjectAt(0)).getValue().intValue();
			if (ver != 0){
				throw new Exception("Not Support Version");
			}
			new AlgorithmIdentifier((ASN1Sequence)seq.getObjectAt(1));
			byte[] wrapKey = ((ASN1OctetString)seq.getObjectAt(2)).getOctets();
			oid = new AlgorithmIdentifier((ASN1Sequence)seq.getObjectAt(3)).getObjectId();
			ASN1Sequence iss_sn = null;
			// Five elements mean the issuer and serial are present. In that case cert is required,
			// must match them, and its private key decrypts the key. With four elements the octets
			// are taken as the raw key and cert is not used.
			if (seq.size() == 5){
				iss_sn = (ASN1Sequence)((ASN1TaggedObject)seq.getObjectAt(4)).getObject(); 
				if (! cert.selectCert(certType).getIssuer().equals(new X509Name((ASN1Sequence)iss_sn.getObjectAt(0))) ||
					 !cert.selectCert(certType).getSerialNumber().equals(((DERInteger)iss_sn.getObjectAt(1)).getValue())){
					// The outer catch rethrows this as a new JAPIException with the same message.
					throw new JAPIException("the cert not match");
				}
				key = new JKey(JAPI_KEYTYPE_SYMMETRY,cert.decUsePrivateKey(certType, wrapKey, null));
			}
			else{
				key = new JKey(JAPI_KEYTYPE_SYMMETRY, wrapKey);
			}
		}
		catch(Exception e){
			throw new JAPIException(e.getMessage());
		}
	}
	/**
	 * Null until genKey or importKey succeeds, so the other methods need one of those calls first.
	 */
	private JKey key = null;
	private DERObjectIdentifier oid = null;
	private byte[] iv = null;
}
