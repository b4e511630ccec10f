import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the one GameCanvas joins: the node pool, the key bits, isqrt and the CRC. */
public class RulesTest {

    static int[] cells = GameCanvas.cells;

    @BeforeClass
    public static void start() {
        BehindCheck.host();
    }

    static int field(int node, int k) {
        return cells[72 + node * 20 + k];
    }

    @Test
    public void nodePoolAllocatesFromTheFreeListAndUnlinks() {
        GameCanvas.initNodes();
        assertEquals(-1, cells[25]);
        assertEquals(0, cells[26]);
        assertEquals(-1, field(255, 19));
        cells[72 + 0 * 20 + 5] = 77;
        int a = GameCanvas.allocNode();
        int b = GameCanvas.allocNode();
        int c = GameCanvas.allocNode();
        assertEquals(0, a);
        assertEquals(0, field(a, 5));
        assertEquals(3, cells[26]);
        // the newest node heads the active list: c, b, a
        assertEquals(c, cells[25]);
        assertEquals(b, field(c, 19));
        assertEquals(c, field(b, 18));
        assertEquals(-1, field(c, 18));
        GameCanvas.removeNode(b);
        assertEquals(a, field(c, 19));
        assertEquals(c, field(a, 18));
        assertEquals(b, cells[26]);
        GameCanvas.removeNode(c);
        assertEquals(a, cells[25]);
        assertEquals(-1, field(a, 18));
        assertEquals(c, GameCanvas.allocNode());
    }

    @Test
    public void updateSpriteClonesLiveNodesIntoTheirLayerAndRemovesMarkedOnes() {
        GameCanvas.initNodes();
        GameCanvas.clearSlots();
        GameCanvas.flags[4] = true;
        int kept = GameCanvas.allocNode();
        cells[72 + kept * 20 + 11] = 17;
        cells[72 + kept * 20 + 1] = 10 << 16;
        cells[72 + kept * 20 + 3] = 2 << 16;
        cells[72 + kept * 20 + 7] = 202;
        cells[72 + kept * 20 + 17] = 3;
        int gone = GameCanvas.allocNode();
        cells[72 + gone * 20 + 11] = 18;
        cells[72 + gone * 20 + 13] = 1;
        GameCanvas.updateSprite();
        assertEquals(kept, cells[25]);
        assertEquals(-1, field(kept, 19));
        int copy = cells[5192 + 3];
        assertNotEquals(kept, copy);
        assertEquals(12 << 16, field(copy, 1));
        assertEquals(202, field(copy, 7));
        assertEquals(-1, field(copy, 19));
        GameCanvas.flags[4] = false;
    }

    @Test
    public void keysSetAndClearTheirBits() {
        GameCanvas canvas = BehindCheck.canvas;
        cells[8] = 8;
        cells[21] = 0;
        canvas.keyPressed(-6);
        assertEquals(0x20000, GameCanvas.pressedKeys);
        canvas.keyPressed(-7);
        assertEquals(0x40000, GameCanvas.pressedKeys);
        canvas.keyPressed(53);
        canvas.keyPressed(canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        assertEquals(0x100020, cells[21]);
        canvas.keyReleased(53);
        assertEquals(0x100000, cells[21]);
        canvas.keyReleased(canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        assertEquals(0, cells[21]);
        // in play the held keys follow at once
        cells[8] = 15;
        canvas.keyPressed(canvas.getKeyCode(javax.microedition.lcdui.Canvas.DOWN));
        assertEquals(0x80000, cells[20]);
        canvas.keyReleased(canvas.getKeyCode(javax.microedition.lcdui.Canvas.DOWN));
        assertEquals(0, cells[20]);
        canvas.resetKeys(null, null);
        assertEquals(0, GameCanvas.pressedKeys);
    }

    @Test
    public void isqrtRoundsDown() {
        assertEquals(3, GameCanvas.isqrt(10));
        assertEquals(4, GameCanvas.isqrt(16));
        assertEquals(0, GameCanvas.isqrt(0));
        assertEquals(0, GameCanvas.isqrt(-9));
        assertEquals(46340, GameCanvas.isqrt(Integer.MAX_VALUE));
    }

    @Test
    public void crcIsThePngCrc() {
        GameCanvas canvas = BehindCheck.canvas;
        assertEquals(0xCBF43926L, canvas.crc32("123456789".getBytes(), 9));
        // the IEND chunk's CRC, as loadImages writes it
        assertEquals(0xAE426082L, canvas.crc32("IEND".getBytes(), 4));
    }
}
