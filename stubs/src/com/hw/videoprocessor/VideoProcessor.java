// Stand-in for the VideoProcessor library (com.hw.videoprocessor); written for this project from its callers,
// not the maker's code.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * VideoProcessor.processor(context).input(..).output(..)...process(). This stand-in does no
 * re-encoding: the size and bitrate asked for are accepted, and the input is copied to the output
 * unchanged, with progress reported as the copy goes on and 1 at the end.
 */
public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor(context); // the context is not needed for a plain copy
    }

    public static class Processor {
        private String input;
        private String output;
        private VideoProgressListener listener;

        Processor(Context context) {
        }

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            return this;
        }

        public Processor outHeight(int outHeight) {
            return this;
        }

        public Processor bitrate(int bitrate) {
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Runs on the calling thread; throws when the input can't be read or the output written. */
        public void process() throws Exception {
            File in = new File(input);
            File out = new File(output);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            long total = Math.max(in.length(), 1);
            long done = 0;
            int lastStep = -1;
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = is.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                    done += n;
                    int step = (int) (done * 100 / total);
                    if (step != lastStep && step < 100 && listener != null) {
                        listener.onProgress(step / 100f);
                    }
                    lastStep = step;
                }
            } catch (IOException e) {
                out.delete();
                throw e;
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
        }
    }
}
