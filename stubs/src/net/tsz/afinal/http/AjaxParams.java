// Stand-in for the afinal library (net.tsz.afinal.http.AjaxParams); written for this project from its callers,
// not the maker's code.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The fields of one form POST. Text only gives an application/x-www-form-urlencoded body; as soon as a
 * file is put, the body is multipart/form-data with the text fields and the files. A null key or
 * value is left out.
 */
public class AjaxParams {
    private final Map<String, String> texts = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            texts.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (key == null || file == null) {
            return;
        }
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        files.put(key, file);
    }

    /** The body FinalHttp sends. */
    public RequestBody toRequestBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : texts.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : texts.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }
}
