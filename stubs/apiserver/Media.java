package apiserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The media the API server replacement computes: a WAV tone, an HLS playlist with one packed-audio
 * segment (ADTS AAC frames of silence behind the ID3 PRIV timestamp HLS asks for) and a
 * solid-colour PNG for the posters.
 */
final class Media {
    private static final int AAC_RATE = 44100;

    private Media() {
    }

    /** 2 s of a sine tone, PCM 16-bit mono at 8 kHz; the pitch (330 to 715 Hz) follows the name. */
    static byte[] wav(String name) {
        int rate = 8000, samples = rate * 2;
        double hz = 330 + Math.floorMod(name.hashCode(), 8) * 55;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + 2 * samples).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put(ascii("data")).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }

    private static int aacFrames(double seconds) {
        return (int) Math.ceil(seconds * AAC_RATE / 1024);
    }

    /** A VOD media playlist of one segment, as long as aacSegment(seconds). */
    static String playlist(String segmentUrl, double seconds) {
        double duration = aacFrames(seconds) * 1024.0 / AAC_RATE;
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (int) Math.ceil(duration)
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + String.format(Locale.ROOT, "#EXTINF:%.3f,\n", duration) + segmentUrl + "\n#EXT-X-ENDLIST\n";
    }

    /**
     * Packed audio: an ID3v2.4 tag whose PRIV frame carries the segment's 90 kHz start time (0), then
     * ADTS frames (AAC-LC, 44.1 kHz, mono, no CRC), each holding the 4-byte silent raw data block: one
     * single channel element with max_sfb 0 and no tools, then the END element. The ID3 sizes are
     * under 128, where the syncsafe form is the plain one.
     */
    static byte[] aacSegment(double seconds) {
        byte[] owner = ascii("com.apple.streaming.transportStreamTimestamp\0");
        int privSize = owner.length + 8, len = 7 + 4;
        ByteBuffer id3 = ByteBuffer.allocate(20 + privSize).put(ascii("ID3")).put((byte) 4).put((byte) 0)
                .put((byte) 0).putInt(privSize + 10).put(ascii("PRIV")).putInt(privSize).putShort((short) 0).put(owner).putLong(0L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id3.array(), 0, id3.capacity());
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, (byte) (0x40 | 4 << 2), (byte) (0x40 | len >> 11), (byte) (len >> 3),
                (byte) ((len & 7) << 5 | 0x1F), (byte) 0xFC, 0x01, 0x40, 0x20, 0x07};
        for (int f = aacFrames(seconds); f > 0; f--) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** An RGB PNG of one colour. */
    static byte[] png(int width, int height, int rgb) {
        int stride = 1 + 3 * width;
        byte[] rows = new byte[height * stride];
        for (int o = 0; o < rows.length; o++) {
            rows[o] = o % stride == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((o % stride - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(ascii(type));
        crc.update(data);
        byte[] b = ByteBuffer.allocate(12 + data.length).putInt(data.length).put(ascii(type)).put(data)
                .putInt((int) crc.getValue()).array();
        out.write(b, 0, b.length);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
