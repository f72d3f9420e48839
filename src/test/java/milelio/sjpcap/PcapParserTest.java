/*
 * Writes small classic pcap files and reads them back with PcapParser and PacketBuilder. The
 * helpers write IPv4 packets and record headers in either byte order for Ethernet (1), raw IP
 * (101) and Linux cooked (113) links. The tests cover TCP and UDP decoding, failing opens, a
 * cut-off record, and an HTTP body split over two TCP segments.
 */
package milelio.sjpcap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PcapParserTest
{
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	/** An IPv4 packet 10.0.0.1 to 10.0.0.2 with a TCP (6) or UDP (17) header and the payload. */
	public static byte[] ip(int protocol, int src, int dst, byte[] payload)
	{
		ByteBuffer b = ByteBuffer.allocate(20 + (protocol == 6 ? 20 : 8) + payload.length);
		// 0x45 is version 4 with a 5-word header, and TTL is 64. Checksum and fragment fields stay
		// 0.
		b.put((byte) 0x45).put((byte) 0).putShort((short) b.capacity()).putInt(0).put((byte) 64).put((byte) protocol)
				.putShort((short) 0).put(new byte[] {10, 0, 0, 1}).put(new byte[] {10, 0, 0, 2})
				.putShort((short) src).putShort((short) dst);
		// For TCP, sequence and acknowledgement are 0, the data offset is 5 words (0x50) and the
		// flags are PSH and ACK (0x18). For UDP, the length is 8 plus the payload.
		if (protocol == 6) b.putLong(0).put((byte) 0x50).put((byte) 0x18).putShort((short) 0xffff).putInt(0);
		else b.putShort((short) (8 + payload.length)).putShort((short) 0);
		return b.put(payload).array();
	}

	/** A classic capture of these IP packets, framed for the link type (1, 101 or 113). */
	public static File write(File file, boolean littleEndian, int link, byte[]... packets) throws Exception
	{
		ByteOrder order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
		int frame = link == 1 ? 14 : link == 113 ? 16 : 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The magic is written in the chosen byte order, which is how a reader tells the order.
		// Version 2.4 and snap length 65535 follow.
		out.write(ByteBuffer.allocate(24).order(order).putInt(0xa1b2c3d4).putShort((short) 2).putShort((short) 4)
				.putInt(0).putInt(0).putInt(65535).putInt(link).array());
		for (byte[] p : packets)
		{
			ByteBuffer r = ByteBuffer.allocate(16 + frame + p.length).order(order);
			// A timestamp of 1700000000 s and 250000 µs reads back as 1700000000250 ms.
			r.putInt(1700000000).putInt(250000).putInt(frame + p.length).putInt(frame + p.length);
			// The protocol field 0x0800 (IPv4) is big-endian whatever the file's order, and it
			// fills the last two bytes of the link header, at index 14 + frame.
			if (frame > 0) r.order(ByteOrder.BIG_ENDIAN).putShort(14 + frame, (short) 0x0800);
			// The absolute put left the position at 16, so this skips the zeroed link header.
			r.position(16 + frame);
			out.write(r.put(p).array());
		}
		Files.write(file.toPath(), out.toByteArray());
		return file;
	}

	@Test
	public void bothByteOrdersAndAllLinkTypesGiveTcpAndUdpWithTheirPayloads() throws Exception
	{
		byte[] ipv6 = new byte[40];
		ipv6[0] = 0x60;
		for (int link : new int[] {1, 101, 113})
		{
			for (boolean little : new boolean[] {false, true})
			{
				// Four bytes of link padding after the TCP packet are not payload.
				byte[] tcp = Arrays.copyOf(ip(6, 50000, 80, "GET /".getBytes()), 65);
				File file = write(folder.newFile(), little, link, tcp, ip(17, 53, 5353, "dns".getBytes()), ipv6);
				PcapParser parser = new PcapParser();
				assertEquals(0, parser.openFile(file));
				TCPPacket t = (TCPPacket) parser.getPacket();
				assertEquals(link + " " + little, "50000 80 GET / /10.0.0.1 /10.0.0.2",
						t.src_port + " " + t.dst_port + " " + new String(t.data) + " " + t.src_ip + " " + t.dst_ip);
				assertEquals(1700000000250L, t.timestamp);
				UDPPacket u = (UDPPacket) parser.getPacket();
				assertEquals("53 5353 dns", u.src_port + " " + u.dst_port + " " + new String(u.data));
				// The IPv6 record still gives a packet, just not an IPPacket.
				Packet other = parser.getPacket();
				assertFalse(other instanceof IPPacket);
				assertSame(Packet.EOF, parser.getPacket());
				parser.closeFile();
			}
		}
	}

	@Test
	public void unreadableFilesFailAndATruncatedRecordEndsTheCapture() throws Exception
	{
		PcapParser parser = new PcapParser();
		// A missing file, a text file and link type 105 all make openFile return a negative value.
		assertTrue(parser.openFile(new File(folder.getRoot(), "missing.pcap")) < 0);
		File junk = folder.newFile();
		Files.write(junk.toPath(), "no capture at all, only text".getBytes());
		assertTrue(parser.openFile(junk) < 0);
		assertTrue(parser.openFile(write(folder.newFile(), false, 105)) < 0);

		File cut = write(folder.newFile(), true, 101, ip(6, 80, 50000, "first".getBytes()), ip(6, 80, 50000, "second".getBytes()));
		// Dropping 3 bytes cuts the second record short, which ends the capture after the first
		// packet instead of failing.
		Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(cut.toPath()), (int) cut.length() - 3));
		assertEquals(0, parser.openFile(cut));
		assertArrayEquals("first".getBytes(), ((TCPPacket) parser.getPacket()).data);
		assertSame(Packet.EOF, parser.getPacket());
		parser.closeFile();
	}

	@Test
	public void aBodyWithBlankAndOneCharacterLinesIsKeptWholeAcrossSegments() throws Exception
	{
		String body = "{\r\n\r\n\"a\":\r\n1\r\n,\"b\": 2\r\n}\r\n\r\n";
		// The body is 28 characters. The first segment carries the headers and 20 of them, and the
		// second carries the last 8, including the closing blank line.
		byte[] first = ("POST /api HTTP/1.1\r\nContent-Length: " + body.length() + "\r\n\r\n" + body.substring(0, 20)).getBytes();
		File file = write(folder.newFile(), true, 1, ip(6, 50000, 80, first), ip(6, 50000, 80, body.substring(20).getBytes()));
		PacketBuilder.PacketData data = new PacketBuilder(file).getPackets().firstElement();
		assertEquals(body, new String(data.data));
		assertEquals(body.length(), data.currentPos);
	}
}
