/*
 * Reads pcap records one at a time. openFile checks the 24-byte global header, remembers the byte
 * order and link type, and sets remaining to the bytes that follow. Each getPacket reads a 16-byte
 * record header and the captured bytes, counting them off remaining, and decode peels the link,
 * IPv4 and TCP or UDP headers into packet objects. Calls go openFile, then getPacket until
 * Packet.EOF, then closeFile, and every failure comes back as a return value rather than an
 * exception.
 */
package milelio.sjpcap;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads a classic libpcap capture file (either byte order) with Ethernet, raw IP or Linux cooked
 * links, one record per getPacket(). IPv4 records become IPPacket, TCPPacket or UDPPacket, any
 * other record a plain Packet.
 */
public class PcapParser
{
	static final int LINK_ETHERNET = 1;
	static final int LINK_RAW = 101;
	static final int LINK_LINUX_SLL = 113;

	private DataInputStream in = null;
	private ByteOrder order;
	private int linkType;
	/**
	 * Counts the bytes of the file not yet consumed, so that getPacket can stop at a last record
	 * that is cut short.
	 */
	private long remaining;

	/**
	 * Reads the file header. Returns 0, or -1 for a file that is missing, too short, not a classic
	 * capture or of another link type.
	 */
	public int openFile(File file)
	{
		try
		{
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			byte[] header = new byte[24];
			in.readFully(header);
			ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.BIG_ENDIAN);
			int magic = buffer.getInt(0);
			// The pcap magic is read big-endian: if it appears as written, the file is big-endian;
			// if it appears byte-swapped, the file is little-endian.
			if (magic == 0xa1b2c3d4) order = ByteOrder.BIG_ENDIAN;
			else if (magic == 0xd4c3b2a1) order = ByteOrder.LITTLE_ENDIAN;
			else throw new Exception("no libpcap file");
			linkType = buffer.order(order).getInt(20);
			if (linkType != LINK_ETHERNET && linkType != LINK_RAW && linkType != LINK_LINUX_SLL) throw new Exception("link type " + linkType);
			remaining = file.length() - 24;
			return 0;
		}
		catch (Exception e)
		{
			closeFile();
			return -1;
		}
	}

	/**
	 * The next record, or Packet.EOF at the end of the file or of its last whole record.
	 */
	public Packet getPacket()
	{
		try
		{
			byte[] header = new byte[16];
			in.readFully(header);
			ByteBuffer buffer = ByteBuffer.wrap(header).order(order);
			// Seconds and microseconds are read unsigned and combined into milliseconds; for
			// example, 2 s and 500000 µs give 2500.
			long timestamp = (buffer.getInt(0) & 0xffffffffL) * 1000 + (buffer.getInt(4) & 0xffffffffL) / 1000;
			// This is the captured length, which is what actually follows in the file, not the
			// original length on the wire.
			long length = buffer.getInt(8) & 0xffffffffL;
			remaining -= 16;
			// A record that claims more bytes than are left ends the read here instead of running
			// into the end of the file.
			if (length > remaining) return Packet.EOF;
			byte[] data = new byte[(int) length];
			in.readFully(data);
			remaining -= length;
			return decode(data, timestamp);
		}
		catch (Exception e)
		{
			// Any failure reads as EOF, including the stream ending mid-header or a call made
			// while no file is open.
			return Packet.EOF;
		}
	}

	public void closeFile()
	{
		try
		{
			if (in != null) in.close();
		}
		catch (Exception e)
		{
		}
		in = null;
	}

	/** Strips the link header, then reads IPv4 with TCP or UDP. */
	Packet decode(byte[] data, long timestamp) throws Exception
	{
		int ip = 0;
		if (linkType == LINK_ETHERNET)
		{
			if (data.length < 14 || u16(data, 12) != 0x0800) return new Packet();
			ip = 14;
		}
		else if (linkType == LINK_LINUX_SLL)
		{
			if (data.length < 16 || u16(data, 14) != 0x0800) return new Packet();
			ip = 16;
		}
		// Operator precedence makes this (data[ip] >> 4) & 0x0f, so the sign-extended byte still
		// yields the version nibble.
		if (data.length < ip + 20 || (data[ip] >> 4 & 0x0f) != 4) return new Packet();

		int headerLength = (data[ip] & 0x0f) * 4;
		// The IP total length bounds the payload, which drops Ethernet padding; min keeps a
		// truncated capture inside the array.
		int end = Math.min(data.length, ip + u16(data, ip + 2));
		IPPacket packet = new IPPacket(timestamp);
		packet.src_ip = InetAddress.getByAddress(Arrays.copyOfRange(data, ip + 12, ip + 16));
		packet.dst_ip = InetAddress.getByAddress(Arrays.copyOfRange(data, ip + 16, ip + 20));
		int transport = ip + headerLength;
		int protocol = data[ip + 9] & 0xff;
		if (protocol == 6 && end >= transport + 20)
		{
			TCPPacket tcp = new TCPPacket(packet);
			tcp.src_port = u16(data, transport);
			tcp.dst_port = u16(data, transport + 2);
			// The TCP data offset counts 4-byte words, so 8 gives a 32-byte header; min keeps the
			// payload start at or before end.
			tcp.data = Arrays.copyOfRange(data, Math.min(end, transport + (data[transport + 12] >> 4 & 0x0f) * 4), end);
			return tcp;
		}
		if (protocol == 17 && end >= transport + 8)
		{
			UDPPacket udp = new UDPPacket(packet);
			udp.src_port = u16(data, transport);
			udp.dst_port = u16(data, transport + 2);
			udp.data = Arrays.copyOfRange(data, transport + 8, end);
			return udp;
		}
		return packet;
	}

	static int u16(byte[] data, int at)
	{
		// Reads 16 bits big-endian and unsigned; the masks stop sign extension, so the bytes 0x08
		// 0x00 give 2048.
		return (data[at] & 0xff) << 8 | (data[at + 1] & 0xff);
	}
}
