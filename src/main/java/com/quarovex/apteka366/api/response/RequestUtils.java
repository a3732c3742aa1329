/*
 * Turns OkHttp form bodies, multipart parts and URL queries into JSON object strings, reads a
 * request body as text, and signs strings with HMAC-SHA256 as uppercase hex. The JSON builders
 * gather params in insertion order in a LinkedHashMap, collect "name[...]" keys into lists,
 * serialize with Gson, then patch the text so values that were array or object strings become raw
 * JSON. All methods are static and keep no state between calls beyond the shared UTF-8 charset.
 */
package com.quarovex.apteka366.api.response;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestUtils {

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    public static String formBodyToJson(FormBody body) {
        StringBuilder builder = new StringBuilder();
        Map<String, Object> params = new LinkedHashMap<>();
        int len = body.size();
        for (int i = 0; i < len; i++) {
            String name = body.name(i);
            String value = body.value(i);
            if (!name.contains("[")) {
                params.put(name, value);
            } else {
                // "name[...]" entries are collected into a list under "name"
                String fixedName = name.replaceAll("\\[(.*?)\\]", "");
                List<String> arr = (List<String>) params.get(fixedName);
                if (arr == null) params.put(fixedName, arr = new LinkedList<>());
                arr.add(value);
            }
        }
        // A form body with no fields gives an empty string, not "{}".
        if (!params.isEmpty()) builder.append(new Gson().toJson(params));
        // Unwraps values that were array strings: a value "[1,2]" is serialized as "\"[1,2]\"" and
        // ends as [1,2]; every backslash is then removed.
        return builder.toString().replace("\"[", "[").replace("]\"", "]").replace("\\", "");
    }

    public static String bodyToString(RequestBody body) {
        okio.Buffer buffer = new okio.Buffer();
        try {
            // On an IOException the trace is printed and whatever reached the buffer is still
            // read.
            body.writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            // The content type's charset is used when it names one, UTF-8 otherwise.
            charset = contentType.charset(charset);
        }
        return buffer.readString(charset);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder stringToSign = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive: -1 gives "ff" instead of a
            // sign-extended int.
            String tmp = Integer.toHexString(b & 0xff);
            // Pads one-digit values so each byte takes two characters: 0x0A becomes "0a".
            if (tmp.length() == 1) stringToSign.append('0');
            stringToSign.append(tmp);
        }
        return stringToSign.toString();
    }

    public static String sign(String stringToSign) {
        // Signs with the key set right here through hmacSha256.
        String key = "YOUR_HMAC_KEY";
        return hmacSha256(key, stringToSign);
    }

    public static String hmacSha256(String key, String stringToSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(utf8Charset), "HmacSHA256");
            mac.init(secretKeySpec);
            byte[] digest = mac.doFinal(stringToSign.getBytes(utf8Charset));
            // The 32-byte digest becomes 64 uppercase hex characters.
            return toHex(digest).toUpperCase();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            // Callers get null when the algorithm or key is rejected.
            return null;
        }
    }


    private static Map<String, Object> parseMultipartParams(List<MultipartBody.Part> parts) {
        Map<String, Object> params = new LinkedHashMap<>();
        Iterator<MultipartBody.Part> it = parts.iterator();
        while (it.hasNext()) {
            MultipartBody.Part part = it.next();
            RequestBody body = part.body();
            Headers headers = part.headers();
            MediaType contentType = body.contentType();
            // Parts that are neither of type text nor of subtype json are skipped and stay in the
            // list.
            if (!"text".equals(contentType.type()) && !"json".equals(contentType.subtype())) continue;
            String header = headers.get("Content-Disposition");
            // A part without Content-Disposition ends the loop, leaving it and every later part in
            // the list.
            if (header == null) break;
            int startNameIndex = header.indexOf("name=\"") + 6;
            // Takes the text between name=" and the next quote: form-data; name="city" gives city.
            String name = header.substring(startNameIndex, header.indexOf("\"", startNameIndex));
            okio.Buffer buffer = new okio.Buffer();
            try {
                body.writeTo(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String value = buffer.readUtf8();
            // A quoted value is stored without its quotes: "\"Kyiv\"" gives Kyiv.
            if (value.startsWith("\"") && value.endsWith("\"")) {
                params.put(name, value.substring(1, value.length() - 1));
            } else {
                try {
                    // Parsed with the default locale's NumberFormat, which yields a Long such as
                    // 42 for "42" or a Double when needed; a failure is printed, no entry is
                    // added, and the part is still removed below.
                    params.put(name, NumberFormat.getInstance().parse(value));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Consumed parts are removed from the caller's list
            it.remove();
        }
        return params;
    }

    public static String multipartToJson(List<MultipartBody.Part> parts) {
        StringBuilder builder = new StringBuilder();
        Map<String, Object> params = parseMultipartParams(parts);
        // With no usable parts the result is an empty string.
        if (!params.isEmpty()) builder.append(new Gson().toJson(params));
        return builder.toString();
    }

    /**
     * Converts the URL query into a JSON object; a pair without "=" or a value gets an empty
     * value.
     */
    public static String queryToJson(HttpUrl url) {
        StringBuilder builder = new StringBuilder();
        // A URL without a query gives an empty string.
        String request = url.query();
        if (request != null) {
            String[] pairs = request.split("&");
            Map<String, Object> params = new LinkedHashMap<>();
            String lastParam = "";
            for (String pair : pairs) {
                // A pair like "a=b=c" keeps only "b" as its value.
                String[] tmp = pair.split("=");
                String name = tmp[0];
                String value = tmp.length > 1 ? tmp[1] : "";
                if (!name.contains("[")) {
                    // A value starting with "[" is kept as raw JSON text; if several occur, only
                    // the last survives.
                    if (value.startsWith("[")) lastParam = "\"" + name + "\":" + value;
                    else {
                        if (value.contains("$in")) value = value.replace("\\", "");
                        params.put(name, value);
                    }
                } else {
                    String fixedName = name.replaceAll("\\[(.*?)\\]", "");
                    List<String> arr = (List<String>) params.get(fixedName);
                    if (arr == null) params.put(fixedName, arr = new LinkedList<>());
                    arr.add(value);
                }
            }
            if (!params.isEmpty()) builder.append(new Gson().toJson(params));
            // An array-valued parameter is appended raw to the end of the JSON object
            if (!lastParam.equals("")) {
                // Swaps the first closing brace for a comma; with no other params the builder is
                // empty, so an opening brace is written instead.
                if (builder.length() == 0) builder.append("{");
                else builder.replace(builder.indexOf("}"), builder.indexOf("}") + 1, ",");
                builder.append(lastParam);
                builder.append("}");
            }
        }
        // Unwraps object strings too: a value {"x":1} is serialized as "{\"x\":1}", loses its
        // outer quotes here, and after backslash removal reads {"x":1}; a query "a=1&ids=[2,3]"
        // ends as {"a":"1","ids":[2,3]}.
        return builder.toString().replace("\"[", "[").replace("]\"", "]").replace("\"{", "{").replace("}\"", "}").replace("\\", "");
    }

}
