package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The stub server's catalogue, read from data/catalogue.json: list versions (api/ver), the
 * categories of a list (api/lists: the list's own category, then the categories under it), title
 * search, and play counts (api/update_hits).
 */
public class Catalogue {

    private static final String[] SONG_TEXT = {"title", "intro", "pic_s", "pic_sh", "pic_b", "pic_bh", "playurl", "playurl_h", "vip_type"};
    private static final String[] SONG_NUMBER = {"conid", "star", "hits", "sid"};

    final JsonObject json;
    private final Map<String, Integer> plays = new HashMap<>();

    Catalogue(File file) throws IOException {
        json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement category : categories()) {
            JsonObject c = category.getAsJsonObject();
            defaults(c, new String[]{"catname", "catpic", "introduction"}, new String[]{"parentid", "catid", "order"});
            for (JsonElement song : c.getAsJsonArray("cat_contents")) {
                defaults(song.getAsJsonObject(), SONG_TEXT, SONG_NUMBER);
            }
        }
    }

    private static void defaults(JsonObject o, String[] texts, String[] numbers) {
        for (String key : texts) {
            if (!o.has(key)) o.addProperty(key, "");
        }
        for (String key : numbers) {
            if (!o.has(key)) o.addProperty(key, 0);
        }
    }

    private JsonArray categories() {
        return json.getAsJsonArray("categories");
    }

    /** {list_ver} for a list (the app record for the ids in "versions"); "0" for an unknown id. */
    JsonObject version(String id) {
        JsonObject versions = json.getAsJsonObject("versions");
        if (versions.has(id)) {
            return versions.getAsJsonObject(id);
        }
        JsonObject version = new JsonObject();
        version.addProperty("list_ver", lists(id).size() > 0 ? "1" : "0");
        return version;
    }

    /** The category with this id, then those whose parentid is this id. */
    JsonArray lists(String id) {
        JsonArray own = new JsonArray();
        JsonArray children = new JsonArray();
        for (JsonElement category : categories()) {
            JsonObject c = category.getAsJsonObject();
            if (c.get("catid").getAsString().equals(id)) own.add(c);
            else if (c.get("parentid").getAsString().equals(id)) children.add(c);
        }
        own.addAll(children);
        return own;
    }

    /** Categories holding videos whose title contains the keyword, with only those videos. */
    JsonArray search(String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement category : categories()) {
            JsonArray songs = new JsonArray();
            for (JsonElement song : category.getAsJsonObject().getAsJsonArray("cat_contents")) {
                JsonObject s = song.getAsJsonObject();
                if (!keyword.isEmpty() && s.get("title").getAsString().contains(keyword) && s.get("playurl").getAsString().endsWith(".mp4")) {
                    songs.add(s);
                }
            }
            if (songs.size() > 0) {
                JsonObject c = category.getAsJsonObject().deepCopy();
                c.add("cat_contents", songs);
                found.add(c);
            }
        }
        return found;
    }

    /** Counts one play of a song. */
    JsonObject hit(String conid) {
        int count = plays.containsKey(conid) ? plays.get(conid) + 1 : 1;
        plays.put(conid, count);
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", "0");
        answer.addProperty("hits", count);
        return answer;
    }
}
