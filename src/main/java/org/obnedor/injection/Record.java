/*
 * Holds an integer id together with a byte array.
 */
package org.obnedor.injection;

public class Record {
	public int id;
	public byte[] data;
}
