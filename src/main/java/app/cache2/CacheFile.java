/*
 * Tees one upstream byte stream into a file while several CacheSource readers consume it, and
 * reopens a finished file later without an upstream. The file starts with a HEADER_SIZE-byte
 * header (magic, metadata position, metadata size), stream bytes follow at HEADER_SIZE + offset,
 * and commit writes the metadata after the last stream byte. Readers share upstreamPos,
 * cacheBuffer, upstreamReader and complete under the CacheFile monitor: one reader at a time pulls
 * from upstream into the file and cacheBuffer, while others wait, copy recent bytes from memory or
 * read older ones from the file. The last source closed closes the file.
 */
package app.cache2;

import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;
import util.IoUtil;
import util.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * CacheFile文件
 */
final class CacheFile {

  // 读取状态
  private static final int READ_UPSTREAM = 1;//读取上游
  private static final int READ_FILE = 2;  //读取文件

  // 文件头大小
  private static final long HEADER_SIZE = 32;
  // 文件头标识
  static final ByteString MAGIC = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));

  // 初始文件头
  static final ByteString INITIAL_HEADER = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));

  /**
   * 上游 Source
   */
  Source upstream;
  /**
   * 上游线程
   */
  Thread upstreamReader;
  //上游 缓存区
  final Buffer upstreamBuffer = new Buffer();
  //最近写入的数据缓存
  final Buffer cacheBuffer = new Buffer();
  // 上游当前写入的位置
  long upstreamPos;
  //元数据
  private final ByteString metadata;
  //上游缓存区的最大值
  final long bufferMaxSize;
  // Guarded by this.    读文本数量
  int sourceCount;
  //文件
  RandomAccessFile file;

  /**
   * True once no more upstream bytes will arrive: from construction when there is no upstream, or
   * after commit; a caught-up reader that sees it returns -1.
   */
  boolean complete;

  private CacheFile(RandomAccessFile file, Source upstream, long upstreamPos,
      ByteString metadata, long bufferMaxSize) {
    this.file = file;
    this.upstream = upstream;
    this.complete = upstream == null;
    this.upstreamPos = upstreamPos;
    this.metadata = metadata;
    this.bufferMaxSize = bufferMaxSize;
  }

  /**
   * 从上游创建 Metadata 为元数据
   */
  public static CacheFile create(File file, Source upstream, ByteString metadata,
      long bufferMaxSize) throws IOException {
    RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
    CacheFile result = new CacheFile(randomAccessFile, upstream, 0, metadata, bufferMaxSize);
    randomAccessFile.setLength(0L);
    // Until commit the header holds INITIAL_HEADER and -1 for both metadata fields; open only
    // accepts a header that starts with MAGIC.
    result.writeHeader(INITIAL_HEADER, -1, -1);
    return result;
  }

  /**
   * 打开无上游源。从缓存中获取元数据
   */
  public static CacheFile open(File file) throws IOException {
    RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
    ChannelIo channelIo = new ChannelIo(randomAccessFile.getChannel());

    //读取头文件
    Buffer header = new Buffer();
    channelIo.readFully(0, header, HEADER_SIZE);
    ByteString magic = header.readByteString(MAGIC.size());
    if (!magic.equals(MAGIC)) {
      randomAccessFile.close();
      throw new IOException(StringDecoder.decode(new byte[]{}, ""));
    }
    // As written by commit, metadataPos equals the length of the cached stream, counted from the
    // end of the header.
    long metadataPos = header.readLong();
    long metadataSize = header.readLong();

    // Read the metadata.
    Buffer metadataBuffer = new Buffer();
    channelIo.readFully(HEADER_SIZE + metadataPos, metadataBuffer, metadataSize);
    ByteString metadata = metadataBuffer.readByteString();

    // Passing metadataPos as upstreamPos lets readers see the whole stream as already written, and
    // the null upstream marks the file complete.
    return new CacheFile(randomAccessFile, null, metadataPos, metadata, 0);
  }

  /**
   * 写入头文件
   */
  private void writeHeader(ByteString magic, long metadataPos, long metadataSize) throws IOException {
    Buffer header = new Buffer();
    header.write(magic);
    header.writeLong(metadataPos);
    header.writeLong(metadataSize);
    // The magic plus two 8-byte longs must fill exactly HEADER_SIZE bytes, or open would read the
    // fields at the wrong offsets.
    if (header.size() != HEADER_SIZE) throw new IllegalArgumentException();
    new ChannelIo(file.getChannel()).writeFully(0, header, HEADER_SIZE);
  }

  /**
   * 写入源数据
   */
  private void writeMetadata(long pos) throws IOException {
    Buffer metadataBuffer = new Buffer();
    metadataBuffer.write(metadata);
    new ChannelIo(file.getChannel()).writeFully(HEADER_SIZE + pos, metadataBuffer, metadata.size());
  }

  /**
   * 提交本次下载数据
   */
  void commit(long upstreamSize) throws IOException {
    // 写入元数据
    writeMetadata(upstreamSize);
    //强制更新
    file.getChannel().force(false);
    // 写入头文件
    writeHeader(MAGIC, upstreamSize, metadata.size());
    // The two forces order the writes: the metadata reaches storage before the header that points
    // at it, and both before readers are told the file is complete.
    file.getChannel().force(false);

    synchronized (this) {
      // Set under the lock so readers see it; the finally in read then wakes any waiters, which
      // return -1.
      complete = true;
    }
    IoUtil.closeQuietly(upstream);
    upstream = null;
  }

  /**
   * 是否关闭了
   */
  boolean isClosed() {
    return file == null;
  }

  public ByteString getMetadata() {
    return metadata;
  }

  /**
   * 创建一个Source
   */
  public Source newSource() {
    synchronized (this) {
      // A closed file hands out no new sources, so callers must handle null.
      if (file == null) return null; // Already closed.
      sourceCount++;
    }
    return new CacheSource();
  }

  /**
   * 文件的 Source 对象
   */
  class CacheSource implements Source {
    private ChannelIo channel;
    private long position;
    private final Timeout timeout = new Timeout();

    CacheSource() {
      // Each source keeps its own position; ChannelIo uses positional transfers, so sources
      // sharing one FileChannel don't move each other's read point.
      channel = new ChannelIo(file.getChannel());
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
      if (channel == null) {
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
      }

      //应该处理的类型
      int stateToProcess;
      // 上游当前写入的位置
      long readOffset;
      // The loop repeats after each wait because upstreamPos, complete or upstreamReader may have
      // changed meanwhile.
      synchronized (CacheFile.this) {
        while (true) {
          readOffset = upstreamPos;
          if (position == readOffset) {
            //判断是否完成下载
            if (complete) return -1L;
            //其他线程正在读取上游，等待通知
            if (upstreamReader != null) {
              // Waits for the notifyAll in the upstream reader's finally; this source's Timeout
              // can end the wait with an exception.
              timeout.waitUntilNotified(CacheFile.this);
              continue;
            }

            //分配 阅读上游的线程
            upstreamReader = Thread.currentThread();
            //分配 读取上游的状态
            stateToProcess = READ_UPSTREAM;
            break;
          }

          // 缓存 Buffer 在文件中的起始位置
          long cacheBufferStartPos = readOffset - cacheBuffer.size();

          //处理哪个流
          if (position < cacheBufferStartPos) {
            //处理读文件的流
            stateToProcess = READ_FILE;
            // Bytes older than the cacheBuffer window are read from the file outside the lock;
            // they are on disk because upstreamPos grows only after the file write.
            break;
          }
          // 读 缓存的Buffer
          long bytesToRead = Math.min(byteCount, readOffset - position);
          // Copies without consuming cacheBuffer. Example: upstreamPos 1000 and 300 buffered bytes
          // put the window start at 700; position 800 copies from offset 100, at most 200 bytes or
          // byteCount, while position 500 goes to the file.
          cacheBuffer.copyTo(sink, position - cacheBufferStartPos, bytesToRead);
          position += bytesToRead;
          return bytesToRead;
        }
      }
      // 读取本地文件
      if (stateToProcess == READ_FILE) {
        long bytesToRead = Math.min(byteCount, readOffset - position);
        channel.readFully(position + HEADER_SIZE, sink, bytesToRead);
        position += bytesToRead;
        return bytesToRead;
      }

      // 读取上游的流
      //保存上游读的数据给 Buffer
      long upstreamBytesRead;
      // Only this thread gets here until the finally clears upstreamReader; it asks upstream for
      // up to bufferMaxSize bytes whatever byteCount is.
      try {
        //从上游读取数据到 upstreamBuffer
        upstreamBytesRead = upstream.read(upstreamBuffer, bufferMaxSize);
        // 已经读完了
        if (upstreamBytesRead == -1L) {
          // 提交保存到本地文件
          commit(readOffset);
          // position equals readOffset here, so readOffset is the full stream length handed to
          // commit.
          return -1L;
        }

        // 往sink 写数据
        long bytesRead = Math.min(upstreamBytesRead, byteCount);
        // The caller gets at most byteCount bytes; extra upstream bytes are served to later reads
        // from cacheBuffer. copyTo doesn't consume upstreamBuffer and the file write uses a copy,
        // so the bytes remain to move into cacheBuffer.
        upstreamBuffer.copyTo(sink, 0L, bytesRead);
        position += bytesRead;

        // upstreamBuffer更新 本地化
        channel.writeFully(readOffset + HEADER_SIZE, upstreamBuffer.copy(), upstreamBytesRead);

        // Publishing after the file write means any reader that sees the new upstreamPos can also
        // read these bytes from the file.
        synchronized (CacheFile.this) {
          cacheBuffer.write(upstreamBuffer, upstreamBytesRead);

          // cacheBuffer 超出最大限制，则丢弃一部分数据
          if (cacheBuffer.size() > bufferMaxSize) {
            // Drops the oldest bytes so only the latest bufferMaxSize stay in memory.
            cacheBuffer.skip(cacheBuffer.size() - bufferMaxSize);
          }

          //  更新上游写入的位置
          upstreamPos += upstreamBytesRead;
        }

        return bytesRead;
      } finally {
        //清除上游读的线程
        synchronized (CacheFile.this) {
          // Runs after success, end of stream or failure, so waiters always wake and one can take
          // over reading upstream.
          upstreamReader = null;
          CacheFile.this.notifyAll();
        }
      }
    }

    @Override
    public Timeout timeout() {
      return timeout;
    }

    @Override
    public void close() throws IOException {
      if (channel == null) return;
      // Nulling the channel first turns a second close into a no-op, so sourceCount drops only
      // once per source.
      channel = null;

      RandomAccessFile fileToClose = null;
      synchronized (CacheFile.this) {
        sourceCount--;
        // Only the last open source closes the file; nulling file also stops newSource from
        // handing out more.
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
