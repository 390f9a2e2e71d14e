package com.zenrofen.push.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步的表单POST请求，结果交给回调
 */
public class HttpRequest {

    final String url;
    final List<RequestParam> params;
    final HttpCallback callback;

    public HttpRequest(String url, List<RequestParam> params, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Blocks the caller until the reply is read. Exactly one callback method runs.
     */
    public void send() {
        int status = 0;
        String body;
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (RequestParam param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Null values are sent as empty strings. Both parts are URL-encoded, so name "a b"
                // with value "c&d" gives "a+b=c%26d".
                form.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.value == null ? "" : param.value, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            status = conn.getResponseCode();
            // For codes 400 and up the body is on the error stream. If that stream is null, the
            // body is empty.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                data.write(buf, 0, n);
            }
            body = data.toString("UTF-8");
        } catch (Exception e) {
            // status holds the code if it was read before the failure, otherwise 0.
            callback.requestError(status, e);
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Only 200 counts as success. Every other code goes to requestError with the body in the
        // message.
        if (status == HttpURLConnection.HTTP_OK) {
            callback.requestSuccess(body);
        } else {
            callback.requestError(status, new IOException("HTTP " + status + ": " + body));
        }
    }
}
