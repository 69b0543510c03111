// Part of the server stand-in (see Server): reads a multipart/form-data body (the boundary is its
// first line) into its parts.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
    final String name, fileName;
    final byte[] data;

    Multipart(String name, String fileName, byte[] data) {
        this.name = name;
        this.fileName = fileName;
        this.data = data;
    }

    static List<Multipart> parse(byte[] body) {
        List<Multipart> parts = new ArrayList<>();
        // The delimiter is taken from the body's first line rather than from the Content-Type
        // header's boundary parameter, as multipart/form-data defines it, and no preamble before
        // the first delimiter is allowed for.
        int eol = indexOf(body, "\r\n".getBytes(), 0);
        if (eol < 0) return parts;
        byte[] delimiter = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = eol + 2;
        while (true) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            int end = indexOf(body, delimiter, start);
            if (headersEnd < 0 || end < 0) return parts;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            parts.add(new Multipart(find(headers, " name=\"([^\"]*)\""), find(headers, "filename=\"([^\"]*)\""),
                    Arrays.copyOfRange(body, headersEnd + 4, end)));
            start = end + delimiter.length + 2;
        }
    }

    private static String find(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
