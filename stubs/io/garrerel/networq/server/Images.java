// Replacement for networq's web service: the picture files under imageBasePathURL and
// eventImageBasePathURL (pictures posted with addPostURL, kept in memory), a plain placeholder
// picture wherever a file is missing, and the multipart/form-data reading for addPostURL.
package io.garrerel.networq.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Images {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    private static final byte[] PLACEHOLDER = placeholder(48, 0xB0, 0xBE, 0xC5);
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static int lastId;

    /** Keeps a posted picture and returns its file name (relative to imageBasePathURL). */
    static synchronized String store(byte[] data) {
        String name = "post_" + (++lastId) + (type(data).endsWith("png") ? ".png" : ".jpg");
        FILES.put(name, data);
        return name;
    }

    static void serve(HttpExchange ex, String name) throws IOException {
        byte[] data = FILES.get(name);
        if (data == null) {
            data = PLACEHOLDER;
        }
        NetworqServer.send(ex, 200, type(data), data);
    }

    private static String type(byte[] d) {
        if (d.length > 3 && (d[0] & 0xFF) == 0x89 && d[1] == 'P') {
            return "image/png";
        }
        return d.length > 2 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8 ? "image/jpeg" : "application/octet-stream";
    }

    /** The parts of a multipart/form-data body by field name, in order. */
    static Map<String, List<byte[]>> parseMultipart(byte[] in, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, List<byte[]>> parts = new HashMap<String, List<byte[]>>();
        int pos = indexOf(in, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int headersEnd = indexOf(in, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(in, delimiter, headersEnd);
            if (next < 0) {
                break;
            }
            Matcher m = PART_NAME.matcher(new String(in, start, headersEnd - start, StandardCharsets.ISO_8859_1));
            if (m.find()) {
                // The part's data ends with the CRLF that comes before the next delimiter.
                parts.computeIfAbsent(m.group(1), k -> new ArrayList<byte[]>())
                        .add(Arrays.copyOfRange(in, headersEnd + blank.length, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A size x size PNG of one colour. */
    private static byte[] placeholder(int size, int r, int g, int b) {
        try {
            byte[] raw = new byte[size * (1 + 3 * size)];
            for (int i = 0; i < raw.length; i++) {
                int x = i % (1 + 3 * size);
                raw[i] = (byte) (x == 0 ? 0 : x % 3 == 1 ? r : x % 3 == 2 ? g : b);
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(pixels);
            z.write(raw);
            z.close();
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
