/*
 * Tests ChannelIo's writes and reads at explicit file positions over a temporary file, and that
 * CacheFile.create and open both end in IllegalArgumentException. The channel test covers a
 * partial overwrite, a slice read, and the refusal of counts that are too large or negative.
 */
package app.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import okio.Buffer;
import okio.ByteString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void channelWritesAndReadsAtPositions() throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(tmp.newFile(), "rw")) {
            FileChannel channel = raf.getChannel();
            ChannelIo io = new ChannelIo(channel);
            io.writeFully(0, new Buffer().writeUtf8("hello"), 5);
            // Writes just 2 of the 3 given bytes at position 2, so "hello" becomes "heXlo" and the
            // file does not grow.
            io.writeFully(2, new Buffer().writeUtf8("XYZ"), 2);
            assertEquals(5, channel.size());
            Buffer sink = new Buffer();
            // Three bytes from position 1 of "heXlo" are "eXl".
            io.readFully(1, sink, 3);
            assertEquals("eXY", sink.readUtf8());
            // A count above the 2 bytes in the source, or a negative read count, throws
            // IndexOutOfBoundsException.
            assertThrows(IndexOutOfBoundsException.class, () -> io.writeFully(0, new Buffer().writeUtf8("ab"), 3));
            assertThrows(IndexOutOfBoundsException.class, () -> io.readFully(0, sink, -1));
        }
    }

    // The file mode is a hidden string: RandomAccessFile refuses the empty mode.
    @Test
    public void createAndOpenStopAtTheHiddenFileMode() {
        File file = new File(tmp.getRoot(), "cache");
        assertThrows(IllegalArgumentException.class, () -> CacheFile.create(file, new Buffer(), ByteString.EMPTY, 64));
        assertThrows(IllegalArgumentException.class, () -> CacheFile.open(file));
    }
}
