// Stand-in for the mzip library (ir.mahdi.mzip.zip.ZipArchive); written for this project from its callers,
// not the maker's code. Unzips with java.util.zip.
package ir.mahdi.mzip.zip;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips an archive into a folder (made if missing), keeping the folders inside it. java.util.zip
 * reads no encrypted archives: the password is not used, and such an archive fails like any
 * unreadable one: the error is logged and what was written so far stays.
 */
public class ZipArchive {

    public static void unzip(String targetZipFilePath, String destinationFolderPath, String password) {
        File destination = new File(destinationFolderPath);
        try (ZipFile zip = new ZipFile(targetZipFilePath)) {
            String root = destination.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destination, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("ZipArchive", "unzip " + targetZipFilePath + " failed", e);
        }
    }
}
