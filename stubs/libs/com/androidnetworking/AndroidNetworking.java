/*
 * Stand-in for com.androidnetworking.AndroidNetworking (Fast Android Networking), which no registry
 * serves. upload(url) builds a multipart POST that OkHttp (served) sends on its own thread; the answer
 * is handed to the listener on the main thread: a 2xx JSON object to onResponse, anything else
 * (no answer, a non-2xx status, a body that is not a JSON object) to onError. No initialize step
 * is needed.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AndroidNetworking {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AndroidNetworking() {
    }

    public static MultiPartBuilder upload(String url) {
        return new MultiPartBuilder(url);
    }

    public static class MultiPartBuilder {
        private final Request.Builder request;
        private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

        MultiPartBuilder(String url) {
            request = new Request.Builder().url(url);
        }

        public MultiPartBuilder addHeaders(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String name, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart(name, file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> params) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
            return this;
        }

        /**
         * The level is dropped and build() posts the call straight to OkHttp's dispatcher, whereas
         * the library queues requests on its own executor ordered by priority.
         */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public UploadRequest build() {
            return new UploadRequest(request.post(body.build()).build());
        }
    }

    public static class UploadRequest {
        private final Request request;
        private UploadProgressListener progressListener;

        UploadRequest(Request request) {
            this.request = request;
        }

        public UploadRequest setUploadProgressListener(UploadProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError(null, "connectionError", e));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final long total = request.body().contentLength();
                    final String body = response.body().string();
                    final boolean ok = response.isSuccessful();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Here progress fires once, after the whole answer has arrived, and
                            // never on the onFailure path; the library reports it repeatedly while
                            // the body is being written.
                            if (progressListener != null) {
                                progressListener.onProgress(total, total);
                            }
                            if (!ok) {
                                // The library's ANError also carries the HTTP status as its error
                                // code; here only the body and the detail string reach the
                                // listener.
                                listener.onError(new ANError(body, "responseFromServerError", null));
                                return;
                            }
                            JSONObject json;
                            try {
                                json = new JSONObject(body);
                            } catch (JSONException e) {
                                listener.onError(new ANError(body, "parseError", e));
                                return;
                            }
                            listener.onResponse(json);
                        }
                    });
                }
            });
        }
    }
}
