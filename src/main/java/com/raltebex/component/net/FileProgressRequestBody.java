/*
 * Streams a file as an OkHttp request body, reading it in segments of up to 2048 bytes and
 * reporting the running byte total to a listener after each segment.
 */
package com.raltebex.component.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * File upload body that reports to its listener the bytes written so far, after each segment.
 */
public class FileProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void transferred(long num);
    }

    private static final int SEGMENT_SIZE = 2048;

    private File file;
    private String contentType;
    private ProgressListener listener;

    public FileProgressRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            // Each read moves at most SEGMENT_SIZE bytes into the sink's buffer, and the flush
            // sends them on before the total is reported. A 5000-byte file read in full segments
            // reports 2048, 4096, 5000.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                listener.transferred(total);
            }
        } finally {
            // The file is closed even when the write or the listener throws.
            if (source != null) {
                source.close();
            }
        }
    }
}
