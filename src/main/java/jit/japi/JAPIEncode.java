/*
 * A two-way byte transform: encode takes a range of the array and decode takes the whole array.
 * Callers here pass 0 and the array length.
 */
package jit.japi;

public interface JAPIEncode{
	public byte[] encode(byte[] data, int srcBegin, int srcEnd);
	public byte[] decode(byte[] data);
}
