/*
 * Stand-in for the scanner vendor's VIN-prefix server, which can't be had here. Answers ScannerService's
 * GET /Va/MobileApi/V8/vinPrefixes with the table of prefixes.txt beside it (one WMI prefix a line, read at each
 * request) and an ETag made from its content; a request whose If-None-Match holds that tag gets 304 Not Modified.
 * A plain socket server, because the JDK's HttpServer sends "ETag" as "Etag" and the app looks the header up by its
 * exact name "ETag" (the JVM's HttpURLConnection keeps names as sent).
 * Standalone: java -cp <classes> stubs.prefixes.VinPrefixServer [port, 8081] [table file]
 */
package stubs.prefixes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;

public class VinPrefixServer {
    public static final String DEFAULT_TABLE = "stubs/vin-prefixes/prefixes.txt";
    public static final String PATH = "/Va/MobileApi/V8/vinPrefixes";

    private final ServerSocket socket;
    private final Path table;

    private VinPrefixServer(int port, String tableFile) throws IOException {
        table = Path.of(tableFile);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "vin-prefix-server");
        t.setDaemon(true);
        t.start();
    }

    /** Starts on the port (0: a free one) with the table of DEFAULT_TABLE, relative to the project directory. */
    public static VinPrefixServer start(int port) throws IOException { return start(port, DEFAULT_TABLE); }

    public static VinPrefixServer start(int port, String tableFile) throws IOException { return new VinPrefixServer(port, tableFile); }

    public int port() { return socket.getLocalPort(); }

    public void stop() throws IOException { socket.close(); }

    public static void main(String[] args) throws IOException, InterruptedException {
        VinPrefixServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, args.length > 1 ? args[1] : DEFAULT_TABLE);
        System.out.println("VIN-prefix stand-in on http://" + s.socket.getInetAddress().getHostAddress() + ":" + s.port() + PATH);
        Thread.currentThread().join();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket c = socket.accept()) {
                c.setSoTimeout(10000);
                answer(c);
            } catch (IOException e) {
                // socket closed by stop(), or a client that went away
            }
        }
    }

    private void answer(Socket c) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
        String[] request = String.valueOf(in.readLine()).split(" ");
        String ifNoneMatch = null;
        for (String line; (line = in.readLine()) != null && !line.isEmpty(); )
            if (line.toLowerCase().startsWith("if-none-match:")) ifNoneMatch = line.substring(14).trim();

        String status = "200 OK", headers = "";
        byte[] body = new byte[0];
        if (request.length < 2 || !request[1].split("\\?")[0].equals(PATH)) status = "404 Not Found";
        else if (!request[0].equals("GET")) status = "405 Method Not Allowed";
        else {
            body = Files.readAllBytes(table);
            String etag = "\"" + HexFormat.of().formatHex(sha256(body), 0, 8) + "\"";
            headers = "ETag: " + etag + "\r\n";
            if (ifNoneMatch != null && Arrays.asList(ifNoneMatch.split("\\s*,\\s*")).contains(etag)) {
                status = "304 Not Modified";
                body = new byte[0];
            } else headers += "Content-Type: text/plain; charset=US-ASCII\r\n";
        }
        if (!status.startsWith("304")) headers += "Content-Length: " + body.length + "\r\n";
        OutputStream out = c.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
