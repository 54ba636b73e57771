/*
 * Copies one upstream Source into a cache file while any number of readers stream from it at the
 * same time. Each CachingReader keeps its own position. Bytes that the in-memory cacheBuffer no
 * longer holds come from disk, and recent bytes are copied from cacheBuffer. At the live edge one
 * reader at a time pulls from upstream while the others wait on this object's monitor. The file
 * holds a 32-byte header, then the upstream bytes, then the metadata; commit writes the metadata
 * before the final header. The file is closed when the last reader closes.
 */
package app.cache;

import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

import util.IoUtil;

import util.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

final class StreamCacheFile {

    /**
     * These are the two outcomes of the locked decision in read: fetch new bytes from upstream, or
     * read from disk the bytes that have dropped out of cacheBuffer.
     */
    private static final int STATE_READ_UPSTREAM = 1;
    private static final int STATE_READ_FILE = 2;

    // Magic prefix followed by the upstream length and the metadata length.
    private static final long HEADER_SIZE = 32;

    /**
     * open accepts only this magic. writeHeader rejects any magic whose size is not HEADER_SIZE
     * minus the two 8-byte longs, which is 16 bytes.
     */
    static final ByteString MAGIC = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    /**
     * create writes this magic, so a file whose commit never finished fails the magic check in
     * open.
     */
    static final ByteString DIRTY_MAGIC = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));

    /**
     * Set to null when the last reader closes; after that, newSource returns null.
     */
    RandomAccessFile file;
    Source upstream;
    /**
     * True once upstream has been read to the end and committed, or from the start for a file
     * reopened from disk. Guarded by this object's monitor.
     */
    boolean complete;
    /**
     * Number of open CachingReaders; when it falls to zero the file is closed.
     */
    int sourceCount;
    final long bufferMaxSize;
    /**
     * The thread that is reading from upstream, or null; the read loop allows at most one at a
     * time.
     */
    Thread upstreamReader;
    /**
     * Upstream bytes already written to the file, which is the live edge that readers catch up to.
     * Only the thread holding the upstreamReader role advances it, and only under the lock.
     */
    long upstreamPos;
    final Buffer upstreamBuffer = new Buffer();
    /**
     * Holds up to the last bufferMaxSize bytes ending at upstreamPos, so readers close behind the
     * live edge avoid file I/O.
     */
    final Buffer cacheBuffer = new Buffer();

    private final ByteString metadata;

    private StreamCacheFile(RandomAccessFile file, Source upstream, long upstreamPos, ByteString metadata, long bufferMaxSize) {
        this.file = file;
        this.upstream = upstream;
        this.complete = upstream == null;
        this.upstreamPos = upstreamPos;
        this.metadata = metadata;
        this.bufferMaxSize = bufferMaxSize;
    }

    public static StreamCacheFile create(File cacheFile, Source upstream, ByteString metadata, long bufferMaxSize) throws IOException {
        RandomAccessFile file = new RandomAccessFile(cacheFile, StringDecoder.decode(new byte[]{}, ""));
        StreamCacheFile result = new StreamCacheFile(file, upstream, 0, metadata, bufferMaxSize);
        // Truncates any old contents and writes a dirty header with -1 lengths, so open rejects
        // the file until commit runs.
        file.setLength(0);
        result.writeHeader(DIRTY_MAGIC, -1, -1);

        return result;
    }

    public static StreamCacheFile open(File cacheFile) throws IOException {
        RandomAccessFile file = new RandomAccessFile(cacheFile, StringDecoder.decode(new byte[]{}, ""));
        FileChannelIo fileIo = new FileChannelIo(file.getChannel());

        Buffer headerBytes = new Buffer();
        // The header is the magic followed by the upstream length and the metadata length, both
        // stored as big-endian longs.
        fileIo.readFully(0, headerBytes, HEADER_SIZE);

        ByteString magic = headerBytes.readByteString(MAGIC.size());
        if (!magic.equals(MAGIC)) {
            file.close();
            throw new IOException(StringDecoder.decode(new byte[]{}, ""));
        }

        long upstreamPos = headerBytes.readLong();
        long metadataSize = headerBytes.readLong();

        Buffer metadataBytes = new Buffer();
        // The metadata sits right after the cached upstream bytes; for example, upstreamPos 1000
        // puts it at offset 1032.
        fileIo.readFully(HEADER_SIZE + upstreamPos, metadataBytes, metadataSize);
        ByteString metadata = metadataBytes.readByteString();

        // There is no upstream and complete is already true, so readers of a reopened file read
        // from disk until they reach upstreamPos and then get -1.
        return new StreamCacheFile(file, null, upstreamPos, metadata, 0);
    }

    private void writeHeader(ByteString magic, long upstreamPos, long metadataSize) throws IOException {
        Buffer buffer = new Buffer();
        buffer.write(magic);
        buffer.writeLong(upstreamPos);
        buffer.writeLong(metadataSize);

        // Fails unless magic plus the two longs fill exactly HEADER_SIZE bytes.
        if (buffer.size() != HEADER_SIZE) {
            throw new IllegalArgumentException();
        }

        FileChannelIo fileIo = new FileChannelIo(file.getChannel());
        fileIo.writeFully(0, buffer, HEADER_SIZE);
    }

    private void writeMetadata(long upstreamPos) throws IOException {
        Buffer buffer = new Buffer();
        buffer.write(metadata);

        FileChannelIo fileIo = new FileChannelIo(file.getChannel());
        fileIo.writeFully(HEADER_SIZE + upstreamPos, buffer, metadata.size());
    }

    void commit(long upstreamPos) throws IOException {
        // Order matters here. The metadata and data are forced to disk before the valid header is
        // written, and that header is then forced as well. A crash before the header lands leaves
        // the dirty magic in place.
        writeMetadata(upstreamPos);
        file.getChannel().force(false);
        writeHeader(MAGIC, upstreamPos, metadata.size());
        file.getChannel().force(false);

        synchronized (this) {
            // Set under the lock because waiting readers test it there.
            complete = true;
        }

        IoUtil.closeQuietly(upstream);
        upstream = null;
    }

    boolean isClosed() {
        return file == null;
    }

    public ByteString getMetadata() {
        return metadata;
    }

    public Source newSource() {
        synchronized (this) {
            // Once the last reader has closed the file, no new readers are handed out.
            if (file == null) return null;
            sourceCount++;
        }
        return new CachingReader();
    }

    class CachingReader implements Source {
        private final Timeout timeout = new Timeout();
        /**
         * Offset within the upstream bytes, not counting the header.
         */
        private long position;
        private FileChannelIo fileChannel;

        private CachingReader() {
            this.fileChannel = new FileChannelIo(file.getChannel());
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // A reader that has been closed cannot read again.
            if (fileChannel == null) throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));

            int state;
            long upstreamPos;

            synchronized (StreamCacheFile.this) {
                while (true) {
                    upstreamPos = StreamCacheFile.this.upstreamPos;

                    // Everything read so far has been consumed; new data must come from upstream.
                    if (position == upstreamPos) {
                        // At the live edge of a complete file, read reports end of stream and does
                        // not wait.
                        if (complete) return -1;

                        if (upstreamReader == null) { // Take the job to read from upstream.
                            upstreamReader = Thread.currentThread();
                            state = STATE_READ_UPSTREAM;
                            break;
                        } else {
                            // Coordinate with the other reader.
                            timeout.waitUntilNotified(StreamCacheFile.this);
                            // After waking, the loop checks again from the top, because
                            // upstreamPos, complete or the reader role may have changed.
                            continue;
                        }
                    }

                    // Data before sourcePos is no longer held in the cache buffer.
                    long sourcePos = upstreamPos - cacheBuffer.size();
                    // Example: upstreamPos 100 with 40 bytes buffered gives sourcePos 60. A reader
                    // at 50 goes to disk; a reader at 70 copies up to 30 bytes from buffer offset
                    // 10.
                    if (position < sourcePos) {
                        state = STATE_READ_FILE; // Take the job to read from the file.
                        break;
                    }

                    // Otherwise satisfy the read from the cache buffer.
                    long bytesToRead = Math.min(byteCount, upstreamPos - position);
                    // copyTo leaves cacheBuffer intact, so other readers can copy the same bytes.
                    cacheBuffer.copyTo(sink, position - sourcePos, bytesToRead);
                    position += bytesToRead;
                    return bytesToRead;
                }
            }

            // Read from the file.
            if (state == STATE_READ_FILE) {
                long bytesToRead = Math.min(byteCount, upstreamPos - position);
                // This runs outside the lock. Writes only go at or beyond HEADER_SIZE plus
                // upstreamPos, so the bytes below upstreamPos are already on disk and do not
                // change.
                fileChannel.readFully(HEADER_SIZE + position, sink, bytesToRead);
                position += bytesToRead;
                return bytesToRead;
            }

            // Read from upstream.

            long upstreamBytesRead;
            try {
                // Reads up to bufferMaxSize bytes, whatever byteCount is; any surplus reaches
                // readers through the file and cacheBuffer.
                upstreamBytesRead = upstream.read(upstreamBuffer, bufferMaxSize);
                if (upstreamBytesRead == -1) {
                    // End of upstream: persist the metadata and the valid header at the final
                    // length, then report end of stream.
                    commit(upstreamPos);
                    return -1;
                }

                // Update the sink that the caller provided for output.
                byteCount = Math.min(upstreamBytesRead, byteCount);
                upstreamBuffer.copyTo(sink, 0L, byteCount);
                position += byteCount;


                // Update the file on disk so a future reader can get the data.
                fileChannel.writeFully(upstreamPos + HEADER_SIZE, upstreamBuffer.clone(), upstreamBytesRead);

                // Update the cache buffer so other readers that aren't lagging can get the data without I/O.
                synchronized (StreamCacheFile.this) {
                    cacheBuffer.write(upstreamBuffer, upstreamBytesRead);
                    // Drops the oldest bytes to keep at most bufferMaxSize. Example: a limit of
                    // 8192 with 8000 held plus 500 read gives 8500, so 308 bytes are skipped.
                    if (cacheBuffer.size() > bufferMaxSize) {
                        cacheBuffer.skip(cacheBuffer.size() - bufferMaxSize);
                    }
                    StreamCacheFile.this.upstreamPos += upstreamBytesRead;
                }
            } finally {
                synchronized (StreamCacheFile.this) {
                    // Runs on success and on failure, so a waiting reader can take over the
                    // upstream role.
                    upstreamReader = null;
                    StreamCacheFile.this.notifyAll(); // Wake up readers that are waiting on the above loop.
                }
            }
            return byteCount;
        }

        @Override
        public Timeout timeout() {
            return this.timeout;
        }

        @Override
        public void close() throws IOException {
            // Closing a second time does nothing.
            if (fileChannel == null) return;

            fileChannel = null;

            RandomAccessFile fileToClose = null;

            synchronized (StreamCacheFile.this) {
                sourceCount--;
                // The last reader to close takes the shared file and closes it outside the lock.
                if (sourceCount == 0) {
                    fileToClose = file;
                    file = null;
                }
            }

            if (fileToClose != null) {
                IoUtil.closeQuietly(fileToClose);
            }
        }
    }
}
