import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * All game state lives in the shared int array cells. Entity records sit at 72 + node * 20 +
 * field: 256 nodes of 20 ints, so 5120 cells. Field 18 is the previous link and field 19 the next
 * link. cells[25] heads the active list and cells[26] heads the free list.
 */
class GameCanvas
extends Canvas
implements Runnable {
    public static int[] cells = new int[8101];
    public static boolean[] flags = new boolean[5];
    private static Image[] sprites = new Image[254];
    private static InputStream inStream;
    private static OutputStream outStream;
    private static Font font;
    private static Graphics graphics;
    public boolean running = true;
    public Image buffer = null;
    public Image bgImage = null;
    public Image panelImage = null;
    private static Image hudImage = null;
    private static Image pauseImage = null;
    private static Image iconImage = null;
    private long[] crcTable = new long[256];
    private int counter = 0;
    public static Command caseCommand;
    public static int pressedKeys;

    /**
     * Takes the head of the free list and pushes it onto the front of the doubly linked active
     * list. Fields 0 to 17 are zeroed, but the links are kept. The free head is used without a -1
     * check, so callers must not allocate more than the 256 nodes initNodes provides.
     */
    static int allocNode() {
        int node = GameCanvas.cells[26];
        GameCanvas.cells[26] = GameCanvas.cells[72 + node * 20 + 19];
        GameCanvas.cells[72 + node * 20 + 18] = -1;
        GameCanvas.cells[72 + node * 20 + 19] = GameCanvas.cells[25];
        if (GameCanvas.cells[25] != -1) {
            GameCanvas.cells[72 + GameCanvas.cells[25] * 20 + 18] = node;
        }
        GameCanvas.cells[25] = node;
        for (int k = 0; k < 18; ++k) {
            GameCanvas.cells[72 + node * 20 + k] = 0;
        }
        return node;
    }

    /**
     * Unlinks a node from the active list, updating cells[25] when the node was the head, then
     * pushes it onto the free list. Only the next link (field 19) is rewritten, so field 18 of a
     * freed node still holds its old value until the node is allocated again.
     */
    static void removeNode(int node) {
        int prev = GameCanvas.cells[72 + node * 20 + 18];
        int next = GameCanvas.cells[72 + node * 20 + 19];
        if (prev != -1) {
            GameCanvas.cells[72 + prev * 20 + 19] = next;
        } else {
            GameCanvas.cells[25] = next;
        }
        if (next != -1) {
            GameCanvas.cells[72 + next * 20 + 18] = prev;
        }
        GameCanvas.cells[72 + node * 20 + 19] = GameCanvas.cells[26];
        GameCanvas.cells[26] = node;
    }

    /**
     * Copies fields 0 to 17 of source into a free node and pushes that node onto the slot list
     * headed at cells[5192 + field 17 of source]. It does not join the active list, and field 18
     * is left untouched. Field 17 must therefore be 0 to 9 so it stays inside the slots that
     * clearSlots resets.
     */
    private static int cloneNode(int source) {
        int node = GameCanvas.cells[26];
        GameCanvas.cells[26] = GameCanvas.cells[72 + node * 20 + 19];
        GameCanvas.cells[72 + node * 20 + 19] = GameCanvas.cells[5192 + GameCanvas.cells[72 + source * 20 + 17]];
        GameCanvas.cells[5192 + GameCanvas.cells[72 + source * 20 + 17]] = node;
        for (int k = 0; k < 18; ++k) {
            GameCanvas.cells[72 + node * 20 + k] = GameCanvas.cells[72 + source * 20 + k];
        }
        return node;
    }

    /**
     * Places a new active node at the position (fields 0 and 1) of template. The bonus is added to
     * cells[5] only while cells[9] <= 1. For kinds 0 to 3 the bonus is (2 << kind) * 100, giving
     * 200, 400, 800 or 1600. Kind 4 adds 50.
     */
    public static void addEntity(int kind, int template) {
        int node = GameCanvas.allocNode();
        GameCanvas.cells[72 + node * 20 + 0] = GameCanvas.cells[72 + template * 20 + 0];
        GameCanvas.cells[72 + node * 20 + 1] = GameCanvas.cells[72 + template * 20 + 1];
        GameCanvas.cells[72 + node * 20 + 6] = 0;
        GameCanvas.cells[72 + node * 20 + 7] = 205 + kind;
        GameCanvas.cells[72 + node * 20 + 11] = 18;
        GameCanvas.cells[72 + node * 20 + 17] = 4;
        GameCanvas.cells[72 + node * 20 + 13] = 10;
        if (GameCanvas.cells[9] <= 1) {
            if (kind != 4) {
                GameCanvas.cells[5] += (2 << kind) * 100;
            } else {
                GameCanvas.cells[5] += 50;
            }
        }
    }

    /**
     * Reads three bytes big-endian from the scratchpad at pos. For example, 0x01 0x02 0x03 gives
     * 0x010203 (66051). Any failure returns -1, which a caller cannot tell apart from stored data
     * only if it never writes that value.
     */
    public static int readMedium(int pos) {
        try {
            inStream = Connector.openInputStream("scratchpad:///0;pos=" + pos);
            int value = (inStream.read() & 255) << 16 | (inStream.read() & 255) << 8 | inStream.read() & 255;
            inStream.close();
            return value;
        }
        catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Reads two bytes big-endian. Returns -1 when opening or reading throws.
     */
    public static int readShort(int pos) {
        try {
            inStream = Connector.openInputStream("scratchpad:///0;pos=" + pos);
            int value = (inStream.read() & 255) << 8 | inStream.read();
            inStream.close();
            return value;
        }
        catch (Throwable e) {
            return -1;
        }
    }

    /**
     * OutputStream.write keeps only the low 8 bits, so value / 256 stores the high byte. For
     * example, 0x1234 is written as 0x12, 0x34. Failures are ignored silently.
     */
    public static void writeShort(int pos, int value) {
        try {
            outStream = Connector.openOutputStream("scratchpad:///0;pos=" + pos);
            outStream.write(value / 256);
            outStream.write(value);
            outStream.close();
        }
        catch (Throwable e) {
        }
    }

    /**
     * Stores three bytes big-endian. Only the low 24 bits of value survive, matching what
     * readMedium returns.
     */
    public static void writeMedium(int pos, int value) {
        try {
            outStream = Connector.openOutputStream("scratchpad:///0;pos=" + pos);
            outStream.write(value / 65536);
            outStream.write(value / 256);
            outStream.write(value);
            outStream.close();
        }
        catch (Throwable e) {
        }
    }

    /**
     * Integer square root by Newton's method, rounded down. Non-positive input returns 0. The
     * first loop seeds y near sqrt(x). For example, with x = 10 the seed is y = 4. The next steps
     * give 3 and then 3 again, so the result is 3.
     */
    public static int isqrt(int x) {
        int y = 1;
        int m = x;
        if (x <= 0) {
            return 0;
        }
        while (y < m) {
            y <<= 1;
            m >>= 1;
        }
        do {
            m = y;
            y = x / y + y;
            y >>= 1;
        } while (y < m);
        return m;
    }

    /**
     * Draws count tiles 8 pixels apart, taking tile ids from the low byte of cells[8001 + offset +
     * k], shifted by the view offsets cells[13] and cells[14]. offset + count must stay at or
     * below 100 to remain inside cells. When flipped == 1, sprite 60 is drawn under each tile
     * first. Each draw is caught separately so that one bad tile does not stop the row.
     */
    private static void drawRow(int offset, int count, int x, int y, int flipped) {
        for (int k = 0; k < count; ++k) {
            try {
                if (flipped == 1) {
                    graphics.drawImage(sprites[60], x + k * 8 + GameCanvas.cells[13], y + GameCanvas.cells[14], 0);
                }
            }
            catch (Exception e) {
                System.out.println("Error!!!" + e);
            }
            try {
                graphics.drawImage(sprites[(GameCanvas.cells[8001 + (offset + k)] & 255) + 0], x + k * 8 + GameCanvas.cells[13], y + GameCanvas.cells[14], 0);
            }
            catch (Exception e) {
                System.out.println("Error!!!" + e);
            }
        }
    }

    /**
     * Acts when cells[31] is a multiple of 8 and at least 16, or is not a multiple of 8 while
     * cells[27] == 1. On a multiple of 8, flags[0] is set and then cleared again in the same call,
     * and cells[27], cells[24] and cells[23] are reset.
     */
    public static void updateStage() {
        if (GameCanvas.cells[31] % 8 == 0 && GameCanvas.cells[31] >= 16 || GameCanvas.cells[31] % 8 != 0 && GameCanvas.cells[27] == 1) {
            GameCanvas.flags[0] = true;
            if (GameCanvas.cells[31] % 8 == 0) {
                GameCanvas.cells[27] = 1;
                GameCanvas.cells[24] = 50;
                GameCanvas.cells[23] = 0;
                GameCanvas.flags[0] = false;
            }
        }
    }

    /**
     * Like addEntity, but the position comes from cells[5230] and cells[5231], field 7 ends up as
     * 205 + 2 * kind, and the bonus is a fixed 200.
     */
    public static void spawnEntity(int kind) {
        int node = GameCanvas.allocNode();
        if (node == -1) {
            System.out.println("\ufffdX\ufffdR\ufffdA\ufffdI\ufffdu\ufffdW\ufffdF\ufffdN\ufffdg\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdB");
            GameCanvas.removeNode(node);
        }
        GameCanvas.cells[72 + node * 20 + 0] = GameCanvas.cells[5230];
        GameCanvas.cells[72 + node * 20 + 1] = GameCanvas.cells[5231];
        GameCanvas.cells[72 + node * 20 + 6] = 0;
        GameCanvas.cells[72 + node * 20 + 7] = 205 + kind;
        GameCanvas.cells[72 + node * 20 + 7] += kind;
        GameCanvas.cells[72 + node * 20 + 11] = 18;
        GameCanvas.cells[72 + node * 20 + 17] = 4;
        GameCanvas.cells[72 + node * 20 + 13] = 10;
        if (GameCanvas.cells[9] <= 1) {
            GameCanvas.cells[5] += 200;
        }
    }

    /**
     * Zeros every node, then chains nodes 0 to 255 into the free list through field 19. After the
     * loop k is 255, so the last node's next link becomes -1. The active list starts empty (-1).
     */
    public static void initNodes() {
        int k;
        for (k = 0; k < 5120; ++k) {
            GameCanvas.cells[72 + k] = 0;
        }
        GameCanvas.cells[26] = 0;
        GameCanvas.cells[25] = -1;
        for (k = 0; k < 255; ++k) {
            GameCanvas.cells[72 + k * 20 + 19] = k + 1;
        }
        GameCanvas.cells[72 + k * 20 + 19] = -1;
    }

    /**
     * Empties the ten slot lists that cloneNode pushes onto.
     */
    public static void clearSlots() {
        for (int k = 0; k < 10; ++k) {
            GameCanvas.cells[5192 + k] = -1;
        }
    }

    /**
     * Clears cells[5202] through cells[5243], which includes the spawn position in cells[5230] and
     * cells[5231].
     */
    public static void resetState() {
        GameCanvas.cells[43] = 0;
        GameCanvas.cells[42] = -1;
        for (int k = 0; k < 42; ++k) {
            GameCanvas.cells[5202 + k] = 0;
        }
    }

    /**
     * Stores a 16-bit value little-endian in record index. A stored 0xFFFF reads back as -1, so -1
     * survives a round trip because its low 16 bits are 0xFFFF. On any failure the passed value is
     * returned unchanged.
     */
    public int accessPad(boolean read, int value, int index) {
        try {
            if (read) {
                byte[] data = this.readRecord(index);
                value = data[0] & 255 | data[1] << 8 & 65280;
                if (value == 65535) {
                    value = -1;
                }
            } else {
                byte[] data = new byte[2];
                data[0] = (byte)(value & 255);
                data[1] = (byte)(value >> 8 & 255);
                this.writeRecord(data, 2, index);
            }
        }
        catch (Exception e) {
            System.out.println("Fail accessPad!");
        }
        return value;
    }

    /**
     * RMS record ids start at 1. When the store is empty, a first record is added so that
     * setRecord on id 1 succeeds. Any other index must already exist, or the write fails and false
     * is returned. An error while closing also reports false.
     */
    private final boolean writeRecord(byte[] data, int length, int index) {
        boolean success = false;
        RecordStore rs = null;
        try {
            RecordStore.listRecordStores();
            rs = RecordStore.openRecordStore("XiaoZhu", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, length);
            }
            rs.setRecord(index, data, 0, length);
            success = true;
        }
        catch (Exception e) {
            System.out.println("Write Error1");
            System.out.println(e.toString());
            success = false;
        }
        finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            }
            catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns null when the store or the record cannot be read. accessPad then throws on data[0],
     * which its catch absorbs.
     */
    private final byte[] readRecord(int index) {
        byte[] records = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("XiaoZhu", true);
            records = rs.getRecord(index);
        }
        catch (Exception e) {
            records = null;
        }
        finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            }
            catch (Exception e) {
            }
        }
        return records;
    }

    // Rebuilds PNG images from the packed resource "p": shared IHDR, PLTE and IDAT chunks
    // are read first, then each image is assembled from indices into those tables.
    public void loadImages() {
        // Each IHDR entry is 25 bytes: a length of 13, the type, 13 data bytes and a CRC. Only the
        // low byte of the width and height is taken from the stream, so images are at most 255 by
        // 255. The bit depth and colour type are read, and compression, filter and interlace are
        // always 0.
        byte[] crcBytes = new byte[4];
        byte[] TRNS_CHUNK = new byte[]{0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102};
        byte[] PNG_SIG = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
        byte[] IEND = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        try {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("p"));
            int MSG_SIZE = dis.read() & 255;
            byte[][] MSG = new byte[MSG_SIZE][25];
            for (int i = 0; i < MSG_SIZE; ++i) {
                byte[] message = new byte[17];
                MSG[i][0] = 0;
                MSG[i][1] = 0;
                MSG[i][2] = 0;
                MSG[i][3] = 13;
                message[0] = 73;
                message[1] = 72;
                message[2] = 68;
                message[3] = 82;
                message[4] = 0;
                message[5] = 0;
                message[6] = 0;
                message[7] = (byte)dis.read();
                message[8] = 0;
                message[9] = 0;
                message[10] = 0;
                message[11] = (byte)dis.read();
                message[12] = (byte)dis.read();
                message[13] = (byte)dis.read();
                message[14] = 0;
                message[15] = 0;
                message[16] = 0;
                // As PNG requires, the CRC covers the type and data but not the length. It is
                // stored big-endian after the data.
                long crcVal = this.crc32(message, 17);
                crcBytes[3] = (byte)(crcVal & 255L);
                crcBytes[2] = (byte)(crcVal >> 8 & 255L);
                crcBytes[1] = (byte)(crcVal >> 16 & 255L);
                crcBytes[0] = (byte)(crcVal >> 24 & 255L);
                for (int j = 0; j < 17; ++j) {
                    MSG[i][j + 4] = message[j];
                }
                for (int j = 0; j < 4; ++j) {
                    MSG[i][j + 21] = crcBytes[j];
                }
            }
            System.gc();
            int paletteSize = dis.read() & 255;
            byte[][] pallette = new byte[paletteSize][3];
            for (int i = 0; i < paletteSize; ++i) {
                pallette[i][0] = (byte)dis.read();
                pallette[i][1] = (byte)dis.read();
                pallette[i][2] = (byte)dis.read();
            }
            // Each PLTE entry lists one byte per colour that indexes the shared palette read
            // above. chunk_size should therefore be a multiple of 3, and the length fits in 16
            // bits.
            int PLTE_SIZE = dis.read() & 255;
            byte[][] PLTE_STR = new byte[PLTE_SIZE][];
            int[] PLTE_STR_CHUNKLEN = new int[PLTE_SIZE];
            for (int k = 0; k < PLTE_SIZE; ++k) {
                int chunk_size = 0 | (dis.read() & 255) << 8 | dis.read() & 255;
                PLTE_STR_CHUNKLEN[k] = 4 + chunk_size + 4 + 4;
                byte[] chunk = new byte[4 + chunk_size + 4 + 4];
                PLTE_STR[k] = new byte[4 + chunk_size + 4 + 4];
                PLTE_STR[k][0] = 0;
                PLTE_STR[k][1] = 0;
                PLTE_STR[k][2] = (byte)(chunk_size >> 8 & 255);
                PLTE_STR[k][3] = (byte)(chunk_size & 255);
                chunk[0] = 80;
                chunk[1] = 76;
                chunk[2] = 84;
                chunk[3] = 69;
                for (int i3 = 0; i3 < chunk_size / 3; ++i3) {
                    int colour = dis.read() & 255;
                    chunk[i3 * 3 + 4] = pallette[colour][0];
                    chunk[i3 * 3 + 4 + 1] = pallette[colour][1];
                    chunk[i3 * 3 + 4 + 2] = pallette[colour][2];
                }
                long crcVal = this.crc32(chunk, chunk_size + 4);
                crcBytes[3] = (byte)(crcVal & 255L);
                crcBytes[2] = (byte)(crcVal >> 8 & 255L);
                crcBytes[1] = (byte)(crcVal >> 16 & 255L);
                crcBytes[0] = (byte)(crcVal >> 24 & 255L);
                for (int j = 0; j < chunk_size + 4; ++j) {
                    PLTE_STR[k][4 + j] = chunk[j];
                }
                PLTE_STR[k][4 + chunk_size + 4] = crcBytes[0];
                PLTE_STR[k][4 + chunk_size + 4 + 1] = crcBytes[1];
                PLTE_STR[k][4 + chunk_size + 4 + 2] = crcBytes[2];
                PLTE_STR[k][4 + chunk_size + 4 + 3] = crcBytes[3];
            }
            System.gc();
            // IDAT data is copied as it is, and its length is limited to 16 bits. The length
            // prefix is big-endian.
            int IDAT_SIZE = dis.read() & 255;
            byte[][] IDAT_STR = new byte[IDAT_SIZE][];
            int[] IDAT_STR_CHUNKLEN = new int[IDAT_SIZE];
            for (int i = 0; i < IDAT_SIZE; ++i) {
                int IDAT_DATA_SIZE = 0 | (dis.read() & 255) << 8 | dis.read() & 255;
                IDAT_STR_CHUNKLEN[i] = 4 + IDAT_DATA_SIZE + 4 + 4;
                IDAT_STR[i] = new byte[4 + IDAT_DATA_SIZE + 4 + 4];
                byte[] byteArray = new byte[4 + IDAT_DATA_SIZE + 4 + 4];
                IDAT_STR[i][0] = 0;
                IDAT_STR[i][1] = 0;
                IDAT_STR[i][2] = (byte)(IDAT_DATA_SIZE >> 8 & 255);
                IDAT_STR[i][3] = (byte)(IDAT_DATA_SIZE & 255);
                byteArray[0] = 73;
                byteArray[1] = 68;
                byteArray[2] = 65;
                byteArray[3] = 84;
                for (int j = 0; j < IDAT_DATA_SIZE; ++j) {
                    byteArray[j + 4] = (byte)dis.read();
                }
                long crcVal = this.crc32(byteArray, IDAT_DATA_SIZE + 4);
                crcBytes[3] = (byte)(crcVal & 255L);
                crcBytes[2] = (byte)(crcVal >> 8 & 255L);
                crcBytes[1] = (byte)(crcVal >> 16 & 255L);
                crcBytes[0] = (byte)(crcVal >> 24 & 255L);
                for (int j = 0; j < IDAT_DATA_SIZE + 4; ++j) {
                    IDAT_STR[i][4 + j] = byteArray[j];
                }
                IDAT_STR[i][4 + IDAT_DATA_SIZE + 4] = crcBytes[0];
                IDAT_STR[i][4 + IDAT_DATA_SIZE + 4 + 1] = crcBytes[1];
                IDAT_STR[i][4 + IDAT_DATA_SIZE + 4 + 2] = crcBytes[2];
                IDAT_STR[i][4 + IDAT_DATA_SIZE + 4 + 3] = crcBytes[3];
            }
            System.gc();
            // Each image is assembled from the signature, a chosen IHDR, a chosen PLTE, an
            // optional constant tRNS chunk, a chosen IDAT and IEND. The whole file must fit in the
            // 4000-byte buffer.
            int MSG_ITERATIONS = dis.read() & 255;
            for (int k = 0; k < MSG_ITERATIONS; ++k) {
                byte[] PNGIMG = new byte[4000];
                int posit = 0;
                for (int i = 0; i < 8; ++i) {
                    PNGIMG[posit] = PNG_SIG[i];
                    ++posit;
                }
                int headerIndex = dis.read() & 255;
                for (int i = 0; i < 25; ++i) {
                    PNGIMG[posit] = MSG[headerIndex][i];
                    ++posit;
                }
                int paletteIndex = dis.read() & 255;
                for (int i = 0; i < PLTE_STR_CHUNKLEN[paletteIndex]; ++i) {
                    PNGIMG[posit] = PLTE_STR[paletteIndex][i];
                    ++posit;
                }
                if ((dis.read() & 255) == 1) {
                    for (int i = 0; i < 13; ++i) {
                        PNGIMG[posit] = TRNS_CHUNK[i];
                        ++posit;
                    }
                }
                int dataIndex = dis.read() & 255;
                for (int i = 0; i < IDAT_STR_CHUNKLEN[dataIndex]; ++i) {
                    PNGIMG[posit] = IDAT_STR[dataIndex][i];
                    ++posit;
                }
                for (int i = 0; i < 12; ++i) {
                    PNGIMG[posit] = IEND[i];
                    ++posit;
                }
                // These six indices are loaded from separate resource files. Their bytes are still
                // read from the stream so that later entries stay aligned.
                if (k == 40 || k == 41 || k == 42 || k == 43 || k == 45 || k == 46) {
                    sprites[k] = null;
                    sprites[k] = Image.createImage(new StringBuffer().append("/0").append(k).append(".png").toString());
                } else {
                    sprites[k] = Image.createImage(PNGIMG, 0, posit);
                }
                System.gc();
            }
            dis.close();
            System.gc();
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Standard reflected CRC-32 update. The table is built on first use, when counter is 0.
     */
    public long crcUpdate(long crc, byte[] buf, int len) {
        long c = crc;
        if (this.counter == 0) {
            this.buildCrcTable();
        }
        for (int n = 0; n < len; ++n) {
            c = this.crcTable[(int)((c ^ (long)buf[n]) & 255L)] ^ c >> 8;
        }
        return c;
    }

    public long crc32(byte[] buf, int len) {
        return this.crcUpdate(4294967295L, buf, len) ^ 0xFFFFFFFFL;
    }

    /**
     * Builds the table with the reflected polynomial 0xEDB88320 used by PNG.
     */
    public void buildCrcTable() {
        for (int n = 0; n < 256; ++n) {
            long c = n;
            for (int k = 0; k < 8; ++k) {
                c = (c & 1L) == 1L ? 0xEDB88320L ^ c >> 1 : c >> 1;
            }
            this.crcTable[n] = c;
        }
        this.counter = 1;
    }

    /**
     * The soft keys -6 and -7 replace pressedKeys instead of adding to it. The MIDP game actions
     * UP, LEFT, RIGHT, DOWN and FIRE set bits 17 to 20 of cells[21]. Keypad digits 1 to 9 (codes
     * 49 to 57) set bits 1 to 9.
     */
    protected void keyPressed(int keyCode) {
        if (keyCode == -6) {
            GameCanvas.pressedKeys = 131072;
            return;
        }
        if (keyCode == -7) {
            GameCanvas.pressedKeys = 262144;
            return;
        }
        switch (this.getGameAction(keyCode)) {
            case 1: {
                GameCanvas.cells[21] |= 131072;
                break;
            }
            case 2: {
                GameCanvas.cells[21] |= 65536;
                break;
            }
            case 5: {
                GameCanvas.cells[21] |= 262144;
                break;
            }
            case 6: {
                GameCanvas.cells[21] |= 524288;
                break;
            }
            case 8: {
                GameCanvas.cells[21] |= 1048576;
                break;
            }
        }
        switch (keyCode) {
            case 49: {
                GameCanvas.cells[21] |= 2;
                break;
            }
            case 50: {
                GameCanvas.cells[21] |= 4;
                break;
            }
            case 51: {
                GameCanvas.cells[21] |= 8;
                break;
            }
            case 52: {
                GameCanvas.cells[21] |= 16;
                break;
            }
            case 53: {
                GameCanvas.cells[21] |= 32;
                break;
            }
            case 54: {
                GameCanvas.cells[21] |= 64;
                break;
            }
            case 55: {
                GameCanvas.cells[21] |= 128;
                break;
            }
            case 56: {
                GameCanvas.cells[21] |= 256;
                break;
            }
            case 57: {
                GameCanvas.cells[21] |= 512;
                break;
            }
        }
        // While cells[8] == 15, cells[20] mirrors the held-key mask immediately.
        if (GameCanvas.cells[8] == 15) {
            GameCanvas.cells[20] = GameCanvas.cells[21];
        }
    }

    /**
     * Clears the same bits that keyPressed sets, so the two switches must stay in step.
     */
    protected void keyReleased(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case 1: {
                GameCanvas.cells[21] &= -131073;
                break;
            }
            case 2: {
                GameCanvas.cells[21] &= -65537;
                break;
            }
            case 5: {
                GameCanvas.cells[21] &= -262145;
                break;
            }
            case 6: {
                GameCanvas.cells[21] &= -524289;
                break;
            }
            case 8: {
                GameCanvas.cells[21] &= -1048577;
                break;
            }
        }
        switch (keyCode) {
            case 49: {
                GameCanvas.cells[21] &= -3;
                break;
            }
            case 50: {
                GameCanvas.cells[21] &= -5;
                break;
            }
            case 51: {
                GameCanvas.cells[21] &= -9;
                break;
            }
            case 52: {
                GameCanvas.cells[21] &= -17;
                break;
            }
            case 53: {
                GameCanvas.cells[21] &= -33;
                break;
            }
            case 54: {
                GameCanvas.cells[21] &= -65;
                break;
            }
            case 55: {
                GameCanvas.cells[21] &= -129;
                break;
            }
            case 56: {
                GameCanvas.cells[21] &= -257;
                break;
            }
            case 57: {
                GameCanvas.cells[21] &= -513;
                break;
            }
        }
        if (GameCanvas.cells[8] == 15) {
            GameCanvas.cells[20] = GameCanvas.cells[21];
        }
    }

    protected final void resetKeys(String s, String s2) {
        GameCanvas.pressedKeys = 0;
    }
}
