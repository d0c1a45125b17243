/*
 * Wraps another InputStream and forwards each single-byte read() to it, returning that stream's
 * byte or its -1 end-of-stream result.
 */
package jit.japi;

import java.io.IOException;
import java.io.InputStream;

public class JAPIProfileInputStream extends InputStream {

	public JAPIProfileInputStream(InputStream is) {
		underlyInputStream = is;
	}

	public int read() throws IOException {
		return underlyInputStream.read();
	}

	public String getValue(String item) {
		return null;
	}
	private InputStream underlyInputStream;
}
