/*
 * Thin wrappers over OkHttp, each building a new OkHttpClient per call: getString and postForm run
 * synchronously and return the body text or null, while getAsync and getAsyncNoCache enqueue the
 * call and report through the caller's Callback.
 */
package app.http3;

import util.StringDecoder;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class HttpUtil {

    public static String getString(String url) {

        OkHttpClient client = new OkHttpClient();
        // 创建一个请求对象
        Request request = new Request.Builder()
                .url(url)
                .build();
        String responseBody = null;
        // execute() blocks the calling thread and try-with-resources closes the response. Any
        // exception, including a missing body, yields null, and a non-2xx response still returns
        // its body.
        try (Response response = client.newCall(request).execute()) {

            // 读取响应内容
            responseBody = response.body().string();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    public static void getAsync(String url, Callback callback) {

        OkHttpClient client = new OkHttpClient();
        // 创建一个请求对象
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once; the Callback runs later on an OkHttp dispatcher thread.
        client.newCall(request).enqueue(callback);
    }

    public static String postForm(String url, String content) {

        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient();

        // 创建一个 RequestBody 对象

        RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, "")), content);

        // 创建一个请求对象
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Unlike getString, a non-2xx status throws inside the try and ends as null.
        String responseBody = null;
        // 发送请求并获取响应
        try (Response response = client.newCall(request).execute()) {

            // 检查响应是否成功
            if (!response.isSuccessful()) throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);

            // 读取响应内容
            responseBody = response.body().string();
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
        return responseBody;
    }

    public static void getAsyncNoCache(String url, Callback callback) {

        StringDecoder.decode(new byte[]{}, "");
        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient();

        MediaType.parse(StringDecoder.decode(new byte[]{}, ""));
        // 创建一个空的表单 RequestBody
        FormBody body = new FormBody.Builder().build();

        // 创建一个请求对象
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // The request is a POST with an empty form body; network failures go to callback, and only
        // exceptions thrown while enqueuing are caught here.
        try {
            client.newCall(request).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
