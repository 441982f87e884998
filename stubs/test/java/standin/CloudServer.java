package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the report cloud and the app's download host, which can't be reached here. One HTTPS server
 * on 127.0.0.1:443 answers for every host name the app's code uses (login hosts of DefaultCredentials,
 * EditCloudCredentials, NewCloudCredentials, MenuPage and PDFGeneration; the partner host; the APK host);
 * the JVM that runs the app resolves them here (-Djdk.net.hosts.file=stubs/test/resources/hosts) and trusts
 * its certificate (-Djavax.net.ssl.trustStore=stubs/test/resources/cloud-trust.p12, password "standin").
 *
 * POST /login               JSON {"username","password"}: 200 {"message": "Login successful", "userid", "password"}
 *                           or {"message": "User not found"} or {"message": "Invalid password"}
 * POST /file/upload         multipart: "file" (one file), "User_Id", "Password", "DeviceId"
 * POST /file/bulkupload     multipart: "files" (repeated), "User_Id", "Password", "DeviceId"
 *                           both store the files under the account whose userid and password they carry
 *                           (200 {"message"}), else 401 {"message": "Invalid user"}
 * POST /rest/pdf_ecg/add    JSON partner record: kept in partnerPosts(); after partnerDown() no answer
 * GET  /cardioecg.apk       the bytes given by setApk (repeated slashes in a path count as one), else 404
 *
 * It reads the requests itself, one a connection, as com.sun.net.httpserver can't: that takes the target the
 * app downloads, "//cardioecg.apk", for an authority and answers 404 before any handler. TLS comes from the
 * JVM's first provider (Conscrypt under Robolectric) with the key in KEYSTORE (path from the project root).
 */
public class CloudServer {
    public static final String KEYSTORE = "stubs/test/resources/cloud-server.p12";
    public static final String PASSWORD = "standin";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(.+)");

    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();  // username -> {userid, password}
    private final Map<String, Map<String, byte[]>> files = new ConcurrentHashMap<>();  // username -> name -> bytes
    private final List<JSONObject> partnerPosts = Collections.synchronizedList(new ArrayList<>());
    private volatile byte[] apk;
    private volatile boolean partnerDown;
    private ServerSocket server;

    /** An account the server knows; its userid is its number, counted from 1. */
    public CloudServer addAccount(String username, String password) {
        accounts.put(username, new String[]{String.valueOf(accounts.size() + 1), password});
        return this;
    }

    public CloudServer setApk(byte[] bytes) {
        apk = bytes;
        return this;
    }

    /** Files uploaded for the account, by file name. */
    public Map<String, byte[]> files(String username) {
        return files.getOrDefault(username, Collections.emptyMap());
    }

    public List<JSONObject> partnerPosts() {
        return partnerPosts;
    }

    /** From now on the partner path closes its connections unanswered, as a host that can't be reached. */
    public CloudServer partnerDown() {
        partnerDown = true;
        return this;
    }

    public CloudServer start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = tls.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);  // the closed connections of a server stopped before wait on port 443
        server.bind(new InetSocketAddress("127.0.0.1", 443));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }, "CloudServer");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    /** One HTTP/1.1 request a connection (the answer says "Connection: close"); the body by Content-Length. */
    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] requestLine = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            answer(c.getOutputStream(), requestLine[1].replaceAll("/+", "/"), headers.get("content-type"), body);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private void answer(OutputStream out, String path, String contentType, byte[] body) throws IOException, JSONException {
        switch (path) {
            case "/login": send(out, 200, login(new JSONObject(new String(body, StandardCharsets.UTF_8)))); break;
            case "/file/upload": upload(out, contentType, body, "file"); break;
            case "/file/bulkupload": upload(out, contentType, body, "files"); break;
            case "/rest/pdf_ecg/add":
                if (partnerDown) break;
                partnerPosts.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                send(out, 200, message("Record added"));
                break;
            case "/cardioecg.apk":
                byte[] bytes = apk;
                if (bytes == null) send(out, 404, message("Not found"));
                else send(out, 200, "application/vnd.android.package-archive", bytes);
                break;
            default: send(out, 404, message("Not found"));
        }
    }

    private JSONObject login(JSONObject in) throws JSONException {
        String[] account = accounts.get(in.optString("username"));
        if (account == null) return message("User not found");
        if (!account[1].equals(in.optString("password"))) return message("Invalid password");
        return message("Login successful").put("userid", account[0]).put("password", account[1]);
    }

    private void upload(OutputStream out, String contentType, byte[] body, String fileField) throws IOException, JSONException {
        List<Part> parts = parts(contentType, body);
        Map<String, String> form = new HashMap<>();
        for (Part p : parts) {
            if (p.filename == null) form.put(p.name, new String(p.data, StandardCharsets.UTF_8));
        }
        String username = null;
        for (Map.Entry<String, String[]> a : accounts.entrySet()) {
            if (a.getValue()[0].equals(form.get("User_Id")) && a.getValue()[1].equals(form.get("Password"))) {
                username = a.getKey();
            }
        }
        if (username == null) {
            send(out, 401, message("Invalid user"));
            return;
        }
        Map<String, byte[]> held = files.computeIfAbsent(username, u -> new ConcurrentHashMap<>());
        int count = 0;
        for (Part p : parts) {
            if (p.filename != null && p.name.equals(fileField)) {
                held.put(p.filename, p.data);
                count++;
            }
        }
        send(out, 200, message(count + (count == 1 ? " file" : " files") + " uploaded successfully"));
    }

    private static final class Part {
        final String name, filename;
        final byte[] data;

        Part(String head, byte[] data) {
            this.name = param(head, "name");
            this.filename = param(head, "filename");
            this.data = data;
        }

        private static String param(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    /** multipart/form-data: parts between "--boundary" lines, each headers, a blank line, then its bytes. */
    private static List<Part> parts(String contentType, byte[] body) {
        Matcher m = BOUNDARY.matcher(contentType);
        m.find();
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];  // a leading CRLF makes the first delimiter like the others
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(b, delimiter, 0);
        while (at >= 0 && b[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, delimiter, headEnd);
            parts.add(new Part(new String(b, start, headEnd - start, StandardCharsets.UTF_8),
                    Arrays.copyOfRange(b, headEnd + 4, next)));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] find, int from) {
        outer:
        for (int i = from; i <= b.length - find.length; i++) {
            for (int j = 0; j < find.length; j++) {
                if (b[i + j] != find[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static JSONObject message(String message) throws JSONException {
        return new JSONObject().put("message", message);
    }

    private static void send(OutputStream out, int code, JSONObject json) throws IOException {
        send(out, code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int code, String type, byte[] bytes) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 401 ? " Unauthorized" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }
}
