package com.tordenex.education.util.live;

import com.tordenex.http.RequestUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** One stream of a hub. */
public class Stream {
    private final Hub hub;
    private final String name;

    Stream(Hub hub, String name) {
        this.hub = hub;
        this.name = name;
    }

    /**
     * The live status JSON when the stream is live; else PiliException with the HTTP status. The request runs on a
     * worker thread of its own, which the caller waits for.
     */
    public String liveStatus() throws PiliException {
        FutureTask<String> task = new FutureTask<>(this::fetch);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw (PiliException) e.getCause();
        } catch (InterruptedException e) {
            throw new PiliException(-1, String.valueOf(e));
        }
    }

    private String fetch() throws PiliException {
        String url = RequestUtils.toBase("http://" + Config.APIHost + "/v2/hubs/" + hub.name + "/streams/" + name + "/live");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
            if (!ok) throw new PiliException(code, body);
            return body;
        } catch (IOException e) {
            throw new PiliException(-1, String.valueOf(e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
