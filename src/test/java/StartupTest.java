import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** From a fresh start: the logos, the loading in state 4, then the demo set-up. */
public class StartupTest {

    @Test
    public void logosThenLoadingReachTheDemoWithEverySpriteLoaded() throws Exception {
        GameCanvas canvas = BehindCheck.host();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            BehindCheck.frames(1);
            assertEquals(2, canvas.logoScreen);
            assertNotNull(canvas.logo025);
            int logoFrames = 1 + BehindCheck.until(4, 60);
            assertTrue("logo frames " + logoFrames, logoFrames >= 38);
            assertNull(canvas.logo025);
            assertNotNull(canvas.panelfill);
            BehindCheck.until(6, 1);
        } finally {
            System.setOut(out);
        }
        String log = printed.toString();
        assertFalse(log, log.contains("Error!!!"));
        assertFalse(log, log.contains("CreateImage ERROR!"));
        Field field = GameCanvas.class.getDeclaredField("sprites");
        field.setAccessible(true);
        Image[] sprites = (Image[]) field.get(null);
        for (int i = 0; i < 254; i++) {
            assertNotNull("sprite " + i, sprites[i]);
        }
        assertEquals(8, sprites[5].getWidth());
        assertEquals(16, sprites[42].getWidth());
        assertEquals(96, sprites[43].getWidth());
    }
}
