// Part of the backend stand-in (see StubServer): the game box's CDN and API (com.dalraria.gamelibrary).
// GameBoxImpl.init derives both from the lsz.server setting: CDN <server>other/hg/ (test flag) or
// <server>appgames/updating/happygame/, API <server>happy_game/. Zips, icons and sounds are built in memory.
package stubserver;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class GameRoutes {
    static final String[] CDNS = {"/other/hg/", "/appgames/updating/happygame/"};
    static final String API = "/happy_game/";

    private GameRoutes() {
    }

    static void register(StubServer s) {
        // The games are rows of the "games" table (gameid, name, version, ...), as stored by whoever fills it
        // (content.json at the start). An unknown game is answered 404, as a game server does.
        for (String cdn : CDNS) {
            s.on(cdn + "zip/game_*", req -> {
                Map<String, Object> log = new LinkedHashMap<>(req.params);
                log.put("path", req.path);
                s.table("game_downloads").add(log);
                return new StubServer.Raw("application/zip", zip(game(s, req.path.replaceAll(".*/game_|\\.zip$", ""))));
            });
            s.on(cdn + "cdn/0/cdn/games/*", req -> new StubServer.Raw("image/png",
                    icon(game(s, req.path.replaceAll(".*/games/|/icon\\.png$", "")))));
        }
        // The catalogue as the hall page stores it in "games_json": one object per game under "game_<id>".
        s.on(API + "games", req -> {
            Map<String, Object> list = new LinkedHashMap<>();
            for (Map<String, Object> row : s.table("games")) {
                list.put("game_" + row.get("gameid"), row);
            }
            return list;
        });
    }

    static Map<String, Object> game(StubServer s, String id) throws FileNotFoundException {
        Map<String, Object> row = s.find("games", "gameid", id);
        if (row == null) {
            throw new FileNotFoundException("no game " + id);
        }
        return row;
    }

    /** The game's folder: index.html (the hall also has the bridge calls of its page), a music and an effect. */
    static byte[] zip(Map<String, Object> game) throws Exception {
        boolean hall = "0".equals(game.get("gameid"));
        String script = hall
                ? "appMethod.closeWaitting();fetch(appMethod.getStringValue('url','')+'games').then(function(r){"
                + "return r.text();}).then(function(t){appMethod.setStringValue('games_json',t);});"
                : "appMethod.playMusic('bg.wav',1);appMethod.gameStart();";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + game.get("name")
                + "</title></head><body><h1>" + game.get("name") + "</h1><script>" + script + "</script></body></html>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "index.html", html.getBytes(StandardCharsets.UTF_8));
            put(zip, "bg.wav", wav(8000));
            put(zip, "click.wav", wav(800));
        }
        return out.toByteArray();
    }

    static void put(ZipOutputStream zip, String name, byte[] bytes) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    /** A mono 8 kHz 8-bit PCM WAV of a 440 Hz tone, samples long. */
    static byte[] wav(int samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return b.array();
    }

    /** A plain 64x64 square, its colour taken from the game's name. */
    static byte[] icon(Map<String, Object> game) throws Exception {
        return StubServer.png(Color.getHSBColor((String.valueOf(game.get("name")).hashCode() & 0xff) / 255f, 0.5f, 0.9f), 64, 64);
    }
}
