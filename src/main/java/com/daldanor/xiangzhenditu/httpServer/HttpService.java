/*
 * Serves the app's asset files over plain HTTP to clients on the device itself. onCreate binds a
 * loopback socket at the port of BaseApplication.LocalUrl. It then starts one thread that sends
 * ReadHttpServer and accepts connections one at a time. For each connection, answer() reads the
 * request line, maps the path to an asset, and writes a single response with Connection: close.
 * onDestroy closes the shared serverSocket, which ends the accept loop.
 */
package com.daldanor.xiangzhenditu.httpServer;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The app's local page server (BaseApplication.LocalUrl, started by HomeActivity): serves the
 * app's assets over HTTP on 127.0.0.1 at LocalUrl's port. "/" and "/index.html" are
 * assets/help/index.html (the help page of the map settings; the "#/..." part of its URL stays in
 * the web view), any other path the asset of that name. Event ReadHttpServer tells that it
 * listens.
 */
public class HttpService extends Service {
    /**
     * Shared by the accept thread and onDestroy. Closing it from onDestroy makes the blocked
     * accept throw, which stops the loop.
     */
    private ServerSocket serverSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Created unbound so reuse-address can be set before bind; the option is meant to be
            // set before binding.
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    Uri.parse(BaseApplication.LocalUrl).getPort()));
        } catch (IOException e) {
            Logger.e(e, "本地页面服务启动失败");
            // If binding fails, no thread starts and ReadHttpServer is never sent.
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent once, after the socket is bound, so listeners know requests can be made.
                TrStatic.sendEvent(Tconstant.ReadHttpServer);
                // After onDestroy closes the socket, accept throws. isClosed is then true, so the
                // loop ends without logging.
                while (!serverSocket.isClosed()) {
                    // Try-with-resources closes each client socket after its single response.
                    try (Socket socket = serverSocket.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        if (!serverSocket.isClosed()) {
                            Logger.e(e, "本地页面请求失败");
                        }
                    }
                }
            }
        }, "HttpService").start();
    }

    private void answer(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // Null when the client closed the connection without sending anything.
        String requestLine = reader.readLine();
        if (requestLine == null) {
            return;
        }
        for (String header = reader.readLine(); header != null && !header.isEmpty(); header = reader.readLine()) {
            // the headers are read so that closing the socket does not reset the connection
        }
        String[] parts = requestLine.split(" ");
        // For example, "GET /js/app.js?v=2 HTTP/1.1" yields "/js/app.js": the query or fragment is
        // cut off, then the rest is URL-decoded, so "%20" and "+" become spaces.
        String path = parts.length > 1 ? URLDecoder.decode(parts[1].split("[?#]")[0], "UTF-8") : "/";
        // "/" maps to help/index.html, while "/js/app.js" becomes the asset name "js/app.js".
        String asset = "/".equals(path) || "/index.html".equals(path) ? "help/index.html" : path.substring(1);
        byte[] body;
        String status = "200 OK";
        String type;
        // A missing asset makes open throw an IOException, which leads to the 404 branch.
        try (InputStream in = getAssets().open(asset)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole asset is read into memory so Content-Length is known before anything is
            // written.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            body = bytes.toByteArray();
            type = contentType(asset);
        } catch (IOException e) {
            status = "404 Not Found";
            body = ("没有这个页面：" + path).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        OutputStream out = socket.getOutputStream();
        // Content-Length is the byte count of the UTF-8 body, not its character count. Each
        // Chinese character in the 404 text takes three bytes.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        // A HEAD request gets the same headers, including the length, but no body. split always
        // returns at least one element, so parts[0] exists.
        if (!"HEAD".equals(parts[0])) {
            out.write(body);
        }
        out.flush();
    }

    /**
     * html, js and css get explicit types with a UTF-8 charset. Other names are guessed from the
     * file extension, and unknown ones fall back to octet-stream.
     */
    private static String contentType(String name) {
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (name.endsWith(".css")) {
            return "text/css; charset=utf-8";
        }
        String guessed = URLConnection.guessContentTypeFromName(name);
        return guessed != null ? guessed : "application/octet-stream";
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Also closes a socket that was created but failed to bind in onCreate.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Logger.e(e, "本地页面服务关闭失败");
            }
        }
        super.onDestroy();
    }
}
