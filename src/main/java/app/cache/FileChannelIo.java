/*
 * Moves an exact number of bytes between an okio Buffer and a FileChannel at an absolute file
 * offset. It loops because one channel transfer may move fewer bytes than asked. The channel's own
 * position is not used, so each caller that shares one channel passes its own offset.
 */
package app.cache;

import okio.Buffer;

import java.io.IOException;
import java.nio.channels.FileChannel;

final class FileChannelIo {
    private final FileChannel channel;

    FileChannelIo(FileChannel channel) {
        this.channel = channel;
    }

    public void writeFully(long position, Buffer source, long byteCount) throws IOException {
        // A negative count, or one larger than the buffer holds, is rejected before any byte is
        // written.
        if (byteCount < 0 || byteCount > source.size()) throw new IndexOutOfBoundsException();

        while (byteCount > 0) {
            long bytesTransferred = channel.transferFrom(source, position, byteCount);
            position += bytesTransferred;
            byteCount -= bytesTransferred;
        }
    }

    public void readFully(long position, Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) throw new IndexOutOfBoundsException();

        while (byteCount > 0) {
            long bytesTransferred = channel.transferTo(position, byteCount, sink);
            position += bytesTransferred;
            byteCount -= bytesTransferred;
        }
    }
}
