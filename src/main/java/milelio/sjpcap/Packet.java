/*
 * Base packet type; its shared EOF instance signals the end of input.
 */
package milelio.sjpcap;

public class Packet
{
	public static final Packet EOF = new Packet();
}
