/*
 * Stand-in for the firmware server and the key sign-in service that the app's firmware client
 * (firmware.request.*, service.janet.VerifyKeyRequest) talks to; neither can be had. It serves, on
 * 127.0.0.1, the endpoints the request classes use, computed from a folder of firmware files:
 *
 *   <folder>/<stage>/<type>/<version>/firmware.bin          the binary ("PROD", "0A", "1.2.3" or "R1.2.3")
 *   <folder>/<stage>/<type>/<version>/vtags/<serial>        a device's vtag (serial without the type byte)
 *   <folder>/ptags/<serial>                                 a device's provisioning tag (same serial form)
 *
 * POST /keys/verify {name,key} answers {token}; the firmware endpoints want "Authorization: Bearer
 * <token>" with a token it answered, else 401. Downloads (/files/..., /archives/...) are open.
 * Start: java standin.firmware.FirmwareServer <folder> [port] (README, "Stand-ins").
 */
package standin.firmware;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FirmwareServer {

    private static final String BINARY = "firmware.bin";
    private static final String VTAGS = "vtags";
    private static final String PTAGS = "ptags";

    private final File folder;
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();

    /** Binds 127.0.0.1 on the port (0: any free one); call start(). */
    public FirmwareServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public FirmwareServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The base URL the client is pointed at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: FirmwareServer <firmware folder> [port]");
            System.exit(2);
        }
        FirmwareServer s = new FirmwareServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("Firmware server on " + s.url() + " (key sign-in at " + s.url() + "keys/verify)");
    }

    // ---- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] p = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty())
                    .map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8)).toArray(String[]::new);
            Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/keys/verify") && ex.getRequestMethod().equals("POST")) {
                verifyKey(ex);
            } else if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, message("method not allowed"));
            } else if (p.length > 1 && p[0].equals("files")) {
                sendFile(ex, new File(folder, String.join("/", Arrays.copyOfRange(p, 1, p.length))));
            } else if (p.length == 4 && p[0].equals("archives") && p[3].endsWith(".zip")) {
                Release r = find(p[1], p[2], p[3].substring(0, p[3].length() - 4));
                sendBytes(ex, r == null ? null : archive(r), "application/zip");
            } else if (!authorized(ex)) {
                send(ex, 401, message("unauthorized"));
            } else if (path.equals("/firmwares")) {
                send(ex, 200, latest(q, false));
            } else if (path.equals("/firmwares/archives")) {
                send(ex, 200, latest(q, true));
            } else if (path.equals("/firmwares/versions")) {
                send(ex, 200, versions(q.getOrDefault("typeRevision", List.of())));
            } else if (p.length == 4 && p[0].equals("firmwares") && p[3].equals(VTAGS)) {
                Release r = find(null, p[1], p[2]);
                send(ex, 200, r == null ? List.of() : tags(new File(r.dir, VTAGS), q.getOrDefault("serialNumber", List.of())));
            } else if (path.equals("/ptags")) {
                send(ex, 200, tags(new File(folder, PTAGS), q.getOrDefault("serialNumber", List.of())));
            } else {
                send(ex, 404, message("not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 400, message(String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    /** The sign-in stand-in: a token for any non-empty name and key. */
    private void verifyKey(HttpExchange ex) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String name = body == null || !body.has("name") ? "" : body.get("name").getAsString();
        String key = body == null || !body.has("key") ? "" : body.get("key").getAsString();
        if (name.isBlank() || key.isBlank()) {
            send(ex, 400, message("name and key are required"));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        send(ex, 200, Map.of("token", token));
    }

    private boolean authorized(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7).trim());
    }

    // ---- the endpoints' answers

    /** The newest release of each asked type (all types when none is asked) in the stage. */
    private List<Map<String, Object>> latest(Map<String, List<String>> q, boolean archives) {
        String stage = q.getOrDefault("stage", List.of("")).get(0);
        List<String> types = q.get("type");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Release r : newestFirst(releases())) {
            if (!r.stage.equalsIgnoreCase(stage) || out.stream().anyMatch(m -> sameType(m, r))) {
                continue;
            }
            String type = types == null ? r.type : types.stream().filter(r.type::equalsIgnoreCase).findFirst().orElse(null);
            if (type == null) {
                continue;
            }
            Map<String, Object> m = info(type, r);
            if (archives) {
                m.put("md5", md5(archive(r)));
                m.put("downloadUrl", url() + "archives/" + r.stage + "/" + r.type + "/" + r.code + ".zip");
                m.put("vTagCount", vtagFiles(r).length);
            } else {
                m.put("md5", md5(read(new File(r.dir, BINARY))));
                m.put("downloadUrl", fileUrl(new File(r.dir, BINARY)));
            }
            out.add(m);
        }
        return out;
    }

    /** "<type hex><revision>": the newest release of that type whose revision is the one given. */
    private List<Map<String, Object>> versions(List<String> typeRevisions) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Release> all = newestFirst(releases());
        for (String tr : typeRevisions) {
            String type = tr.substring(0, 2);
            int revision = Integer.parseInt(tr.substring(2));
            all.stream().filter(r -> r.type.equalsIgnoreCase(type) && r.revision == revision).findFirst()
                    .ifPresent(r -> out.add(info(type, r)));
        }
        return out;
    }

    /** {serialNumber, downloadUrl, md5} for each asked serial that has a file in the folder. */
    private List<Map<String, Object>> tags(File dir, List<String> serials) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String serial : serials) {
            File f = fileIgnoringCase(dir, serial);
            if (f != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("serialNumber", serial);
                m.put("downloadUrl", fileUrl(f));
                m.put("md5", md5(read(f)));
                out.add(m);
            }
        }
        return out;
    }

    private static Map<String, Object> info(String type, Release r) {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("code", r.code);
        version.put("major", r.major);
        version.put("minor", r.minor);
        version.put("revision", r.revision);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", Map.of("type", type));
        m.put("version", version);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static boolean sameType(Map<String, Object> m, Release r) {
        return ((Map<String, String>) m.get("type")).get("type").equalsIgnoreCase(r.type);
    }

    /**
     * The archive of a release, made afresh each time with fixed entry times so that its MD5 holds:
     * "fw-<type>-<version>" (the binary) and "vtag-<type>-<version>-<serial>" per vtag.
     */
    private byte[] archive(Release r) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String name = r.type + "-" + r.code;
            put(zip, "fw-" + name, new File(r.dir, BINARY));
            for (File vtag : vtagFiles(r)) {
                put(zip, "vtag-" + name + "-" + vtag.getName(), vtag);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, File file) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(read(file));
        zip.closeEntry();
    }

    // ---- the folder

    private static final class Release {
        String stage, type, code;
        int major, minor, revision;
        File dir;
    }

    private List<Release> releases() {
        List<Release> out = new ArrayList<>();
        for (File stage : dirs(folder)) {
            if (stage.getName().equals(PTAGS)) {
                continue;
            }
            for (File type : dirs(stage)) {
                for (File version : dirs(type)) {
                    String[] n = version.getName().replaceFirst("^[Rr]", "").split("\\.");
                    if (n.length != 3 || !new File(version, BINARY).isFile()) {
                        continue;
                    }
                    Release r = new Release();
                    r.stage = stage.getName();
                    r.type = type.getName();
                    r.code = version.getName();
                    r.major = Integer.parseInt(n[0]);
                    r.minor = Integer.parseInt(n[1]);
                    r.revision = Integer.parseInt(n[2]);
                    r.dir = version;
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** The release of a type and version ("1.2.3"), in the stage or, with none, in any stage. */
    private Release find(String stage, String type, String version) {
        String wanted = version.replaceFirst("^[Rr]", "");
        return releases().stream()
                .filter(r -> (stage == null || r.stage.equals(stage)) && r.type.equalsIgnoreCase(type)
                        && (r.major + "." + r.minor + "." + r.revision).equals(wanted))
                .findFirst().orElse(null);
    }

    private static List<Release> newestFirst(List<Release> releases) {
        releases.sort(Comparator.<Release>comparingInt(r -> r.major).thenComparingInt(r -> r.minor)
                .thenComparingInt(r -> r.revision).reversed());
        return releases;
    }

    private static File[] vtagFiles(Release r) {
        File[] files = new File(r.dir, VTAGS).listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static File[] dirs(File dir) {
        File[] files = dir.listFiles(File::isDirectory);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static File fileIgnoringCase(File dir, String name) {
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().equalsIgnoreCase(name));
        return files == null || files.length == 0 ? null : files[0];
    }

    private String fileUrl(File f) {
        return url() + "files/" + folder.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
    }

    // ---- HTTP plumbing

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // A list may come as repeated names or as one comma-separated value.
            for (String v : value.split(",")) {
                if (!v.isEmpty()) {
                    q.computeIfAbsent(name, k -> new ArrayList<>()).add(v);
                }
            }
        }
        return q;
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        boolean inside = f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        sendBytes(ex, inside && f.isFile() ? read(f) : null, "application/octet-stream");
    }

    private void sendBytes(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            send(ex, 404, message("not found"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> message(String text) {
        return Map.of("message", text);
    }

    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
