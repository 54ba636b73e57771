/*
 * Moves exact byte counts between okio Buffers and fixed offsets of a FileChannel, looping until
 * the whole request is done; CacheFile uses it for the header, the metadata and the stream data.
 */
package app.cache2;

import okio.Buffer;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 以IO的形式读写文件
 *
 * 通过 {@link FileChannel} 在指定位置读写 Buffer 的数据。
 */
final class ChannelIo {

        // 文件通道
        private final FileChannel channel;
        ChannelIo(FileChannel channel) {
            this.channel = channel;
        }

        public void writeFully(long pos, Buffer source, long byteCount) throws IOException {
            //边界检查
            if (byteCount < 0 || byteCount > source.size()) throw new IndexOutOfBoundsException();
            while (byteCount > 0L) {
                //返回实际传输的字节数
                long bytesWritten = channel.transferFrom(source, pos, byteCount);
                // transferFrom may move fewer bytes than asked, so the offset and remaining count
                // advance by what actually moved; moved bytes are consumed from source.
                pos += bytesWritten;
                byteCount -= bytesWritten;
            }
        }


        public void readFully(long pos, Buffer sink, long byteCount) throws IOException {
            //边界检查
            if (byteCount < 0L) throw new IndexOutOfBoundsException();
            while (byteCount > 0L) {
                // transferTo writes into sink and leaves the channel's own position unchanged, so
                // several readers can share one channel.
                long bytesRead = channel.transferTo(pos, byteCount, sink);
                pos += bytesRead;
                byteCount -= bytesRead;
            }
        }
    }
