// Helper for the player stand-ins (not served here): the playing length of a downloaded video file.
// A file holds a video's bytes as the backend stand-in serves them; it is told apart by its first
// bytes, and its length is the catalogue's for that video (as a real file's header would give it).
package standinplay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class LocalLength {
    private static final int PROBE = 64;
    private static final String[] SOURCES = {"videoSource", "ccVideoSource", "bjyVideoSource"};

    private LocalLength() {
    }

    /** The length in ms, or -1 when the file is no video of the catalogue. */
    static int of(File file) throws IOException {
        byte[] head = new byte[(int) Math.min(PROBE, file.length())];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        if (head.length == 0) {
            return -1;
        }
        JsonObject catalogue;
        try (InputStreamReader r = new InputStreamReader(LocalLength.class.getClassLoader()
                .getResourceAsStream("standin/catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : catalogue.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            for (String source : SOURCES) {
                String id = video.get(source).getAsString();
                if (!id.isEmpty() && startsLike(head, id.hashCode())) {
                    return video.get("durationMs").getAsInt();
                }
            }
        }
        return -1;
    }

    private static boolean startsLike(byte[] head, int seed) {
        for (int i = 0; i < head.length; i++) {
            if (head[i] != standin.Backend.byteAt(seed, i)) {
                return false;
            }
        }
        return true;
    }
}
