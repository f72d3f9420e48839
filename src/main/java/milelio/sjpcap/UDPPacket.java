/*
 * Adds UDP ports and payload to an IPPacket, copying its addresses and timestamp.
 */
package milelio.sjpcap;

public class UDPPacket extends IPPacket
{
	public int src_port, dst_port;
	public byte[] data;

	public UDPPacket(IPPacket ip) {
		super(ip.timestamp);
		this.src_ip = ip.src_ip;
		this.dst_ip = ip.dst_ip;
	}
}
