import java.nio.file.Files;
import java.nio.file.Paths;

import jit.japi.CALoginws;

/**
 * The library's one example: the login check of a client's certificate and signature, then a
 * signature with the server's certificate. Run in this folder, which holds HNCA.properties.
 */
public class LoginExample
{
	public static void main(String[] args) throws Exception
	{
		// The challenge, certificate and signature are read as text from the working folder, and
		// CALoginws takes all three as strings.
		String challenge = new String(Files.readAllBytes(Paths.get("challenge.txt")));
		String cert = new String(Files.readAllBytes(Paths.get("user.cer")));
		String signature = new String(Files.readAllBytes(Paths.get("challenge.sig")));

		CALoginws login = new CALoginws(challenge, "user", cert, signature);
		login.check();
		System.out.println("login check: " + login.getCheckLoginValue());

		byte[] data = "server data".getBytes();
		// SignData signs with the server certificate named in HNCA.properties, not with the
		// client's; vfySign checks that signature over the same data.
		byte[] sign = login.SignData(data);
		System.out.println("server signature: " + new String(sign));
		System.out.println("server signature verifies: " + login.vfySign(data, sign));
	}
}
