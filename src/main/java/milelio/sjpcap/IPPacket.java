/*
 * Holds a packet's source and destination IP addresses and capture timestamp.
 */
package milelio.sjpcap;

import java.net.InetAddress;

public class IPPacket extends Packet
{
	public InetAddress src_ip, dst_ip;
	public long timestamp;

	public IPPacket(long timestamp) {
		this.timestamp = timestamp;
	}
}
