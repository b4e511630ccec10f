/*
 * Runs a whole MIDP game on one full-screen canvas: run() repaints without end, and each paint
 * call moves the state machine in cells[8] forward by one frame, then busy-waits so frames stay at
 * least 120 ms apart. Nearly all state lives in the shared int table cells. It holds counters, a
 * 256-node pool of 20-cell records chained into a live list, ten per-layer draw lists, two shot
 * slots, the player block and tables loaded from data.bin. In each play frame updateSprite moves
 * every live node and tests contact, then copies the drawable nodes into layer lists, which paint
 * draws and frees. Key handlers only set bits that paint reads later, and the image and data loads
 * run in states 0 and 4, before any state that draws sprites.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

class GameCanvas extends Canvas implements Runnable
{

    /**
     * Global state table shared by every method. Low indices are single counters, modes and
     * cursors. Cells 72 to 5191 are the node pool: 256 nodes of 20 cells (0 x, 1 y, 2 x speed, 3 y
     * speed, 4 and 5 last frame's x and y, 7 sprite base, 8 frame offset, 11 kind, 12 state, 13
     * timer, 14 partner node, 17 draw layer, 18 and 19 list links). Cells 5192 to 5201 head the
     * layer lists, the shot slots and player block start at 5202, and cells 5259 to 8100 come from
     * data.bin. Positions and speeds are 16.16 fixed point, so shifting right by 16 gives pixels.
     */
    public static int cells[] = new int[8101];
    /**
     * flags[2] pauses play and flags[4] marks a stage as ending. flags[1] stops spawnNodes while a
     * kind 10 walker is out, and flags[0] asks spawnNodes to leave grouped mode when its pattern
     * ends. The stage setup only resets flags[3].
     */
    public static boolean flags[] = new boolean[5];
    /**
     * [0] is the time the current frame started, copied from [1] at the top of paint. [1] is the
     * latest clock reading taken by the frame limiter.
     */
    public static long frameTimes[] = new long[2];
    /**
     * Filled by loadImages, one slot per packed image in pack order. Slots 0 to 9 serve as the
     * digit images: the HUD code indexes them by a digit's value.
     */
    private static Image sprites[] = new Image[0xfe];
    private static InputStream inStream;
    private static OutputStream outStream;
    public static String labels[];
    private static Font font;
    /**
     * The Graphics from the latest paint call. It is static so that updateSprite and drawRow,
     * which run inside paint, draw on the same frame.
     */
    private static Graphics g;
    /**
     * Shared random source. Callers write (nextInt() >>> 1) % n: the unsigned shift makes the
     * number non-negative, so the result is always in 0 to n - 1.
     */
    private static Random roll = new Random();
    /**
     * Current music player. Each new track first stops and closes this one, and every call on it
     * sits inside a catch block.
     */
    private Player player;
    private InputStream midiStream;
    /**
     * True until run() has made this canvas the current display once. run() clears it under the
     * same lock that paint holds.
     */
    public boolean running = true;
    public final static Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Logo sequence counter for state 0. 0 means the logo images are not loaded yet, 1 to 39
     * counts frames of the sequence, and -1 means the sequence is over and the loading screen
     * follows.
     */
    public int logoScreen = 0;
    public Image logo025 = null;
    public Image logo050 = null;
    public Image logo075 = null;
    public Image logo100 = null;
    public Image sohuLogo = null;
    public Image CMCCLogo = null;
    public Image demofill = null;
    public Image menufill = null;
    public Image panelfill = null;
    public Image imgHelpText2 = null;
    public Image menuHand = null;
    private static Image imgTitleImg = null;
    private static Image imgCRImg = null;
    private static Image imgStartImage = null;
    private static Image imgOptionImage = null;
    private static Image imgHelpImage = null;
    private static Image imgExitImage = null;
    private static Image imgSoundImage = null;
    private static Image imgOnImage = null;
    private static Image imgOffImage = null;
    private static Image imgDiffImage = null;
    private static Image imgEasyImage = null;
    private static Image imgNormalImage = null;
    private static Image imgHardImage = null;
    private static Image imgBackImage = null;
    private static Image imgPauseImage = null;
    private static Image imgHelpText = null;
    private static Image imgGameOverImage = null;
    private static Image imgLoadingImage = null;
    /**
     * 1 plays music, 0 silences it. Every start and stop of the player checks this value first.
     */
    private static int soundOn = 1;
    /**
     * One table value per byte value for crcUpdate. The values are held in longs so they stay
     * unsigned 32-bit numbers.
     */
    private long crcTable[] = new long[256];
    /**
     * 0 until buildCrcTable has filled the table. crcUpdate checks it on every call.
     */
    private int crcTableBuilt = 0;
    public static Command runCommand;
    public static Command exitCommand;
    /**
     * Soft-key state written by keyPressed. Menus read 0x20000 as confirm and 0x40000 as back,
     * then set it to 0, so one press is acted on once.
     */
    public static int pressedKeys;
    public MIDlet midlet;

    /**
     * Turns on full-screen mode before reading the size, so cells[11] and cells[12] hold the whole
     * canvas. cells[13] and cells[14] centre a 240 by 240 play area, which the draw calls add to
     * their coordinates: a 240 by 320 screen gives offsets 0 and 40.
     */
    public GameCanvas(MIDlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
        cells[11] = getWidth();
        cells[12] = getHeight();
        cells[13] = (cells[11] - 240) / 2;
        cells[14] = (cells[12] - 240) / 2;
    }
    /**
     * Endless render loop. The first pass makes this canvas current. After that each pass requests
     * a repaint, and serviceRepaints blocks until paint returns, so one frame is painted per pass
     * and the 120 ms wait at the end of paint sets the pace.
     */
    public void run() {
        do
        {
            // Uses the same monitor as the synchronized paint, so the display switch never
            // overlaps a frame that is being painted.
            synchronized (this)
            {
                if (running)
                {
                    GameMidlet.display.setCurrent(this);
                    running = false;
                }
            }
            repaint();
            serviceRepaints();
        }while (true);
    }
    /**
     * Advances the game by one frame and draws it. Inside the switch on cells[8], break frameDone
     * goes straight to the frame limiter. break sceneSetup (states 6, 11 and 16) goes to the
     * script setup after the inner block. A plain break out of the switch (states 13 and 14) runs
     * the stage setup, which then enters play in state 15.
     */
    public synchronized void paint(Graphics gr) {
        // Kept so that updateSprite and drawRow, which are called from inside this method, draw on
        // this frame.
        GameCanvas.g = gr;
        // Frame counter used for blinking. A test such as cells[10] % 12 < 6 shows an image for 6
        // frames and hides it for the next 6.
        cells[10]++;
        // The clock reading that ended the previous frame's wait becomes this frame's start time.
        frameTimes[0] = frameTimes[1];
        System.gc();
        if(cells[8] == 0)
        {
            g.setColor(0xffffff);
            // The fill starts 40 px above and to the left of the play area and is 320 px square,
            // so it also clears the margins of a 240 by 320 screen. The colour is white for the
            // logo state, black for states 1 to 6 and 0x97 for all later states.
            g.fillRect(-40 + cells[13], -40 + cells[14], 320, 320);
        } else
        if(cells[8] <= 6)
        {
            g.setColor(0);
            g.fillRect(-40 + cells[13], -40 + cells[14], 320, 320);
        } else
        {
            g.setColor(0x97);
            g.fillRect(-40 + cells[13], -40 + cells[14], 320, 320);
        }
        // The score header is drawn in every state from 7 on, except options (9) and help (10).
        // The high score follows the score upward, so the two are equal exactly when the current
        // game has reached the best score. The game-over code relies on this before it saves.
        if(cells[8] >= 7 && cells[8] != 9 && cells[8] != 10)
        {
            if(cells[5] >= cells[6])
                cells[6] = cells[5];
            // The caption sprites[38] blinks: it shows while cells[10] % 12 is 0 to 5.
            if(cells[10] % 12 < 6)
                try {
                    g.drawImage(sprites[38], 26 + cells[13], 0 + cells[14], 0);
                }
                catch(Exception e) {
                }
            // Six-digit score, using a divisor that starts at 100000 and drops tenfold per digit.
            // A leading digit is skipped while the score is below its divisor, but positions 4 and
            // 5 are always drawn. A score of 350 shows as 350, and a score of 5 shows as 05.
            cells[55] = 100000;
            for(int digit = 0; digit < 6; digit++)
            {
                if(cells[5] >= cells[55] || digit >= 4)
                    try {
                        // sprites[60] goes under each digit image as its backing.
                        g.drawImage(sprites[60], 10 + digit * 8 + cells[13], 9 + cells[14], 0);
                        g.drawImage(sprites[0 + cells[5] / cells[55] % 10], 10 + digit * 8 + cells[13], 9 + cells[14], 0);
                    }
                    catch(Exception e) {
                    }
                cells[55] /= 10;
            }

        }
        frameDone:
        {
            sceneSetup:
            {
                switch (cells[8]) {
                    case 0:
                        // cells[2] = 0 keeps the frame limiter active, and cells[0] = 1 selects
                        // the middle of the three difficulty values that the options screen cycles
                        // through.
                        cells[2] = 0;
                        cells[0] = 1;
                        // The stored value is in tens. A stored 0 falls back to 10000 as the high
                        // score. Game over writes it back divided by 10.
                        cells[6] = accessPad(true, 0, 1) * 10;
                        if(cells[6] == 0)
                            cells[6] = 10000;
                        // Loads the logo images once. If any load throws, logoScreen stays 0 and
                        // the load runs again on the next frame.
                        if(logoScreen == 0)
                            try
                            {
                                logo025 = Image.createImage("/logo_025.png");
                                logo050 = Image.createImage("/logo_050.png");
                                logo075 = Image.createImage("/logo_075.png");
                                sohuLogo = Image.createImage("/sohu.png");
                                logo100 = Image.createImage("/logo_100.png");
                                CMCCLogo = Image.createImage("/cmcc.png");
                                logoScreen = 1;
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }
                        if(logoScreen > 0)
                        {
                            // One step per frame. The first logo shows while the counter is 2 to 9
                            // (8 frames), the second for 10 frames, and then the four fade images
                            // logo025 to logo100 for 5 frames each. At 40 the sequence ends, after
                            // about 4.6 seconds at the minimum frame time of 120 ms.
                            logoScreen++;
                            if(logoScreen < 10)
                                g.drawImage(CMCCLogo, 32 + cells[13], 16 + cells[14], 0);
                            if(logoScreen >= 10 && logoScreen < 20)
                                g.drawImage(sohuLogo, 32 + cells[13], 16 + cells[14], 0);
                            if(logoScreen >= 20 && logoScreen < 25)
                                g.drawImage(logo025, 36 + cells[13], 103 + cells[14], 0);
                            if(logoScreen >= 25 && logoScreen < 30)
                                g.drawImage(logo050, 36 + cells[13], 103 + cells[14], 0);
                            if(logoScreen >= 30 && logoScreen < 35)
                                g.drawImage(logo075, 36 + cells[13], 103 + cells[14], 0);
                            if(logoScreen >= 35 && logoScreen < 40)
                                g.drawImage(logo100, 36 + cells[13], 103 + cells[14], 0);
                            if(logoScreen == 40)
                                logoScreen = -1;
                        }
                        if(logoScreen == -1)
                        {
                            try
                            {
                                // Draws the loading image on this frame, the last one before state
                                // 4 runs its longer loads. The logo references are then dropped so
                                // the collector can reclaim the memory.
                                imgLoadingImage = Image.createImage("/qidong.png");
                                g.setColor(0);
                                g.fillRect(-40 + cells[13], -40 + cells[14], 320, 320);
                                g.drawImage(imgLoadingImage, 70 + cells[13], 115 + cells[14], 0);
                                demofill = Image.createImage("/demofill.png");
                                menufill = Image.createImage("/titlefill.png");
                                panelfill = Image.createImage("/stagefill.png");
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }
                            cells[8] = 4;
                            logo025 = null;
                            logo050 = null;
                            logo075 = null;
                            sohuLogo = null;
                            logo100 = null;
                            CMCCLogo = null;
                        }
                        break frameDone;

                    // Runs once. It rebuilds the sprite table from the pack, loads the menu and
                    // text images, and then fills cells 5259 to 8100 from data.bin. Each group has
                    // its own catch, so a failed image load does not stop the data load.
                    case 4:
                    {
                        int dataIndex = 0;
                        loadImages();
                        try
                        {
                            imgTitleImg = Image.createImage("/title.png");
                            imgCRImg = Image.createImage("/cr.png");
                            imgStartImage = Image.createImage("/start.png");
                            imgOptionImage = Image.createImage("/option.png");
                            imgHelpImage = Image.createImage("/help.png");
                            imgExitImage = Image.createImage("/exit.png");
                            imgSoundImage = Image.createImage("/sound.png");
                            imgOnImage = Image.createImage("/on.png");
                            imgOffImage = Image.createImage("/off.png");
                            imgDiffImage = Image.createImage("/diffcult.png");
                            imgEasyImage = Image.createImage("/easy.png");
                            imgNormalImage = Image.createImage("/normal.png");
                            imgHardImage = Image.createImage("/hard.png");
                            imgBackImage = Image.createImage("/back.png");
                            imgPauseImage = Image.createImage("/pause.png");
                            imgHelpText = Image.createImage("/helptext.png");
                            imgGameOverImage = Image.createImage("/gameover.png");
                            imgHelpText2 = Image.createImage("/helptext2.png");
                            menuHand = Image.createImage("/arrow.png");
                        }
                        catch(Exception e)
                        {
                            System.out.println("CreateImage ERROR!");
                        }
                        // The buffer is larger than the 5684 bytes (2842 values) that the loop
                        // below reads from it.
                        byte data[] = new byte[16202];
                        try
                        {
                            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/data.bin"));
                            stream.read(data);
                            stream.close();
                        }
                        catch(Exception e)
                        {
                            System.out.println("LoadDATA ERROR!");
                        }
                        // big-endian 16-bit values fill the table from index 5259 on
                        for(int k = 5259; k < 8101; k++)
                        {
                            // The (short) cast sign-extends the high byte before the low byte is
                            // ORed in, so the values are signed. Bytes FF FF give (short)0xFF00 =
                            // -256, and -256 | 0xFF = -1. The -1 list terminators in the tables
                            // are stored this way.
                            cells[k] = (short)((data[dataIndex * 2] & 0xff) << 8);
                            cells[k] |= data[dataIndex * 2 + 1] & 0xff;
                            dataIndex++;
                        }

                        System.gc();
                        // State 6 resets the game variables and starts the demo script.
                        cells[8] = 6;
                        break frameDone;
                    }

                    // Draws one of two fixed text pages, chosen by cells[68]. Its rows are offset
                    // vertically by cells[15] instead of cells[14], and it leaves cells[8]
                    // unchanged.
                    case 5:
                        g.setColor(0xffff00);
                        if(cells[68] == 0)
                        {
                            g.drawString("** \ufffdF\ufffd\ufffd\ufffd\ufffd\ufffds **", 36 + cells[13], 24 + cells[15], 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffdp\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 24 + cells[13], 72 + cells[15], 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 60 + cells[13], 96 + cells[15], 0);
                            g.drawString("\u559c\u79fb\ufffd\ufffd\ufffd\ufffd\ufffdo\ufffd^\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 0 + cells[13], 120 + cells[15], 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdm\ufffdF\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 0 + cells[13], 144 + cells[15], 0);
                        } else
                        {
                            g.drawString("** \ufffdN\ufffd\ufffd\u918b\ufffd **", 42 + cells[13], 24 + cells[15], 0);
                            g.drawString("\ufffd\ufffd\ufffdM\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdx", 0 + cells[13], 72 + cells[15], 0);
                            g.drawString("\ufffd\ufffd\ufffds\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd", 0 + cells[13], 96 + cells[15], 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdN\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 0 + cells[13], 120 + cells[15], 0);
                            g.drawString("\u78a7\u54d3\ufffd\ufffd\ufffd\u7766\u8579\u8487\u6fb3\ufffd\ufffd\ufffd\ufffd\ufffd", 0 + cells[13], 144 + cells[15], 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 84 + cells[13], 168 + cells[15], 0);
                        }
                        g.setColor(0xffffff);
                        g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffdL\ufffd[:\ufffdI\ufffd\ufffd", 42 + cells[13], 192 + cells[15], 0);
                        break frameDone;

                    // New-game reset that runs before the demo. cells[29] = -1 makes the first
                    // stage init, which increments it, start at stage 0. cells[4] = 2 sets the
                    // lives and cells[5] = 0 clears the score. break sceneSetup then reaches the
                    // script setup, whose default branch starts demo script 17 in state 7.
                    case 6:
                        System.out.println("DEMO START");
                        cells[29] = -1;
                        cells[28] = 0;
                        cells[38] = 0;
                        cells[4] = 2;
                        cells[5] = 0;
                        cells[56] = 0;
                        flags[2] = false;
                        break sceneSetup;

                    // States 7, 12 and 17 play the scripted scenes, with scene types 4, 5 and 6.
                    // Each frame runs the node updates, then draws the ground band, the scene's
                    // tile list, an overlay for the state and the layer lists. The scene ends when
                    // the tracked node cells[54] reaches state 99.
                    case 7:
                    case 12:
                    case 17:
                        // updateSprite runs before any node is drawn, because its last pass fills
                        // the layer lists that are drawn below.
                        updateSprite();
                        g.setColor(0xb80000);
                        // A filled band with 14 copies of sprites[216], 16 px apart, covers the
                        // 224-px width from y 172.
                        g.fillRect(0 + cells[13], 174 + cells[14], 224, 13);
                        for(int i = 0; i < 14; i++)
                            try
                            {
                                g.drawImage(sprites[216], i * 16 + cells[13], 172 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error1!!!" + e);
                            }

                        // Tile list for the current scene: the entry at 7221 + cells[9],
                        // halved, is the start offset relative to 7221. Records are 4 ints (x, y,
                        // sprite), and the list ends at the first record whose sprite is -1.
                        for(int tile = 0; cells[7221 + cells[7221 + cells[9]] / 2 + tile * 4 + 2] != -1; tile++)
                            try
                            {
                                g.drawImage(sprites[cells[7221 + cells[7221 + cells[9]] / 2 + tile * 4 + 2]], cells[7221 + cells[7221 + cells[9]] / 2 + tile * 4 + 0] + cells[13], cells[7221 + cells[7221 + cells[9]] / 2 + tile * 4 + 1] + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error2!!!" + e);
                            }
                        switch(cells[8])
                        {
                        case 7:
                            // Demo overlay: the sprites at 188 and 189 trade places whenever
                            // cells[50] toggles, because one is drawn at 188 + cells[50] and the
                            // other at 188 + (1 - cells[50]).
                            g.drawImage(demofill, 221 + cells[13], 140 + cells[14], 0);
                            try
                            {
                                g.drawImage(sprites[188 + cells[50]], 192 + cells[13], 132 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error3!!!" + e);
                            }
                            try
                            {
                                g.drawImage(sprites[188 + (1 - cells[50])], 208 + cells[13], 132 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error4!!!" + e);
                            }
                            break;

                        case 12:
                            g.drawImage(menufill, 221 + cells[13], 68 + cells[14], 0);
                            // Field 14 of the tracked node (cells[54]) holds another node
                            // index, whose field 12 is read here.
                            if(cells[72 + cells[72 + cells[54] * 20 + 14] * 20 + 12] != 0 && cells[10] % 8 <= 3)
                                try
                                {
                                    g.drawImage(sprites[43], 73 + cells[13], 108 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error5!!!" + e);
                                }
                            // Shown once the tracked node's x reaches 48 px (0x300000 in 16.16).
                            if(cells[72 + cells[54] * 20 + 0] >= 0x300000)
                                try
                                {
                                    g.drawImage(sprites[46], 113 + cells[13], 44 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error6!!!" + e);
                                }
                            break;

                        case 17:
                            g.drawImage(demofill, 221 + cells[13], 140 + cells[14], 0);
                            try
                            {
                                // cells[70] is drawn as two digits, tens then units. State 16 caps
                                // it at 99, so two digits are enough.
                                g.drawImage(sprites[0 + cells[70] / 10], 97 + cells[13], 212 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error7!!!" + e);
                            }
                            try
                            {
                                g.drawImage(sprites[0 + cells[70] % 10], 105 + cells[13], 212 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error8!!!" + e);
                            }
                            break;
                        }
                        // In state 17 the pair at 82 and 83 is not drawn and cells[50] does not
                        // toggle.
                        if(cells[8] != 17)
                        {
                            cells[49]++;
                            if(cells[49] >= 2)
                            {
                                cells[49] = 0;
                                // Toggles cells[50] between 0 and 1 every second frame. The
                                // pair of sprites at 82 and 83 alternates.
                                cells[50] = ++cells[50] % 2;
                            }
                            // While the tracked node is in state 4 the pair stays on its first
                            // image.
                            if(cells[72 + cells[54] * 20 + 12] == 4)
                                cells[50] = 0;
                            try
                            {
                                g.drawImage(sprites[82 + cells[50]], 184 + cells[13], 156 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error9!!!" + e);
                            }
                            try
                            {
                                g.drawImage(sprites[82 + cells[50]], 200 + cells[13], 156 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error10!!!" + e);
                            }
                        }

                        // draw each layer's list of nodes, returning them to the free list
                        for(int layer = 9; layer >= 0; layer--)
                        {
                            // Lists run from layer 9 down to layer 0, so nodes on lower layer
                            // numbers are drawn later and appear in front.
                            for(int node = cells[5192 + layer]; node != -1;)
                            {
                                // The link has to be read before the code below overwrites field 19
                                // to push the node onto the free list.
                                int next = cells[72 + node * 20 + 19];
                                try
                                {
                                    // A node's image is its sprite base (field 7) plus its frame
                                    // offset (field 8), drawn at its 16.16 position shifted down
                                    // to whole pixels.
                                    g.drawImage(sprites[cells[72 + node * 20 + 7] + cells[72 + node * 20 + 8]], (cells[72 + node * 20 + 0] >> 16) + cells[13], (cells[72 + node * 20 + 1] >> 16) + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error11!!!" + e);
                                }
                                // After drawing, the node goes back to the free list headed by
                                // cells[26]. A node is therefore live for one frame unless it
                                // is queued again.
                                cells[72 + node * 20 + 19] = cells[26];
                                cells[26] = node;
                                node = next;
                            }

                            // The head can be cleared because every node of the list has just gone
                            // back to the free list.
                            cells[5192 + layer] = -1;
                        }

                        // The tracked node reaching state 99 ends the scene. The demo goes to the
                        // title menu (8), and the intro (12) and the state 17 scene both go to
                        // stage init (13).
                        if(cells[72 + cells[54] * 20 + 12] == 99)
                            switch(cells[8])
                            {
                            case 7:
                                cells[57] = -1;
                                cells[58] = -1;
                                cells[8] = 8;
                                break;

                            case 12:
                                cells[8] = 13;
                                break;

                            case 17:
                                cells[8] = 13;
                                break;
                            }
                        break frameDone;

                    // Title menu with four items (start, options, help, exit), selected by cursor
                    // cells[56]. Each action clears the bits it used from cells[21], so a held key
                    // moves the cursor once per press: the key handlers only change bits when a
                    // key goes down or up.
                    case 8:
                        try
                        {
                            g.drawImage(imgTitleImg, 70 + cells[13], 55 + cells[14], 0);
                            g.drawImage(imgCRImg, (getWidth() - imgCRImg.getWidth()) / 2 + cells[13], 220 + cells[14], 0);
                            g.drawImage(imgStartImage, 100 + cells[13], 120 + cells[14], 0);
                            g.drawImage(imgOptionImage, 100 + cells[13], 140 + cells[14], 0);
                            g.drawImage(imgHelpImage, 100 + cells[13], 160 + cells[14], 0);
                            g.drawImage(imgExitImage, 100 + cells[13], 180 + cells[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println("Error!!!" + e);
                        }
                        // cells[21] holds key bits, and any bit in 0x80380 moves the cursor
                        // one item down the menu.
                        if((cells[21] & 0x80380) != 0)
                        {
                            cells[56] = ++cells[56] % 4;
                            cells[21] &= ~0x80380;
                        }
                        if((cells[21] & 0x2000e) != 0)
                        {
                            // Adding 3 mod 4 steps back one item, so cursor 0 goes to 3.
                            cells[56] = (cells[56] + 3) % 4;
                            cells[21] &= ~0x2000e;
                        }
                        try
                        {
                            // Two markers flank the selected item, 20 px apart per row from y 122.
                            g.drawImage(sprites[196], 76 + cells[13], 122 + cells[56] * 20 + cells[14], 0);
                            g.drawImage(sprites[196], 156 + cells[13], 122 + cells[56] * 20 + cells[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println("Error!!!" + e);
                        }
                        // Confirm comes from fire or key 5 in cells[21], or from the left soft key
                        // in pressedKeys.
                        if((cells[21] & 0x100020) != 0 || (pressedKeys & 0x20000) != 0)
                        {
                            // Item 0 starts a game (state 11), 1 opens options (9), 2 shows help
                            // (10), and 3 calls destroyApp(false) on GameMidlet.instance.
                            switch(cells[56])
                            {
                            case 0:
                                cells[8] = 11;
                                break;

                            case 1:
                                cells[8] = 9;
                                break;

                            case 2:
                                cells[8] = 10;
                                break;

                            case 3:
                                try
                                {
                                    GameMidlet.instance.destroyApp(false);
                                }
                                catch(Throwable e)
                                {
                                    System.out.println(e);
                                }
                                break;
                            }
                            cells[56] = 0;
                            // ~0x100020 clears exactly the confirm bits tested above, so one
                            // press is acted on only once.
                            cells[21] &= 0xffefffdf;
                            pressedKeys = 0;
                        }
                        break frameDone;

                    case 9:
                        g.drawImage(imgOptionImage, 97 + cells[13], 36 + cells[14], 0);
                        g.drawImage(imgSoundImage, 60 + cells[13], 70 + cells[14], 0);
                        g.drawImage(imgDiffImage, 60 + cells[13], 110 + cells[14], 0);
                        g.drawImage(imgBackImage, 60 + cells[13], 150 + cells[14], 0);
                        try
                        {
                            // A single marker, 40 px per row from y 75, beside the sound,
                            // difficulty and back items.
                            g.drawImage(sprites[196], 46 + cells[13], 75 + cells[14] + cells[56] * 40, 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println("Error!!!" + e);
                        }
                        if((cells[21] & 0x80380) != 0)
                        {
                            cells[56]++;
                            cells[21] &= ~0x80380;
                        }
                        if((cells[21] & 0x2000e) != 0)
                        {
                            // Adding 2 mod 3 (applied below) steps back one of three items.
                            cells[56] += 2;
                            cells[21] &= ~0x2000e;
                        }
                        // Wraps the cursor into 0 to 2 after either step.
                        cells[56] %= 3;
                        // The back soft key returns to the title from any item.
                        if((pressedKeys & 0x40000) != 0)
                        {
                            pressedKeys = 0;
                            cells[56] = 0;
                            cells[8] = 8;
                        }
                        if((cells[21] & 0x100020) != 0 || (pressedKeys & 0x20000) != 0)
                        {
                            // Item 0 toggles sound: switching it off stops and closes the player,
                            // and switching it on only sets the flag, so music comes back with the
                            // next track that starts. Item 1 cycles difficulty through 0, 1 and 2,
                            // and item 2 returns to the title.
                            if(cells[56] == 0)
                            {
                                if(soundOn == 1)
                                {
                                    soundOn = 0;
                                    try
                                    {
                                        player.stop();
                                        player.close();
                                    }
                                    catch(Exception e) { }
                                } else
                                    soundOn = 1;
                            } else
                            if(cells[56] == 1)
                                cells[0] = ++cells[0] % 3;
                            else
                            {
                                cells[56] = 0;
                                cells[8] = 8;
                            }
                            cells[21] &= 0xffefffdf;
                            pressedKeys = 0;
                        }
                        if(soundOn == 1)
                        {
                            g.drawImage(imgOnImage, 140 + cells[13], 70 + cells[14], 0);
                        } else
                        {
                            g.drawImage(imgOffImage, 140 + cells[13], 70 + cells[14], 0);
                        }
                        // Shows the difficulty image for cells[0]: 0, 1 or 2.
                        if(cells[0] == 0)
                            g.drawImage(imgEasyImage, 140 + cells[13], 110 + cells[14], 0);
                        else
                        if(cells[0] == 1)
                            g.drawImage(imgNormalImage, 140 + cells[13], 110 + cells[14], 0);
                        else
                        if(cells[0] == 2)
                            g.drawImage(imgHardImage, 140 + cells[13], 110 + cells[14], 0);
                        break frameDone;

                    case 10:
                        g.setColor(151);
                        g.setClip(0 , -40 , 240 , 360);
                        g.fillRect(0 + cells[13], -40 + cells[14], 240, 360);
                        // cells[56] serves as the page number here. Left or key 4 shows page 0,
                        // right or key 6 shows page 1, and fire, key 5 or the back soft key return
                        // to the title with the page reset.
                        if(cells[56] == 0)
                            g.drawImage(imgHelpText, 0 + cells[13], 0 + cells[14], 0);
                        else
                        if(cells[56] == 1)
                            g.drawImage(imgHelpText2, 0 + cells[13], 0 + cells[14], 0);
                        if((cells[21] & 0x10010) != 0)
                        {
                            cells[56] = 0;
                            // The mask clears bits 0x10010; the one below clears bits 0x40040.
                            cells[21] &= 0xfffeffef;
                        }
                        if((cells[21] & 0x40040) != 0)
                        {
                            cells[56] = 1;
                            cells[21] &= 0xfffbffbf;
                        }
                        if((cells[21] & 0x100020) != 0 || (pressedKeys & 0x40000) != 0)
                        {
                            cells[56] = 0;
                            cells[8] = 8;
                            cells[21] &= 0xffefffdf;
                            pressedKeys = 0;
                        }
                        break frameDone;

                    // Game start (11) and the state 16 script go straight to the script setup that
                    // follows the inner block.
                    case 11:
                    case 16:
                        break sceneSetup;

                    // Stage init. It counts the stage in cells[29] and derives the level
                    // cells[28], cells[38] and the scene type cells[9] from it. The plain break at
                    // the end leads into the stage setup shared with state 14, and that setup
                    // enters play.
                    case 13:
                        cells[29]++;
                        System.out.println("STAGE_INIT :" + cells[29]);
                        cells[37] = 0;
                        cells[70] = 2;
                        cells[51] = 0x380000;
                        cells[71] = 0;
                        // Every third stage shares its level with the next one, so stages 0 to 6
                        // get levels 0, 1, 2, 2, 3, 4, 4. The scene type follows stage % 3, except
                        // that every sixth stage (5, 11, ...) becomes type 3.
                        cells[28] = cells[29] / 3 * 2 + cells[29] % 3;
                        cells[38] = cells[29] / 3;
                        cells[9] = cells[29] % 3;
                        if((cells[29] + 1) % 6 == 0)
                            cells[9] = 3;
                        // Adds one life, up to 5, in the type 0 or 1 stage of each level whose
                        // number plus 1 is a multiple of 3. Stage 3 (level 2, type 0) is the first
                        // such stage.
                        if((cells[28] + 1) % 3 == 0 && cells[9] <= 1 && cells[4] < 5)
                            cells[4]++;
                        // cells[7] is level / 4, capped at 2.
                        cells[7] = cells[28] / 4;
                        if(cells[7] > 2)
                            cells[7] = 2;
                        cells[30] = 0;
                        // cells[27] = 1 starts levels 0, 2 and 5 in grouped spawn mode, which
                        // spawnNodes and updateStage switch in and out of.
                        cells[27] = 0;
                        if(cells[28] == 0 || cells[28] == 2 || cells[28] == 5)
                            cells[27] = 1;
                        // cells[31] is the number of walkers still to clear: 32 at level 0, 40 at
                        // levels 1 and 2, and 48 after that. Scene types 2 and 3 set it to 15 in
                        // the setup.
                        cells[31] = 48;
                        if(cells[28] == 0)
                            cells[31] = 32;
                        else
                        if(cells[28] <= 2)
                            cells[31] = 40;
                        break;

                    // Retry after a lost life. It skips the stage counter of state 13, so the same
                    // stage is set up again.
                    case 14:
                        break;

                    // Play state. Unless paused, a frame runs in this order: counters, steering,
                    // hold and fire (phase 0 only), the player phase, shots, lane spawns and
                    // spawnNodes, updateSprite, and the ending check. Drawing and the pause menu
                    // run on every frame, paused or not.
                    case 15:
                    {
                        g.drawImage(panelfill, 221 + cells[13], 52 + cells[14], 0);
                        if(!flags[2])
                        {
                            g.setFont(menuFont);
                            g.setColor(0xffffff);
                            // Drawn at absolute coordinates, without the cells[13] and cells[14]
                            // offsets.
                            g.drawString("Menu", 200, 280, 0);
                            // The back soft key pauses the game: the music stops and the pause
                            // cursor starts on its first item.
                            if((pressedKeys & 0x40000) != 0)
                            {
                                cells[56] = 0;
                                if(soundOn == 1)
                                    try
                                    {
                                        player.stop();
                                    }
                                    catch(Exception e) { }
                                resetKeys("Back", "OK");
                                flags[2] = true;
                            }
                            // Per-frame countdowns: the shot cooldown cells[41], the spawn delay
                            // cells[24] (which is also the ending wait once flags[4] is set), and
                            // the hold cooldown cells[69].
                            cells[41]--;
                            cells[24]--;
                            cells[69]--;
                            // Phase 0 (cells[5242]) is the only phase where input steers the
                            // player. Once the ending flag flags[4] is set, input is ignored.
                            if(cells[5242] == 0 && !flags[4])
                            {
                                // Each raw key bit in cells[20] ORs in a wider mask, so one
                                // key also counts under the direction groups tested below.
                                if((cells[20] & 2) != 0)
                                    cells[20] |= 0x3001e;
                                // For example key 1 (bit 2) adds 0x3001e, which holds the up
                                // action and keys 1 to 3 (the up group 0x2000e) plus the left
                                // action and key 4.
                                if((cells[20] & 8) != 0)
                                    cells[20] |= 0x6004e;
                                if((cells[20] & 0x200) != 0)
                                    cells[20] |= 0xc03c0;
                                if((cells[20] & 0x80) != 0)
                                    cells[20] |= 0x90390;
                                // While any up-group bit is held the player rises 6 px per frame,
                                // stopping at 54 px (0x360000).
                                if((cells[20] & 0x2000e) != 0)
                                {
                                    cells[5231] -= 0x60000;
                                    cells[47]++;
                                    if(cells[5231] <= 0x360000)
                                        cells[5231] = 0x360000;
                                }
                                // The down group 0x80380 is the down action plus keys 7 to 9. It
                                // moves the player 6 px per frame down to 181 px (0xb50000).
                                // cells[47] counts the moves for the animation in cells[48].
                                if((cells[20] & 0x80380) != 0)
                                {
                                    cells[5231] += 0x60000;
                                    cells[47]++;
                                    if(cells[5231] >= 0xb50000)
                                        cells[5231] = 0xb50000;
                                }
                                // cells[5234] and cells[5235] are where sprites[198] is drawn (5
                                // px right and 6 px up from them), and in phase 0 they match the
                                // player. cells[53] sets how far down the column of sprites[249]
                                // reaches.
                                cells[5234] = cells[5230];
                                cells[5235] = cells[5231];
                                cells[53] = cells[5235];
                                // Hold state cells[44] goes from 0 to 1 once cooldown
                                // cells[69] has run out and the player is at or below y 64 px.
                                // It goes from 1 to 2 on returning to y 64 px or above. Scene type
                                // 3 never arms it.
                                if(cells[9] != 3 && cells[44] == 0 && cells[69] <= 0 && cells[5231] >= 0x400000)
                                    cells[44] = 1;
                                if(cells[44] == 1 && cells[5231] <= 0x400000)
                                {
                                    // Starts a hold. The combo count cells[62] restarts, and the
                                    // held object fills a shot slot 2 px right of and 10 px below
                                    // the player, with kind 2 and sprite 197. cells[45] records
                                    // the slot. spawnEntity(0) puts a marker at the player, worth
                                    // 200 points in scene types 0 and 1, and cells[63] also gains
                                    // 200.
                                    cells[44] = 2;
                                    cells[62] = 0;
                                    int slot = 0;
                                    if(cells[5202 + slot * 14 + 11] != 0)
                                        slot = 1;
                                    cells[5202 + slot * 14 + 0] = cells[5230] + 0x20000;
                                    cells[5202 + slot * 14 + 1] = cells[5231] + 0xa0000;
                                    cells[5202 + slot * 14 + 2] = 0;
                                    cells[5202 + slot * 14 + 3] = 0;
                                    cells[5202 + slot * 14 + 7] = 197;
                                    cells[5202 + slot * 14 + 11] = 2;
                                    cells[5202 + slot * 14 + 4] = cells[5202 + slot * 14 + 0];
                                    cells[5202 + slot * 14 + 5] = cells[5202 + slot * 14 + 1];
                                    cells[45] = slot;
                                    spawnEntity(0);
                                    cells[63] += 200;
                                }
                                // Mode cells[1] == 0 fires on the pressed bit in
                                // cells[21]. Mode 1 fires while the held bit in cells[20]
                                // is clear. Either way, cells[41] allows one shot per 6
                                // frames.
                                if((cells[1] == 0 && (cells[21] & 0x100020) != 0 || cells[1] == 1 && (cells[20] & 0x100020) == 0) && cells[41] <= 0)
                                {
                                    cells[41] = 6;
                                    // While an object is held, fire throws it instead of shooting.
                                    if(cells[44] == 2)
                                    {
                                        // Launches with x speed -688128 (-10.5 px/frame).
                                        // cells[46] is the per-frame change, 3276 (about 0.05
                                        // px).
                                        cells[5202 + cells[45] * 14 + 2] = -688128;
                                        cells[46] = 3276;
                                        cells[5202 + cells[45] * 14 + 12] = 1;
                                        cells[44] = 3;
                                    } else
                                    if(cells[9] != 2)
                                    {
                                        int slot = 0;
                                        if(cells[5202 + slot * 14 + 11] != 0)
                                            slot = 1;
                                        if(cells[5202 + slot * 14 + 11] == 0)
                                        {
                                            cells[5202 + slot * 14 + 0] = cells[5230];
                                            cells[5202 + slot * 14 + 1] = cells[5231] + 0xb0000;
                                            cells[5202 + slot * 14 + 2] = -1179648;
                                            cells[5202 + slot * 14 + 7] = 243;
                                            cells[5202 + slot * 14 + 11] = 1;
                                            cells[5202 + slot * 14 + 4] = cells[5202 + slot * 14 + 0];
                                            cells[5202 + slot * 14 + 5] = cells[5202 + slot * 14 + 1];
                                        }
                                    }
                                }
                            }
                            // Once within 24 px (0x180000) of cells[52], phase 1 starts: a
                            // drop of 9 px per frame, and cells[51] moves 16 px.
                            if(cells[5231] <= cells[52] + 0x180000 && cells[5242] == 0)
                            {
                                cells[5233] = 0x90000;
                                cells[5242] = 1;
                                cells[51] += 0x100000;
                            }
                            // The player moves by its speed in every phase, and the phase code
                            // below reacts to the new position.
                            cells[5230] += cells[5232];
                            cells[5231] += cells[5233];

                            // advance the player's current movement phase
                            switch(cells[5242])
                            {
                            // Phase 1 is a fall at 9 px per frame with the marker following. At
                            // 201 px (13172736) the player bounces: 11 px left, 4 px up, then 1 px
                            // per frame left and 6 px per frame down with sprite base 69, in phase
                            // 2. The contact code in updateSprite sets the same values.
                            case 1:
                                cells[5234] = cells[5230];
                                cells[5235] = cells[5231];
                                if(cells[5231] >= 13172736)
                                {
                                    cells[5230] -= 720896;
                                    cells[5231] -= 262144;
                                    cells[5232] = -65536;
                                    cells[5233] = 393216;
                                    cells[5237] = 69;
                                    cells[5238] = 0;
                                    cells[5239] = 0;
                                    cells[5242] = 2;
                                }
                                break;

                            // Phase 2 steps the frame offset every second frame up to 2. Reaching
                            // 216 px (14155776) stops the player on frame 3 and starts a 10-frame
                            // wait in phase 3.
                            case 2:
                                cells[5239]++;
                                if(cells[5239] >= 2 && cells[5238] < 2)
                                {
                                    cells[5239] = 0;
                                    cells[5238]++;
                                }
                                if(cells[5231] >= 14155776)
                                {
                                    cells[5231] = 14155776;
                                    cells[5232] = 0;
                                    cells[5233] = 0;
                                    cells[5238] = 3;
                                    cells[5243] = 10;
                                    cells[5242] = 3;
                                }
                                break;

                            // Phase 3: when the wait ends a life is lost and state 14 sets the
                            // stage up again. Lives below 0 mean game over: gameover.mid plays
                            // once, state 18 waits 75 frames, and the high score is saved in tens
                            // if the current score equals it.
                            case 3:
                                cells[5243]--;
                                if(cells[5243] <= 0)
                                {
                                    cells[4]--;
                                    cells[8] = 14;
                                    if(cells[4] < 0)
                                    {
                                        cells[60] = -1;
                                        cells[59] = -1;
                                        if(soundOn == 1)
                                            try
                                            {
                                                player.stop();
                                                player.close();
                                            }
                                            catch(Exception e) { }
                                        if(soundOn == 1)
                                            try
                                            {
                                                midiStream = new DataInputStream(getClass().getResourceAsStream("gameover.mid"));
                                                player = Manager.createPlayer(midiStream, "audio/midi");
                                                player.realize();
                                                player.prefetch();
                                                player.setLoopCount(1);
                                                player.start();
                                                midiStream.close();
                                            }
                                            catch(Exception e) { }
                                        cells[8] = 18;
                                        cells[24] = 75;
                                        if(cells[5] == cells[6])
                                            accessPad(false, cells[6] / 10, 1);
                                    }
                                }
                                break;

                            // Phase 4 belongs to the ending of scene type 1. The player sinks at 3
                            // px per frame with the marker following. At 204 px it moves to x 160
                            // px, y 212 px and walks left at 3 px per frame with sprite base 62,
                            // while the marker stays at 204 px.
                            case 4:
                                cells[5234] = cells[5230];
                                cells[5235] = cells[5231];
                                cells[53] = cells[5235];
                                if(cells[5231] >= 0xcc0000)
                                {
                                    cells[5230] = 0xa00000;
                                    cells[5231] = 0xd40000;
                                    cells[5232] = -196608;
                                    cells[5233] = 0;
                                    cells[5237] = 62;
                                    cells[5242] = 5;
                                    cells[5235] = 0xcc0000;
                                }
                                break;

                            // Phases 5 to 9 walk the player left to 26 px (1703936), wait 6
                            // frames, walk right to 156 px, wait 6 frames, then walk right to 176
                            // px. Phase 10 has no case, so the player stays still. Kind 29 nodes
                            // in updateSprite react to phases 7, 8 and 9.
                            case 5:
                                cells[5238] = ++cells[5238] % 2;
                                if(cells[5230] <= 1703936)
                                {
                                    cells[5230] = 1703936;
                                    cells[5232] = 0;
                                    cells[5242] = 6;
                                    cells[5243] = 6;
                                }
                                break;

                            case 6:
                                cells[5243]--;
                                if(cells[5243] <= 0)
                                {
                                    cells[5232] = 196608;
                                    cells[5237] = 64;
                                    cells[5242] = 7;
                                }
                                break;

                            case 7:
                                cells[5238] = ++cells[5238] % 2;
                                if(cells[5230] >= 10223616)
                                {
                                    cells[5230] = 10223616;
                                    cells[5232] = 0;
                                    cells[5237] = 62;
                                    cells[5242] = 8;
                                    cells[5243] = 6;
                                }
                                break;

                            case 8:
                                cells[5243]--;
                                if(cells[5243] <= 0)
                                {
                                    cells[5232] = 196608;
                                    cells[5237] = 64;
                                    cells[5242] = 9;
                                }
                                break;

                            case 9:
                                cells[5238] = ++cells[5238] % 2;
                                if(cells[5230] >= 11534336)
                                {
                                    cells[5230] = 11534336;
                                    cells[5232] = 0;
                                    cells[5242]++;
                                }
                                break;
                            }

                            // Each shot slot is 14 cells from 5202. Fields 0 and 1 are the
                            // position, 2 and 3 the speed, and 4 and 5 last frame's position for
                            // the swept contact test. Field 7 is the sprite, field 11 the kind (0
                            // empty, 1 normal shot, 2 held object), and field 12 the launch state
                            // of a held object.
                            for(int shot = 0; shot < 2; shot++)
                            {
                                cells[5202 + shot * 14 + 4] = cells[5202 + shot * 14 + 0];
                                cells[5202 + shot * 14 + 5] = cells[5202 + shot * 14 + 1];
                                if(cells[5202 + shot * 14 + 11] != 0)
                                {
                                    // A held object not yet thrown (field 12 == 0) rides 2 px
                                    // right of and 10 px below the player.
                                    if(cells[5202 + shot * 14 + 11] == 2)
                                        if(cells[5202 + shot * 14 + 12] == 0)
                                        {
                                            cells[5202 + shot * 14 + 0] = cells[5230] + 0x20000;
                                            cells[5202 + shot * 14 + 1] = cells[5231] + 0xa0000;
                                        } else
                                        {
                                            // Thrown (state 1) or bounced (state 2), the x speed
                                            // moves toward 0 by a step that grows by 3276 each
                                            // frame. From the throw speed -688128, with cells[46]
                                            // at 3276, the first frame adds 6552 and the speed
                                            // reaches 0 after 20 frames, where it is held.
                                            cells[46] += 3276;
                                            if(cells[5202 + shot * 14 + 12] == 1)
                                            {
                                                cells[5202 + shot * 14 + 2] = cells[5202 + shot * 14 + 2] + cells[46];
                                                if(cells[5202 + shot * 14 + 2] >= 0)
                                                    cells[5202 + shot * 14 + 2] = 0;
                                            } else
                                            {
                                                cells[5202 + shot * 14 + 2] = cells[5202 + shot * 14 + 2] - cells[46];
                                                if(cells[5202 + shot * 14 + 2] <= 0)
                                                    cells[5202 + shot * 14 + 2] = 0;
                                            }
                                            // vertical speed keeps the speed vector on a circle of radius 688128 (16.16 fixed point)
                                            cells[5202 + shot * 14 + 3] = isqrt((int)((688128L * 688128L >> 16) - ((long) cells[5202 + shot * 14 + 2] * cells[5202 + shot * 14 + 2] >> 16) >> 16)) << 16;
                                        }
                                    // For the y speed set above: at the throw, x speed equals the
                                    // radius, so y speed is 0. Once x speed is 0 the difference is
                                    // 110.25 px², which the shift cuts to 110, and isqrt gives 10,
                                    // so the object falls 10 px per frame.
                                    cells[5202 + shot * 14 + 0] += cells[5202 + shot * 14 + 2];
                                    cells[5202 + shot * 14 + 1] += cells[5202 + shot * 14 + 3];
                                    // A slot is emptied when its object passes the left edge (x <=
                                    // 0) or goes below 240 px. Losing the held object resets the
                                    // hold state and starts a 50-frame cooldown before a new hold
                                    // can arm, with no cooldown in scene type 2.
                                    if(cells[5202 + shot * 14 + 0] <= 0 || cells[5202 + shot * 14 + 1] >= 0xf00000)
                                    {
                                        if(cells[5202 + shot * 14 + 11] == 2)
                                        {
                                            cells[44] = 0;
                                            cells[69] = 50;
                                            if(cells[9] == 2)
                                                cells[69] = 0;
                                        }
                                        for(int field = 0; field < 14; field++)
                                            cells[5202 + shot * 14 + field] = 0;

                                    }
                                }
                            }

                            // Lane spawns run until the stage starts ending. cells[67] is the
                            // countdown that the stage setup loads.
                            if(!flags[4])
                            {
                                cells[67]--;
                                if(cells[67] == 0)
                                {
                                    int node = allocNode();
                                    // The lane gives x 64, 96 or 128 px. The node starts at 206 px
                                    // (0xce0000), rising 1 to 3 px per frame, with sprite base
                                    // 165, 168, 171 or 174, and updateSprite handles it as kind 13
                                    // in state 3.
                                    int lane = (roll.nextInt() >>> 1) % 3;
                                    cells[72 + node * 20 + 0] = 64 + lane * 32 << 16;
                                    cells[72 + node * 20 + 1] = 0xce0000;
                                    cells[72 + node * 20 + 3] = -((roll.nextInt() >>> 1) % 3 + 1 << 16);
                                    cells[72 + node * 20 + 6] = 0;
                                    cells[72 + node * 20 + 7] = 165 + (roll.nextInt() >>> 1) % 4 * 3;
                                    cells[72 + node * 20 + 11] = 13;
                                    cells[72 + node * 20 + 12] = 3;
                                    cells[72 + node * 20 + 4] = cells[72 + node * 20 + 0];
                                    cells[72 + node * 20 + 5] = cells[72 + node * 20 + 1];
                                    // The interval is 100 - (level / 2 - 1) * 20: levels 0 and 1
                                    // give 120, 2 and 3 give 100, 4 and 5 give 80, 6 and 7 give
                                    // 60, and level 8 on reaches the floor of 40. The same formula
                                    // sets other timers in the setup and in kind 9.
                                    int interval = 100 - (cells[28] / 2 - 1) * 20;
                                    if(interval < 40)
                                        interval = 40;
                                    // Up to 19 frames of random jitter come off the interval. The
                                    // counter only fires when it hits exactly 0, so -1 (set by the
                                    // stage setup) disables spawning until it is reloaded.
                                    cells[67] = interval - (roll.nextInt() >>> 1) % 20;
                                }

                                // spawnNodes is skipped in scene type 3 and while a kind 10 walker
                                // is out (flags[1]).
                                if(cells[9] != 3 && !flags[1])
                                    spawnNodes();
                            }
                            // Moves every live node, resolves contact, and fills the layer lists
                            // that are drawn below.
                            updateSprite();
                            // When the countdown reaches 0, the ending flag is set once and
                            // cells[24] is loaded with a length that depends on the scene
                            // type.
                            if(!flags[4] && cells[31] <= 0)
                            {
                                switch(cells[9])
                                {
                                case 0:
                                    cells[24] = 10;
                                    break;

                                // Scene type 1 loads 65536 frames, so the stage ends when kind
                                // 29's handler in updateSprite sets cells[24] to 0. With fewer
                                // than 7 followers and the player in phase 0, the player also
                                // starts sinking in phase 4.
                                case 1:
                                    cells[24] = 0x10000;
                                    if(cells[5242] == 0 && cells[37] < 7)
                                    {
                                        cells[5233] = 0x30000;
                                        cells[5242] = 4;
                                    }
                                    break;

                                default:
                                    cells[24] = 50;
                                    break;
                                }
                                flags[4] = true;
                            }
                        }
                        // The remaining count cells[31] sits in the top-left corner: two digits
                        // from 10 up, one digit below that, each on a filled backing. The label
                        // beside it is sprite 184 or 185, depending on the number of digits.
                        // Nothing is drawn in scene type 3.
                        if(cells[9] != 3)
                        {
                            g.setColor(0xffff00);
                            if(cells[31] >= 10)
                            {
                                g.fillRect(16 + cells[13], 23 + cells[14], 16, 8);
                                try
                                {
                                    g.drawImage(sprites[0 + cells[31] / 10], 16 + cells[13], 23 + cells[14], 0);
                                    g.drawImage(sprites[0 + cells[31] % 10], 24 + cells[13], 23 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            } else
                            {
                                g.fillRect(16 + cells[13], 23 + cells[14], 8, 8);
                                try
                                {
                                    g.drawImage(sprites[0 + cells[31]], 16 + cells[13], 23 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            }
                            if(cells[31] >= 10)
                                try
                                {
                                    g.drawImage(sprites[184], 8 + cells[13], 15 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            else
                                try
                                {
                                    g.drawImage(sprites[185], 8 + cells[13], 15 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                        }
                        // The level number cells[28] + 1 sits at the top right in scene types 0
                        // and 1. It has one digit below 10 and two below 99, and from 99 on it is
                        // drawn as sprites[9] twice. Level 12 shows as 1 and 3.
                        if(cells[9] <= 1)
                        {
                            g.setColor(0xffff00);
                            if(cells[28] + 1 < 10)
                            {
                                g.fillRect(202 + cells[13], 23 + cells[14], 8, 8);
                                try
                                {
                                    g.drawImage(sprites[0 + (cells[28] + 1)], 202 + cells[13], 23 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            } else
                            if(cells[28] + 1 < 99)
                            {
                                g.fillRect(202 + cells[13], 23 + cells[14], 16, 8);
                                try
                                {
                                    g.drawImage(sprites[0 + (cells[28] + 1) / 10], 202 + cells[13], 23 + cells[14], 0);
                                    g.drawImage(sprites[0 + (cells[28] + 1) % 10], 210 + cells[13], 23 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            } else
                            {
                                g.fillRect(202 + cells[13], 23 + cells[14], 16, 8);
                                try
                                {
                                    g.drawImage(sprites[9], 202 + cells[13], 23 + cells[14], 0);
                                    g.drawImage(sprites[9], 210 + cells[13], 23 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            }
                            if(cells[28] + 1 >= 10)
                                try
                                {
                                    g.drawImage(sprites[186], 192 + cells[13], 15 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            else
                                try
                                {
                                    g.drawImage(sprites[187], 192 + cells[13], 15 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                        }
                        // One sprites[196] per remaining life, 8 px apart from x 176.
                        for(int life = 0; life < cells[4]; life++)
                            try
                            {
                                g.drawImage(sprites[196], 176 + life * 8 + cells[13], 0 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }
                        if(cells[9] != 3)
                            try
                            {
                                g.drawImage(sprites[218], 192 + cells[13], 76 + cells[14], 0);
                                g.drawImage(sprites[218], 192 + cells[13], 116 + cells[14], 0);
                                g.drawImage(sprites[218], 192 + cells[13], 148 + cells[14], 0);
                                g.drawImage(sprites[218], 192 + cells[13], 180 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }

                        int next;
                        // Layer 9 (head 5201 = 5192 + 9) is drawn here, before the HUD. The loop
                        // further down then handles layers 8 to 0 on top of it.
                        for(int node = cells[5201]; node != -1; node = next)
                        {
                            next = cells[72 + node * 20 + 19];
                            try
                            {
                                g.drawImage(sprites[cells[72 + node * 20 + 7] + cells[72 + node * 20 + 8]], (cells[72 + node * 20 + 0] >> 16) + cells[13], (cells[72 + node * 20 + 1] >> 16) + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }
                            cells[72 + node * 20 + 19] = cells[26];
                            cells[26] = node;
                        }

                        cells[5201] = -1;
                        g.setColor(0xb80000);
                        // Second band at y 228, built from the same tiles as the band in the
                        // scripted scenes.
                        g.fillRect(0 + cells[13], 230 + cells[14], 224, 10);
                        for(int i = 0; i < 14; i++)
                            try
                            {
                                g.drawImage(sprites[216], i * 16 + cells[13], 228 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }

                        for(int tile = 0; cells[7221 + cells[7221 + cells[9]] / 2 + tile * 4 + 2] != -1; tile++)
                            try
                            {
                                g.drawImage(sprites[cells[7221 + cells[7221 + cells[9]] / 2 + tile * 4 + 2]], cells[7221 + cells[7221 + cells[9]] / 2 + tile * 4 + 0] + cells[13], cells[7221 + cells[7221 + cells[9]] / 2 + tile * 4 + 1] + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }

                        switch(cells[9])
                        {
                        // Scene type 0: a line at x 193, plus the sprite pair at 82 and 83
                        // toggling every second frame near the bottom right.
                        case 0:
                            g.setColor(0xffff00);
                            g.drawLine(193 + cells[13], 37 + cells[14], 193 + cells[13], 49 + cells[14]);
                            cells[49]++;
                            if(cells[49] >= 2)
                            {
                                cells[49] = 0;
                                cells[50] = ++cells[50] % 2;
                            }
                            try
                            {
                                g.drawImage(sprites[82 + cells[50]], 184 + cells[13], 213 + cells[14], 0);
                                g.drawImage(sprites[82 + cells[50]], 200 + cells[13], 213 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }
                            break;

                        // Scene type 1: the object at (cells[51], cells[52]) animates once
                        // cells[51] passes 56 px. At 168 px or more it drops 9 px per frame, down
                        // to 213 px. The player's phase 1 starts when the player comes within 24
                        // px of cells[52].
                        case 1:
                        {
                            g.setColor(0xffff00);
                            g.drawLine(193 + cells[13], 37 + cells[14], 193 + cells[13], 49 + cells[14]);
                            int frame = 0;
                            if(cells[51] > 0x380000)
                                frame = cells[10] % 6 / 3;
                            if(cells[51] >= 0xa80000)
                            {
                                cells[52] += 0x90000;
                                frame = 1;
                            }
                            if(cells[52] >= 0xd50000)
                                cells[52] = 0xd50000;
                            try
                            {
                                g.drawImage(sprites[199 + frame], (cells[51] >> 16) + cells[13], (cells[52] >> 16) + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }
                            // During the walk, from phase 6 on, extra sprites appear near y 172
                            // once the player is at or left of 64 px. From phase 7 more appear
                            // near y 196, and some of them need the player at or left of 88 px.
                            if(cells[5242] >= 6 && cells[5230] <= 0x400000)
                                try
                                {
                                    g.drawImage(sprites[42], 33 + cells[13], 172 + cells[14], 0);
                                    g.drawImage(sprites[50], 80 + cells[13], 172 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            if(cells[5242] >= 7)
                            {
                                try
                                {
                                    g.drawImage(sprites[201], 24 + cells[13], 204 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                                if(cells[5230] <= 0x580000)
                                {
                                    try
                                    {
                                        g.drawImage(sprites[42], 49 + cells[13], 196 + cells[14], 0);
                                        g.drawImage(sprites[50], 96 + cells[13], 196 + cells[14], 0);
                                        g.drawImage(sprites[50], 104 + cells[13], 196 + cells[14], 0);
                                    }
                                    catch(Exception e)
                                    {
                                        System.out.println("Error!!!" + e);
                                    }
                                }
                            }
                            break;
                        }

                        // Scene type 2 header: sprites 55 and 56 blink, and cells[64] is shown in
                        // five digits, of which the last two are always drawn.
                        case 2:
                            if(cells[10] % 12 < 6)
                                try
                                {
                                    g.drawImage(sprites[55], 65 + cells[13], 20 + cells[14], 0);
                                    g.drawImage(sprites[56], 121 + cells[13], 20 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            cells[55] = 10000;
                            g.setColor(0xffff00);
                            for(int digit = 0; digit < 5; digit++)
                            {
                                if(cells[64] >= cells[55] || digit >= 3)
                                {
                                    g.fillRect(113 + digit * 8 + cells[13], 68 + cells[14], 8, 8);
                                    try
                                    {
                                        g.drawImage(sprites[0 + cells[64] / cells[55] % 10], 113 + digit * 8 + cells[13], 68 + cells[14], 0);
                                    }
                                    catch(Exception e)
                                    {
                                        System.out.println("Error!!!" + e);
                                    }
                                }
                                cells[55] /= 10;
                            }
                            break;

                        case 3:
                            if(cells[10] % 12 < 6)
                                try
                                {
                                    g.drawImage(sprites[55], 65 + cells[13], 44 + cells[14], 0);
                                    g.drawImage(sprites[56], 121 + cells[13], 44 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                            break;
                        }
                        // Only layers 8 to 0 here, because layer 9 was already drawn and freed
                        // before the HUD.
                        for(int layer = 8; layer >= 0; layer--)
                        {
                            for(int node = cells[5192 + layer]; node != -1;)
                            {
                                int following = cells[72 + node * 20 + 19];
                                try
                                {
                                    g.drawImage(sprites[cells[72 + node * 20 + 7] + cells[72 + node * 20 + 8]], (cells[72 + node * 20 + 0] >> 16) + cells[13], (cells[72 + node * 20 + 1] >> 16) + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                                cells[72 + node * 20 + 19] = cells[26];
                                cells[26] = node;
                                node = following;
                            }

                            cells[5192 + layer] = -1;
                        }

                        try
                        {
                            g.drawImage(sprites[248], 197 + cells[13], 47 + cells[14], 0);
                            g.drawImage(sprites[248], 205 + cells[13], 47 + cells[14], 0);
                            g.drawImage(sprites[248], 213 + cells[13], 47 + cells[14], 0);
                            g.drawImage(sprites[248], 221 + cells[13], 47 + cells[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println("Error!!!" + e);
                        }
                        // Column of sprites[249] from y 43 px down to cells[53], one piece per 8
                        // px. With cells[53] at 82 px (0x520000) the bound is (82 - 48) / 8 = 4,
                        // so five pieces are drawn at y 43 to 75.
                        for(int segment = 0; segment <= ((cells[53] >> 16) - 5 - 43) / 8; segment++){
                            try
                            {
                                g.drawImage(sprites[249], 183 + cells[13], 43 + segment * 8 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }
                        }
                        // Every second counted move advances the 3-frame animation in
                        // cells[48].
                        if(cells[47] != 0 && cells[47] % 2 == 0)
                        {
                            cells[48] = ++cells[48] % 3;
                            cells[47] = 0;
                        }
                        try
                        {
                            g.drawImage(sprites[75 + cells[48]], 201 + cells[13], 36 + cells[14], 0);
                            g.drawImage(sprites[75 + cells[48]], 217 + cells[13], 36 + cells[14], 0);
                            g.drawImage(sprites[246 + cells[48] % 2], 183 + cells[13], 36 + cells[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println("Error!!!" + e);
                        }
                        // The marker showing a hold is ready blinks 4 frames on and 4 off while
                        // cells[44] is 1.
                        if(cells[44] == 1 && cells[10] % 8 < 4 && cells[9] != 3)
                            try
                            {
                                g.drawImage(sprites[197], 183 + cells[13], 56 + cells[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println("Error!!!" + e);
                            }
                        // Only occupied slots are drawn, each with its own sprite field.
                        for(int shot = 0; shot < 2; shot++)
                            if(cells[5202 + shot * 14 + 11] != 0)
                                try
                                {
                                    g.drawImage(sprites[cells[5202 + shot * 14 + 7]], (cells[5202 + shot * 14 + 0] >> 16) + cells[13], (cells[5202 + shot * 14 + 1] >> 16) + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }

                        // The player image is sprite base cells[5237] plus frame cells[5238]. The
                        // marker sprites[198] is drawn from cells[5234] and cells[5235], which
                        // stay put in the phases that do not update them.
                        try
                        {
                            g.drawImage(sprites[cells[5237] + cells[5238]], (cells[5230] >> 16) + cells[13], (cells[5231] >> 16) + cells[14], 0);
                            g.drawImage(sprites[198], (cells[5234] >> 16) + 5 + cells[13], (cells[5235] >> 16) - 6 + cells[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println("Error!!!" + e);
                        }
                        // Once the count cells[31] reaches 0, scene type 2 shows its tally. The
                        // first row holds the item count cells[63] / 200 and the points cells[63],
                        // the second the count cells[65] and the points cells[64]. Each number has
                        // at least one digit.
                        switch(cells[9])
                        {
                        case 2:
                            g.setColor(151);
                            if(cells[31] <= 0)
                            {
                                try
                                {
                                    g.drawImage(sprites[55], 64 + cells[13], 100 + cells[14], 0);
                                    g.drawImage(sprites[57], 120 + cells[13], 100 + cells[14], 0);
                                    g.drawImage(sprites[58], 48 + cells[13], 124 + cells[14], 0);
                                    g.drawImage(sprites[44], 168 + cells[13], 124 + cells[14], 0);
                                    g.drawImage(sprites[59], 48 + cells[13], 140 + cells[14], 0);
                                    g.drawImage(sprites[44], 168 + cells[13], 140 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                                cells[55] = 10000;
                                g.setColor(0xffff00);
                                for(int digit = 0; digit < 5; digit++)
                                {
                                    // cells[63] grows by 200 per item (on each pick-up), so
                                    // dividing by 200 gives the item count shown beside the points.
                                    if(cells[63] / 200 >= cells[55] || digit >= 4)
                                    {
                                        g.fillRect(48 + 8 * (3 + digit) + cells[13], 124 + cells[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + cells[63] / 200 / cells[55] % 10], 48 + 8 * (3 + digit) + cells[13], 124 + cells[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println("Error!!!" + e);
                                        }
                                    }
                                    if(cells[63] >= cells[55] || digit >= 4)
                                    {
                                        g.fillRect(48 + 8 * (9 + digit) + cells[13], 124 + cells[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + cells[63] / cells[55] % 10], 48 + 8 * (9 + digit) + cells[13], 124 + cells[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println("Error!!!" + e);
                                        }
                                    }
                                    if(cells[65] >= cells[55] || digit >= 4)
                                    {
                                        g.fillRect(48 + 8 * (3 + digit) + cells[13], 140 + cells[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + cells[65] / cells[55] % 10], 48 + 8 * (3 + digit) + cells[13], 140 + cells[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println("Error!!!" + e);
                                        }
                                    }
                                    if(cells[64] >= cells[55] || digit >= 4)
                                    {
                                        g.fillRect(48 + 8 * (9 + digit) + cells[13], 140 + cells[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + cells[64] / cells[55] % 10], 48 + 8 * (9 + digit) + cells[13], 140 + cells[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println("Error!!!" + e);
                                        }
                                    }
                                    cells[55] /= 10;
                                }

                            }
                            break;

                        // Scene type 3 tally: sprites 2, 0 and 0 draw the digits 200. Then come
                        // the item count, with no forced digit so nothing is drawn for 0, and the
                        // points cells[63] with at least three digits. 600 points show a count of
                        // 3 and the number 600.
                        case 3:
                            if(cells[31] <= 0)
                            {
                                try
                                {
                                    g.drawImage(sprites[55], 72 + cells[13], 132 + cells[14], 0);
                                    g.drawImage(sprites[57], 120 + cells[13], 132 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                                g.setColor(0xffff00);
                                g.fillRect(80 + cells[13], 156 + cells[14], 24, 8);
                                try
                                {
                                    g.drawImage(sprites[2], 80 + cells[13], 156 + cells[14], 0);
                                    g.drawImage(sprites[0], 88 + cells[13], 156 + cells[14], 0);
                                    g.drawImage(sprites[0], 96 + cells[13], 156 + cells[14], 0);
                                    g.drawImage(sprites[47], 104 + cells[13], 156 + cells[14], 0);
                                    g.drawImage(sprites[48], 128 + cells[13], 156 + cells[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println("Error!!!" + e);
                                }
                                cells[55] = 10000;
                                for(int digit = 0; digit < 5; digit++)
                                {
                                    if(cells[63] / 200 >= cells[55])
                                    {
                                        g.fillRect(72 + (2 + digit) * 8 + cells[13], 156 + cells[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + cells[63] / 200 / cells[55] % 10], 72 + (2 + digit) * 8 + cells[13], 156 + cells[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println("Error!!!" + e);
                                        }
                                    }
                                    if(cells[63] >= cells[55] || digit >= 2)
                                    {
                                        g.fillRect(72 + (8 + digit) * 8 + cells[13], 156 + cells[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + cells[63] / cells[55] % 10], 72 + (8 + digit) * 8 + cells[13], 156 + cells[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println("Error!!!" + e);
                                        }
                                    }
                                    cells[55] /= 10;
                                }

                            }
                            break;
                        }
                        // Stage end. Once the ending flag is set and the wait in cells[24] has run
                        // out, the stage points cells[63] + cells[64] go into the score and stage
                        // init follows. After a scene type 0 stage the state 16 script runs first.
                        if(flags[4] && cells[24] <= 0)
                        {
                            cells[8] = 13;
                            cells[5] += cells[63] + cells[64];
                            if(cells[9] == 0)
                                cells[8] = 16;
                        }
                        // Pause menu: cursor 0 resumes, and cursor 1 abandons the game for state
                        // 6, which resets it and starts the demo. Up picks item 0 and down picks
                        // item 1.
                        if(flags[2])
                        {
                            if((cells[21] & 0x2000e) != 0)
                            {
                                cells[56] = 0;
                                cells[21] &= 0xfffeffef;
                            }
                            if((cells[21] & 0x80380) != 0)
                            {
                                cells[56] = 1;
                                cells[21] &= 0xfffbffbf;
                            }
                            if((cells[21] & 0x100020) != 0 || (pressedKeys & 0x20000) != 0)
                            {
                                if(cells[56] == 0)
                                {
                                    if(soundOn == 1)
                                        try
                                        {
                                            player.start();
                                        }
                                        catch(Exception e) { }
                                    flags[2] = false;
                                } else
                                if(cells[56] == 1)
                                {
                                    flags[2] = false;
                                    // resetKeys drops any soft-key press so the next state does
                                    // not act on it.
                                    cells[8] = 6;
                                    resetKeys(null, null);
                                }
                                cells[21] &= 0xffefffdf;
                                pressedKeys = 0;
                            }
                            // The back soft key also resumes, whatever the cursor shows.
                            if((pressedKeys & 0x40000) != 0)
                            {
                                if(soundOn == 1)
                                    try
                                    {
                                        player.start();
                                    }
                                    catch(Exception e) { }
                                flags[2] = false;
                                pressedKeys = 0;
                            }
                            g.drawImage(imgPauseImage, 80 + cells[13], 107 + cells[14], 0);
                            g.drawImage(menuHand, 68 + cells[13], 107 + cells[14] + cells[56] * 13, 0);
                            g.setFont(menuFont);
                            g.setColor(0xffffff);
                            // The soft-key labels use absolute coordinates, not the play-area
                            // offsets.
                            g.drawString("OK", 2, 280, 0);
                            g.drawString("Back", 200, 280, 0);
                        }
                        break frameDone;
                    }

                    // Game over: shows its image for 75 frames, or until fire or key 5 is down,
                    // then returns to state 6.
                    case 18:
                        cells[24]--;
                        g.drawImage(imgGameOverImage, 80 + cells[13], 112 + cells[14], 0);
                        if((cells[21] & 0x100020) != 0 || cells[24] <= 0)
                            cells[8] = 6;
                        break frameDone;

                    // States without a case (1 to 3 and above 18) only draw the background and
                    // wait.
                    default:
                        break frameDone;
                }

                // stage setup (states 13 and 14)
                cells[57] = -1;
                cells[58] = -1;
                // cells[10] = 0 restarts the blink phase, and cells[24] = 10 delays the first
                // spawn by 10 frames. cells[69] = 50 keeps a hold from arming for 50 frames, and
                // cells[67] = -1 leaves lane spawns off unless the scene type below loads it.
                cells[10] = 0;
                cells[23] = 0;
                cells[24] = 10;
                cells[35] = 0;
                cells[36] = 0;
                cells[41] = 0;
                cells[44] = 0;
                cells[69] = 50;
                flags[2] = false;
                flags[3] = false;
                flags[1] = false;
                flags[4] = false;
                // cells[52] starts at 12 px, the resting height of the scene type 1 object.
                cells[52] = 786432;
                cells[63] = 0;
                cells[64] = 0;
                cells[65] = 0;
                cells[47] = 0;
                cells[48] = 0;
                cells[49] = 0;
                cells[50] = 0;
                cells[67] = -1;
                // Order matters. initNodes empties the pool and rebuilds the free list, clearSlots
                // empties the layer lists, and resetState clears the shots and player block. Only
                // then are the player and the scene's nodes placed.
                initNodes();
                clearSlots();
                resetState();

                // The player starts at x 170 px, y 82 px with sprite base 66.
                cells[5230] = 0xaa0000;
                cells[5231] = 0x520000;
                cells[5237] = 66;
                cells[5241] = 3;
                switch(cells[9])
                {
                // cells[33] is the step delay for kind 7 nodes: 100 minus 5 per two levels, no
                // lower than 50, and each kind 3 exit lowers it by another 5. From level 2 on, a
                // kind 9 node starts at y 20 px moving right 3 px per frame.
                case 0:
                    cells[32] = 0;
                    cells[33] = 100 - cells[28] / 2 * 5;
                    if(cells[33] <= 50)
                        cells[33] = 50;
                    if(cells[28] >= 2)
                    {
                        int node = allocNode();
                        cells[72 + node * 20 + 1] = 0x140000;
                        cells[72 + node * 20 + 2] = 0x30000;
                        cells[72 + node * 20 + 7] = 112;
                        cells[72 + node * 20 + 11] = 9;
                        int interval = 100 - (cells[28] / 2 - 1) * 20;
                        if(interval < 40)
                            interval = 40;
                        cells[72 + node * 20 + 13] = interval - (roll.nextInt() >>> 1) % 20;
                    }
                    // Each scene type restarts its track: the old player is stopped and closed,
                    // and a new one is created from the resource, realized, prefetched and
                    // started. setLoopCount(-1) repeats it until it is stopped.
                    if(soundOn == 1)
                        try
                        {
                            player.stop();
                            player.close();
                        }
                        catch(Exception e) { }
                    if(soundOn == 1)
                        try
                        {
                            midiStream = new DataInputStream(getClass().getResourceAsStream("stage_1.mid"));
                            player = Manager.createPlayer(midiStream, "audio/midi");
                            player.realize();
                            player.prefetch();
                            player.setLoopCount(-1);
                            player.start();
                            midiStream.close();
                        }
                        catch(Exception e) { }
                    break;

                case 1:
                {
                    // cells[71] counts in steps of 0x100000 (added once per follower that arrives).
                    // A count of 7 or more restarts at 4.
                    cells[37] = cells[71] / 0x100000;
                    if(cells[37] >= 7)
                        cells[37] = 4;
                    System.out.println("pushRockWolf = " + cells[37]);
                    // Same precedence as the spawn in play: (56 + count * 16) << 16, so 0 to 6
                    // followers start at x 56 to 152 px.
                    cells[51] = 56 + cells[37] * 16 << 16;
                    cells[71] = 0;
                    // Followers stand 16 px apart to the left of cells[51]. With 3 followers
                    // cells[51] is 104 px and they stand at 88, 72 and 56 px. Each is kind 8 in
                    // state 1 with its timer at 10, past the push steps at 4 and 8. They are
                    // listed from cells[5244] on, and cells[71] grows by 16 px for each.
                    for(int wolf = 0; wolf < cells[37]; wolf++)
                    {
                        int node = allocNode();
                        cells[72 + node * 20 + 0] = cells[51] - ((wolf + 1) * 16 << 16);
                        cells[72 + node * 20 + 1] = 0x140000;
                        cells[72 + node * 20 + 11] = 8;
                        cells[72 + node * 20 + 7] = 105;
                        cells[72 + node * 20 + 13] = 10;
                        cells[72 + node * 20 + 12] = 1;
                        cells[5244 + wolf] = node;
                        cells[71] += 0x100000;
                    }

                    // Records of 5 ints (x, y, type, field 6, sprite) are read from a table at
                    // 6303 plus the halved offset stored at 6323. Reading stops at sprite -1, and
                    // cells[23] is the record index.
                    for(; cells[6303 + cells[6323] / 2 + cells[23] * 5 + 4] != -1; cells[23]++)
                    {
                        int node = allocNode();
                        cells[72 + node * 20 + 0] = cells[6303 + cells[6323] / 2 + cells[23] * 5 + 0] << 16;
                        cells[72 + node * 20 + 1] = cells[6303 + cells[6323] / 2 + cells[23] * 5 + 1] << 16;
                        cells[72 + node * 20 + 11] = cells[6303 + cells[6323] / 2 + cells[23] * 5 + 2];
                        cells[72 + node * 20 + 6] = cells[6303 + cells[6323] / 2 + cells[23] * 5 + 3];
                        cells[72 + node * 20 + 7] = cells[6303 + cells[6323] / 2 + cells[23] * 5 + 4];
                        cells[72 + node * 20 + 4] = cells[72 + node * 20 + 0];
                        cells[72 + node * 20 + 5] = cells[72 + node * 20 + 1];
                        cells[54] = node;
                        // Kind 13 records rise at (index + 1) px per frame in state 3 on layer 4.
                        // Other kinds get field 15 = 4 - index and go on layer 9.
                        if(cells[72 + node * 20 + 11] == 13)
                        {
                            cells[72 + node * 20 + 3] = -(cells[23] + 1 << 16);
                            cells[72 + node * 20 + 12] = 3;
                            cells[72 + node * 20 + 17] = 4;
                        } else
                        {
                            cells[72 + node * 20 + 15] = 1 - (cells[23] - 3);
                            cells[72 + node * 20 + 17] = 9;
                        }
                    }

                    // The record index restarts so spawnNodes reads its patterns from their first
                    // record.
                    cells[23] = 0;
                    int interval = 100 - (cells[28] / 2 - 1) * 20;
                    if(interval < 40)
                        interval = 40;
                    cells[67] = interval - (roll.nextInt() >>> 1) % 20;
                    if(soundOn == 1)
                        try
                        {
                            player.stop();
                            player.close();
                        }
                        catch(Exception e) { }
                    if(soundOn == 1)
                        try
                        {
                            midiStream = new DataInputStream(getClass().getResourceAsStream("stage_2.mid"));
                            player = Manager.createPlayer(midiStream, "audio/midi");
                            player.realize();
                            player.prefetch();
                            player.setLoopCount(-1);
                            player.start();
                            midiStream.close();
                        }
                        catch(Exception e) { }
                    break;
                }

                // Bonus type: 15 to clear, and cells[37] = 7 makes every check for fewer than 7
                // followers fail. Stage 2, the first stage of this type, keeps cells[67] at -1 and
                // so has no lane spawns.
                case 2:
                    cells[31] = 15;
                    cells[37] = 7;
                    if(soundOn == 1)
                        try
                        {
                            player.stop();
                            player.close();
                        }
                        catch(Exception e) { }
                    if(soundOn == 1)
                        try
                        {
                            midiStream = new DataInputStream(getClass().getResourceAsStream("stage_bonus.mid"));
                            player = Manager.createPlayer(midiStream, "audio/midi");
                            player.realize();
                            player.prefetch();
                            player.setLoopCount(-1);
                            player.start();
                            midiStream.close();
                        }
                        catch(Exception e) { }
                    if(cells[29] != 2)
                    {
                        int interval = 100 - (cells[28] / 2 - 1) * 20;
                        if(interval < 40)
                            interval = 40;
                        cells[67] = interval - (roll.nextInt() >>> 1) % 20;
                    }
                    break;

                // Targets: 5 plus one per six stages, at most 8, spaced evenly in a column at x 12
                // px. With 5 targets, 136 / 5 = 27, so they sit at y 87, 114, 141, 168 and 195 px.
                // Only the first gets a firing timer (15), and kind 14 in updateSprite passes
                // timers on from there.
                case 3:
                    cells[31] = 15;
                    cells[40] = 0;
                    cells[39] = 5 + cells[29] / 6;
                    if(cells[39] > 8)
                        cells[39] = 8;
                    for(int target = 0; target < cells[39]; target++)
                    {
                        int node = allocNode();
                        cells[72 + node * 20 + 0] = 0xc0000;
                        cells[72 + node * 20 + 1] = 76 + (136 / cells[39] * (target + 1) - 16) << 16;
                        cells[72 + node * 20 + 11] = 14;
                        cells[72 + node * 20 + 7] = 87;
                        cells[5251 + target] = node;
                        if(target == 0)
                            cells[72 + node * 20 + 13] = 15;
                    }

                    if(soundOn == 1)
                        try
                        {
                            player.stop();
                            player.close();
                        }
                        catch(Exception e) { }
                    if(soundOn == 1)
                        try
                        {
                            midiStream = new DataInputStream(getClass().getResourceAsStream("stage_bonus.mid"));
                            player = Manager.createPlayer(midiStream, "audio/midi");
                            player.realize();
                            player.prefetch();
                            player.setLoopCount(-1);
                            player.start();
                            midiStream.close();
                        }
                        catch(Exception e) { }
                    break;
                }
                // Every scene type enters play from here.
                cells[8] = 15;
                break frameDone;
            }

            // demo, game start and ending setup (states 6, 11 and 16)
            cells[57] = -1;
            cells[58] = -1;
            // Scripted scenes start from an empty pool and empty layer lists, with the record
            // index at 0 and the blink counter restarted.
            initNodes();
            clearSlots();
            cells[23] = 0;
            cells[10] = 0;
            int scriptId;
            switch (cells[8]) {
            // Game start: script 18 with start.mid played once, then state 12 with scene type 5.
            case 11:
                scriptId = 18;
                if(soundOn == 1)
                    try
                    {
                        player.stop();
                        player.close();
                    }
                    catch(Exception e) { }
                if(soundOn == 1)
                    try
                    {
                        midiStream = new DataInputStream(getClass().getResourceAsStream("start.mid"));
                        player = Manager.createPlayer(midiStream, "audio/midi");
                        player.realize();
                        player.prefetch();
                        player.setLoopCount(1);
                        player.start();
                        midiStream.close();
                    }
                    catch(Exception e) { }
                cells[8] = 12;
                cells[9] = 5;
                break;

            // Script 19 with open.mid. cells[70] is capped at 99 for its two-digit display, and up
            // to 8 pairs line up from x 186 px, 19 px apart, all moving left 3 px per frame. Kind
            // 26 stands at y 156 px on layer 5, and kind 27 stands 5 px to its right at y 152 px
            // on layer 0.
            case 16:
            {
                scriptId = 19;
                if(soundOn == 1)
                    try
                    {
                        player.stop();
                        player.close();
                    }
                    catch(Exception e) { }
                if(soundOn == 1)
                    try
                    {
                        midiStream = new DataInputStream(getClass().getResourceAsStream("open.mid"));
                        player = Manager.createPlayer(midiStream, "audio/midi");
                        player.realize();
                        player.prefetch();
                        player.setLoopCount(1);
                        player.start();
                        midiStream.close();
                    }
                    catch(Exception e) { }
                resetKeys(null, null);
                cells[8] = 17;
                cells[9] = 6;
                if(cells[70] > 99)
                    cells[70] = 99;
                int count = cells[70];
                if(cells[70] > 8)
                    count = 8;
                for(int i = 0; i < count; i++)
                {
                    int node = allocNode();
                    cells[72 + node * 20 + 0] = 186 + i * 19 << 16;
                    cells[72 + node * 20 + 1] = 0x9c0000;
                    cells[72 + node * 20 + 2] = -196608;
                    cells[72 + node * 20 + 11] = 26;
                    cells[72 + node * 20 + 6] = 0;
                    cells[72 + node * 20 + 7] = 90;
                    cells[72 + node * 20 + 17] = 5;
                    int partner = allocNode();
                    cells[72 + partner * 20 + 0] = 186 + i * 19 + 5 << 16;
                    cells[72 + partner * 20 + 1] = 0x980000;
                    cells[72 + partner * 20 + 2] = -196608;
                    cells[72 + partner * 20 + 11] = 27;
                    cells[72 + partner * 20 + 6] = 0;
                    cells[72 + partner * 20 + 7] = 80;
                    cells[72 + partner * 20 + 17] = 0;
                }
                break;
            }

            // State 6 starts the demo: script 17 with open.mid played once, then state 7 with
            // scene type 4.
            default:
                scriptId = 17;
                if(soundOn == 1)
                    try
                    {
                        player.stop();
                        player.close();
                    }
                    catch(Exception e) { }
                if(soundOn == 1)
                    try
                    {
                        midiStream = new DataInputStream(getClass().getResourceAsStream("open.mid"));
                        player = Manager.createPlayer(midiStream, "audio/midi");
                        player.realize();
                        player.prefetch();
                        player.setLoopCount(1);
                        player.start();
                        midiStream.close();
                    }
                    catch(Exception e) { }
                cells[8] = 7;
                cells[9] = 4;
                break;
            }
            // Record index of the first kind 21 node, used to stagger the kind 21 timers.
            int firstOfType21 = 0;
            // Same 5-int record layout as in scene type 1's setup, with the table chosen by
            // scriptId (17, 18 or 19). A sprite field of -1 ends the script.
            while(cells[6303 + cells[6303 + scriptId] / 2 + cells[23] * 5 + 4] != -1)
            {
                int node = allocNode();
                cells[72 + node * 20 + 0] = cells[6303 + cells[6303 + scriptId] / 2 + cells[23] * 5 + 0] << 16;
                cells[72 + node * 20 + 1] = cells[6303 + cells[6303 + scriptId] / 2 + cells[23] * 5 + 1] << 16;
                // Every script node starts moving left 3 px per frame on layer 5, and the state
                // switch below adjusts that.
                cells[72 + node * 20 + 2] = -196608;
                cells[72 + node * 20 + 11] = cells[6303 + cells[6303 + scriptId] / 2 + cells[23] * 5 + 2];
                cells[72 + node * 20 + 6] = cells[6303 + cells[6303 + scriptId] / 2 + cells[23] * 5 + 3];
                cells[72 + node * 20 + 7] = cells[6303 + cells[6303 + scriptId] / 2 + cells[23] * 5 + 4];
                cells[72 + node * 20 + 4] = cells[72 + node * 20 + 0];
                cells[72 + node * 20 + 5] = cells[72 + node * 20 + 1];
                cells[72 + node * 20 + 17] = 5;
                switch (cells[8]) {
                // Demo nodes get a 50-frame timer, and the last record becomes the tracked node.
                // Frames alternate with the index except for kind 20. Kind 21 moves to layer 4,
                // with field 15 counting from its first kind 21 record.
                case 7:
                    cells[72 + node * 20 + 13] = 50;
                    cells[54] = node;
                    if(cells[72 + node * 20 + 11] != 20)
                        cells[72 + node * 20 + 8] = cells[23] % 2;
                    if(cells[72 + node * 20 + 11] == 21)
                    {
                        if(firstOfType21 == 0)
                            firstOfType21 = cells[23];
                        cells[72 + node * 20 + 17]--;
                        cells[72 + node * 20 + 15] = cells[23] - firstOfType21;
                    }
                    break;

                // Intro: field 15 keeps the record index, which kinds 22 and 23 use to choose
                // where to stop (x 33 + index * 16 px).
                case 12:
                    cells[72 + node * 20 + 15] = cells[23];
                    break;

                // State 17: the last record read becomes the tracked node.
                case 17:
                    cells[54] = node;
                    break;
                }
                cells[23]++;
            }
        }

        // frame limiter: wait until 120 ms have passed since the previous frame
        while(cells[2] == 0)
        {
            // Busy-waits until 120 ms have passed since the last frame, about 8 frames a second. A
            // clock that jumps backwards also ends the wait. A nonzero cells[2] skips the wait
            // entirely.
            frameTimes[1] = System.currentTimeMillis();
            if(frameTimes[1] - frameTimes[0] >= 120L || frameTimes[1] < frameTimes[0])
                break;
        }
    }

    /**
     * Pops the head of the free list (cells[26]) and puts it at the front of the live list
     * (cells[25]), setting the old head's back link. Links 18 and 19 are written before fields 0
     * to 17 are zeroed, so they survive. Because nodes join at the front, those allocated during
     * updateSprite's walk are first moved on the next frame.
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
     * Unlinks a live node, moving the head cells[25] when the node had no predecessor, and pushes
     * it onto the free list through field 19. Its other fields stay until allocNode or cloneNode
     * reuses it. Callers walking the live list read field 19 before calling this.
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
     * Makes the drawing copy of a live node. It pops a free node, pushes it onto the layer list
     * named by the source's field 17, and copies fields 0 to 17. The copy's field 19 links the
     * layer list. paint draws these lists and returns every copy to the free list.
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
     * Puts a score marker at the template node's position, with sprite 205 + kind, kind 18
     * (removed when its 10-frame timer ends) and layer 4. In scene types 0 and 1 it also scores (2
     * << kind) * 100: kind 0 gives 200, 1 gives 400, 2 gives 800, 3 gives 1600, and kind 4 gives
     * 50.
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
     * Reads three bytes from the given position of a storage stream and joins them high byte first
     * into one 24-bit value. Any failure returns -1.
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
     * Two bytes, high byte first. Any failure returns -1.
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
     * OutputStream.write keeps only the low 8 bits, so value / 256 writes the high byte and value
     * writes the low byte: 0x1234 writes 0x12 then 0x34. Failures are ignored.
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
     * Three bytes, high byte first, by the same low-8-bit rule. Failures are ignored.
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
     * Integer square root rounded down, or 0 for x <= 0. The first loop doubles y and halves m
     * until they meet, which gives a starting guess near the root. Newton steps y = (x / y + y) /
     * 2 then lower it until it stops falling. For x = 100 the guess is 16, then 11, 10, 10, and 10
     * is returned.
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
     * Draws count glyphs 8 px apart in a row. Each sprite index is the low byte of a cell from
     * 8001 + offset. With flipped == 1, sprites[60] goes under each glyph first.
     */
    private static void drawRow(int offset, int count, int x, int y, int flipped) {
        for (int k = 0; k < count; ++k) {
            try {
                if (flipped == 1) {
                    g.drawImage(sprites[60], x + k * 8 + GameCanvas.cells[13], y + GameCanvas.cells[14], 0);
                }
            }
            catch (Exception e) {
                System.out.println("Error!!!" + e);
            }
            try {
                g.drawImage(sprites[(GameCanvas.cells[8001 + (offset + k)] & 255) + 0], x + k * 8 + GameCanvas.cells[13], y + GameCanvas.cells[14], 0);
            }
            catch (Exception e) {
                System.out.println("Error!!!" + e);
            }
        }
    }

    /**
     * Called each time the count cells[31] drops. At a multiple of 8 that is 16 or more, it
     * switches spawnNodes into grouped mode (cells[27] = 1) with a 50-frame pause and the pattern
     * restarted. At any other count during grouped mode it sets flags[0], so grouped mode ends
     * with the current pattern. A drop from 41 to 40 switches grouped mode on, and 40 to 39 marks
     * its exit.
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
     * Puts a score marker at the player's position: kind 18 on layer 4 with a 10-frame timer. Its
     * sprite is 205 plus twice the kind, and it adds 200 to the score in scene types 0 and 1
     * whatever the kind.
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
     * Zeroes the 5120 pool cells, chains nodes 0 to 255 into the free list through field 19, with
     * -1 after node 255, and empties the live list. Both setups in paint call clearSlots right
     * after, since any layer list would now point into cleared nodes.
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
     * Empties all ten layer lists, cells 5192 to 5201.
     */
    public static void clearSlots() {
        for (int k = 0; k < 10; ++k) {
            GameCanvas.cells[5192 + k] = -1;
        }
    }

    /**
     * Clears cells 5202 to 5243, which hold both shot slots and the player block (position,
     * speeds, sprite, phase and timers).
     */
    public static void resetState() {
        GameCanvas.cells[43] = 0;
        GameCanvas.cells[42] = -1;
        for (int k = 0; k < 42; ++k) {
            GameCanvas.cells[5202 + k] = 0;
        }
    }

    /**
     * Reads or writes one 16-bit value in the given record, low byte first. A read of 0xFFFF
     * becomes -1. If the read fails, readRecord returns null and indexing throws, so the passed
     * value comes back unchanged and the caller uses it as its default.
     */
    public int accessPad(boolean read, int value, int index) {
        try {
            if (read) {
                byte[] data = this.readRecord(index);
                // data[1] << 8 promotes a signed byte, so the mask drops its sign bits. Bytes E8
                // 03 give 232 + 768 = 1000, which the caller turns into a high score of 10000.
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
     * Opens the record store, creating it if needed. An empty store first gets one record, which
     * takes id 1, so setRecord on index 1 works from the first save. The store is closed in
     * finally, and any exception, including one from the close, returns false.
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
     * Returns the record's bytes, or null when the store or the record cannot be read. The store
     * is closed either way.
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
        byte[] crcBytes = new byte[4];
        byte[] TRNS_CHUNK = new byte[]{0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102};
        byte[] PNG_SIG = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
        byte[] IEND = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        try {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("p"));
            // Header table: a count byte, then four bytes per header. Each becomes a complete
            // 25-byte chunk: length 13, 17 bytes of type and data, and a 4-byte CRC. Only body
            // positions 7, 11, 12 and 13 come from the pack. Under the PNG header layout those are
            // the low bytes of width and height plus two format bytes, so images are at most 255
            // px each way.
            int IHDR_SIZE = dis.read() & 255;
            byte[][] IHDR_STR = new byte[IHDR_SIZE][25];
            for (int i = 0; i < IHDR_SIZE; ++i) {
                byte[] chunk = new byte[17];
                IHDR_STR[i][0] = 0;
                IHDR_STR[i][1] = 0;
                IHDR_STR[i][2] = 0;
                IHDR_STR[i][3] = 13;
                chunk[0] = 73;
                chunk[1] = 72;
                chunk[2] = 68;
                chunk[3] = 82;
                chunk[4] = 0;
                chunk[5] = 0;
                chunk[6] = 0;
                chunk[7] = (byte)dis.read();
                chunk[8] = 0;
                chunk[9] = 0;
                chunk[10] = 0;
                chunk[11] = (byte)dis.read();
                chunk[12] = (byte)dis.read();
                chunk[13] = (byte)dis.read();
                chunk[14] = 0;
                chunk[15] = 0;
                chunk[16] = 0;
                // The CRC covers all 17 bytes of type and data and is stored high byte first, as
                // the chunk format requires.
                long crcVal = this.crc32(chunk, 17);
                crcBytes[3] = (byte)(crcVal & 255L);
                crcBytes[2] = (byte)(crcVal >> 8 & 255L);
                crcBytes[1] = (byte)(crcVal >> 16 & 255L);
                crcBytes[0] = (byte)(crcVal >> 24 & 255L);
                for (int j = 0; j < 17; ++j) {
                    IHDR_STR[i][j + 4] = chunk[j];
                }
                for (int j = 0; j < 4; ++j) {
                    IHDR_STR[i][j + 21] = crcBytes[j];
                }
            }
            System.gc();
            // Shared palette: a count byte, then 3 bytes per colour.
            int paletteSize = dis.read() & 255;
            byte[][] pallette = new byte[paletteSize][3];
            for (int i = 0; i < paletteSize; ++i) {
                pallette[i][0] = (byte)dis.read();
                pallette[i][1] = (byte)dis.read();
                pallette[i][2] = (byte)dis.read();
            }
            // Palette chunks: a 2-byte length, then length / 3 one-byte indices into the shared
            // palette, each expanded to 3 bytes. The stored chunk adds 12 bytes to the data for
            // the length, type and CRC, so 48 bytes of colours make a 60-byte chunk.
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
                for (int entry = 0; entry < chunk_size / 3; ++entry) {
                    int colour = dis.read() & 255;
                    chunk[entry * 3 + 4] = pallette[colour][0];
                    chunk[entry * 3 + 4 + 1] = pallette[colour][1];
                    chunk[entry * 3 + 4 + 2] = pallette[colour][2];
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
            // Data chunks: a 2-byte length, then that many raw bytes copied unchanged and wrapped
            // the same way.
            int IDAT_SIZE = dis.read() & 255;
            byte[][] IDAT_STR = new byte[IDAT_SIZE][];
            int[] IDAT_STR_CHUNKLEN = new int[IDAT_SIZE];
            for (int i = 0; i < IDAT_SIZE; ++i) {
                int IDAT_DATA_SIZE = 0 | (dis.read() & 255) << 8 | dis.read() & 255;
                IDAT_STR_CHUNKLEN[i] = 4 + IDAT_DATA_SIZE + 4 + 4;
                IDAT_STR[i] = new byte[4 + IDAT_DATA_SIZE + 4 + 4];
                byte[] chunk = new byte[4 + IDAT_DATA_SIZE + 4 + 4];
                IDAT_STR[i][0] = 0;
                IDAT_STR[i][1] = 0;
                IDAT_STR[i][2] = (byte)(IDAT_DATA_SIZE >> 8 & 255);
                IDAT_STR[i][3] = (byte)(IDAT_DATA_SIZE & 255);
                chunk[0] = 73;
                chunk[1] = 68;
                chunk[2] = 65;
                chunk[3] = 84;
                for (int j = 0; j < IDAT_DATA_SIZE; ++j) {
                    chunk[j + 4] = (byte)dis.read();
                }
                long crcVal = this.crc32(chunk, IDAT_DATA_SIZE + 4);
                crcBytes[3] = (byte)(crcVal & 255L);
                crcBytes[2] = (byte)(crcVal >> 8 & 255L);
                crcBytes[1] = (byte)(crcVal >> 16 & 255L);
                crcBytes[0] = (byte)(crcVal >> 24 & 255L);
                for (int j = 0; j < IDAT_DATA_SIZE + 4; ++j) {
                    IDAT_STR[i][4 + j] = chunk[j];
                }
                IDAT_STR[i][4 + IDAT_DATA_SIZE + 4] = crcBytes[0];
                IDAT_STR[i][4 + IDAT_DATA_SIZE + 4 + 1] = crcBytes[1];
                IDAT_STR[i][4 + IDAT_DATA_SIZE + 4 + 2] = crcBytes[2];
                IDAT_STR[i][4 + IDAT_DATA_SIZE + 4 + 3] = crcBytes[3];
            }
            System.gc();
            // Each image is built from the signature, a header chosen by index, a palette chunk
            // chosen by index, a fixed 13-byte chunk when the flag byte is 1, a data chunk chosen
            // by index, and the fixed 12-byte end chunk. An image over the 4000-byte buffer
            // throws, and the catch below then ends the loading, leaving the remaining slots
            // empty.
            int IMAGE_COUNT = dis.read() & 255;
            for (int k = 0; k < IMAGE_COUNT; ++k) {
                byte[] PNGIMG = new byte[4000];
                int posit = 0;
                for (int i = 0; i < 8; ++i) {
                    PNGIMG[posit] = PNG_SIG[i];
                    ++posit;
                }
                // Header, palette and data indices are single bytes, read in that order, with the
                // optional-chunk flag byte between palette and data.
                int headerIndex = dis.read() & 255;
                for (int i = 0; i < 25; ++i) {
                    PNGIMG[posit] = IHDR_STR[headerIndex][i];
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
                // These six slots load from their own resource files instead, for example /040.png
                // for k = 40. Their pack bytes have already been read, so the stream stays aligned
                // for the next image.
                if (k == 40 || k == 41 || k == 42 || k == 43 || k == 45 || k == 46) {
                    sprites[k] = null;
                    sprites[k] = Image.createImage("/0" + k + ".png");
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
     * Standard reflected CRC-32 update. The table is built on first use, when crcTableBuilt is 0.
     */
    public long crcUpdate(long crc, byte[] buf, int len) {
        long c = crc;
        if (this.crcTableBuilt == 0) {
            this.buildCrcTable();
        }
        for (int n = 0; n < len; ++n) {
            // buf[n] is a signed byte widened to long, but only its low 8 bits survive the & 255,
            // so negative bytes still index correctly. c stays below 2^32, so >> 8 shifts in
            // zeros.
            c = this.crcTable[(int)((c ^ buf[n]) & 255L)] ^ c >> 8;
        }
        return c;
    }

    /**
     * Starts from 0xFFFFFFFF and inverts the result, as the PNG chunk CRC requires. The 32-bit
     * result is returned in a long.
     */
    public long crc32(byte[] buf, int len) {
        return this.crcUpdate(4294967295L, buf, len) ^ 0xFFFFFFFFL;
    }

    /**
     * Each entry is its byte value put through 8 shift-and-XOR steps with the reflected polynomial
     * 0xEDB88320.
     */
    public void buildCrcTable() {
        for (int n = 0; n < 256; ++n) {
            long c = n;
            for (int k = 0; k < 8; ++k) {
                c = (c & 1L) == 1L ? 0xEDB88320L ^ c >> 1 : c >> 1;
            }
            this.crcTable[n] = c;
        }
        this.crcTableBuilt = 1;
    }

    /**
     * The soft keys -6 and -7 replace pressedKeys instead of adding to it. The MIDP game actions
     * UP, LEFT, RIGHT, DOWN and FIRE set bits 16 to 20 of cells[21]. Keypad digits 1 to 9 (codes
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
        // Both switches run, so a key that is both a game action and a keypad digit sets two bits.
        switch (this.getGameAction(keyCode)) {
            case UP: {
                GameCanvas.cells[21] |= 131072;
                break;
            }
            case LEFT: {
                GameCanvas.cells[21] |= 65536;
                break;
            }
            case RIGHT: {
                GameCanvas.cells[21] |= 262144;
                break;
            }
            case DOWN: {
                GameCanvas.cells[21] |= 524288;
                break;
            }
            case FIRE: {
                GameCanvas.cells[21] |= 1048576;
                break;
            }
        }
        switch (keyCode) {
            case KEY_NUM1: {
                GameCanvas.cells[21] |= 2;
                break;
            }
            case KEY_NUM2: {
                GameCanvas.cells[21] |= 4;
                break;
            }
            case KEY_NUM3: {
                GameCanvas.cells[21] |= 8;
                break;
            }
            case KEY_NUM4: {
                GameCanvas.cells[21] |= 16;
                break;
            }
            case KEY_NUM5: {
                GameCanvas.cells[21] |= 32;
                break;
            }
            case KEY_NUM6: {
                GameCanvas.cells[21] |= 64;
                break;
            }
            case KEY_NUM7: {
                GameCanvas.cells[21] |= 128;
                break;
            }
            case KEY_NUM8: {
                GameCanvas.cells[21] |= 256;
                break;
            }
            case KEY_NUM9: {
                GameCanvas.cells[21] |= 512;
                break;
            }
        }
        // During play the held-key copy cells[20] follows cells[21] on every key event. Menu code
        // clears cells[21] bits to use up a press, but steering needs the keys actually held.
        if (GameCanvas.cells[8] == 15) {
            GameCanvas.cells[20] = GameCanvas.cells[21];
        }
    }

    /**
     * Clears the bits that keyPressed sets. Each mask is the complement of one bit: -131073 is
     * ~0x20000.
     */
    protected void keyReleased(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case UP: {
                GameCanvas.cells[21] &= -131073;
                break;
            }
            case LEFT: {
                GameCanvas.cells[21] &= -65537;
                break;
            }
            case RIGHT: {
                GameCanvas.cells[21] &= -262145;
                break;
            }
            case DOWN: {
                GameCanvas.cells[21] &= -524289;
                break;
            }
            case FIRE: {
                GameCanvas.cells[21] &= -1048577;
                break;
            }
        }
        switch (keyCode) {
            case KEY_NUM1: {
                GameCanvas.cells[21] &= -3;
                break;
            }
            case KEY_NUM2: {
                GameCanvas.cells[21] &= -5;
                break;
            }
            case KEY_NUM3: {
                GameCanvas.cells[21] &= -9;
                break;
            }
            case KEY_NUM4: {
                GameCanvas.cells[21] &= -17;
                break;
            }
            case KEY_NUM5: {
                GameCanvas.cells[21] &= -33;
                break;
            }
            case KEY_NUM6: {
                GameCanvas.cells[21] &= -65;
                break;
            }
            case KEY_NUM7: {
                GameCanvas.cells[21] &= -129;
                break;
            }
            case KEY_NUM8: {
                GameCanvas.cells[21] &= -257;
                break;
            }
            case KEY_NUM9: {
                GameCanvas.cells[21] &= -513;
                break;
            }
        }
        // Keeps the play copy cells[20] in step with releases as well.
        if (GameCanvas.cells[8] == 15) {
            GameCanvas.cells[20] = GameCanvas.cells[21];
        }
    }

    /**
     * Clears pressedKeys so that a soft-key press made before the call is not acted on again.
     */
    protected final void resetKeys(String leftLabel, String rightLabel) {
        GameCanvas.pressedKeys = 0;
    }

    // Each node takes 20 cells from cell 72, and its field 19 links to the next
    public static void updateSprite() {
        // Walks the live list once. For each node it applies per-kind movement and state changes,
        // then, unless the stage is ending, contact with the player and both shot slots, then
        // saves the position and removes nodes marked with layer -1. A second pass clones each
        // remaining node of nonzero kind onto its layer list for paint.
        int node = cells[25];
        // cells[34] counts down from the start of a spawn group. Walkers of kinds 2 to 5 in state
        // 2 drop their load when it is exactly 0.
        cells[34]--;
        int next;
        for (; node != -1; node = next) {
            // Read first, because removeNode at the end of the loop body rewrites field 19.
            next = cells[72 + node * 20 + 19];
            switch (cells[72 + node * 20 + 11]) {
                // Walkers (kinds 1 to 5 and 10), with their state in field 12. State 0 walks at
                // its x speed with a 3-frame cycle until the timer from the spawn record runs out.
                // It then creates the companion (kind 11, or 12 for kind 10) 8 px to the right,
                // links the two both ways through field 14, and enters state 1.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 10:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            cells[72 + node * 20 + 13]--;
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            if (cells[72 + node * 20 + 13] <= 0) {
                                int spawned = allocNode();
                                cells[72 + spawned * 20 + 0] = cells[72 + node * 20 + 0] + 524288;
                                cells[72 + spawned * 20 + 1] = cells[72 + node * 20 + 1];
                                cells[72 + spawned * 20 + 11] = 11;
                                cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                cells[72 + spawned * 20 + 14] = node;
                                // The companion's field 15 is its hit count: random 0 or 1, plus
                                // level / 4, plus difficulty, all mod 3, and set to 1 at
                                // difficulty 0. A count of 0 or 1 pops on the first shot, and 2
                                // needs two shots.
                                cells[72 + spawned * 20 + 15] = ((roll.nextInt() >>> 1) % 2 + cells[7] + 1 + (cells[0] - 1))
                                        % 3;
                                cells[72 + node * 20 + 14] = spawned;
                                cells[72 + node * 20 + 13] = 0;
                                // The companion's image rises by three per kind: kind 1 gives 150,
                                // kind 5 gives 162. Kind 10 overrides this below.
                                cells[72 + spawned * 20 + 7] = 150 + (cells[72 + node * 20 + 11] - 2 + 1) * 3;
                                cells[72 + node * 20 + 12] = 1;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + spawned * 20 + 7] = 162;
                                    cells[72 + spawned * 20 + 11] = 12;
                                }
                                if (cells[0] == 0) {
                                    cells[72 + spawned * 20 + 15] = 1;
                                }
                            }
                            break;
                        // State 1: every 4 frames the companion's frame steps up and it rises 1
                        // px. Once its frame is 2 the walker enters state 2 with sprite 93, 12
                        // frames after starting from frame 0.
                        case 1:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 4) {
                                cells[72 + node * 20 + 9] = 0;
                                if (cells[72 + cells[72 + node * 20 + 14] * 20 + 8] == 2) {
                                    cells[72 + node * 20 + 7] = 93;
                                    cells[72 + node * 20 + 8] = 0;
                                    cells[72 + node * 20 + 9] = 0;
                                    cells[72 + node * 20 + 12] = 2;
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 128
                                            + (cells[72 + node * 20 + 11] - 1) * 2;
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = 0;
                                    if (cells[72 + node * 20 + 11] == 10) {
                                        cells[72 + node * 20 + 7] = 118;
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 136;
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 15] = 5;
                                    }
                                } else {
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 8]++;
                                    if (cells[72 + cells[72 + node * 20 + 14] * 20 + 8] != 0) {
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 1] -= 65536;
                                    }
                                }
                            }
                            break;
                        // State 2: the walker moves vertically, with the companion held 4 px to
                        // its right and 12 px above.
                        case 2:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + node * 20 + 13]++;
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                                cells[72 + node * 20 + 9] = 0;
                            }
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] = cells[72 + node * 20 + 0] + 262144;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 1] = cells[72 + node * 20 + 1] - 786432;
                            // Walkers with the drop flag (field 16) go to state 5, sprite 95. In
                            // scene type 0 that happens for kind 1 once it is no more than 16 px
                            // above the player. In scene type 1 it happens for kinds 1 and 10 once
                            // they are no more than 16 px below. Any kind 2 to 5 walker drops when
                            // cells[34] hits 0.
                            if (cells[72 + node * 20 + 16] == 1 && (cells[9] == 0 && cells[72 + node * 20 + 11] == 1
                                    && cells[5231] - 1048576 <= cells[72 + node * 20 + 1] || cells[9] == 1
                                    && (cells[72 + node * 20 + 11] == 1 || cells[72 + node * 20 + 11] == 10)
                                    && cells[5231] + 1048576 >= cells[72 + node * 20 + 1]
                                    || cells[72 + node * 20 + 11] >= 2 && cells[72 + node * 20 + 11] <= 5 && cells[34] == 0)) {
                                cells[72 + node * 20 + 7] = 95;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 5;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 120;
                                }
                            }
                            // Scene type 0: descending walkers land at 220 px, switch to state 3
                            // with sprite 87, lose their companion (its layer becomes -1) and add
                            // to cells[70].
                            if (cells[9] == 0) {
                                if (cells[72 + node * 20 + 1] >= 14417920) {
                                    cells[72 + node * 20 + 1] = 14417920;
                                    cells[72 + node * 20 + 12] = 3;
                                    cells[72 + node * 20 + 13] = 0;
                                    cells[72 + node * 20 + 7] = 87;
                                    cells[72 + node * 20 + 8] = 0;
                                    cells[72 + node * 20 + 9] = 0;
                                    cells[72 + node * 20 + 16] = 0;
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 17] = -1;
                                    cells[70]++;
                                }
                                break;
                            }
                            // Other scene types: rising walkers stop at 20 px, turn back (state 4)
                            // and set the companion drifting (state 1). A kind 10 walker adds 5 to
                            // the count and lets spawnNodes run again. With fewer than 7 followers
                            // the walker instead becomes follower kind 8, appended from
                            // cells[5244] on, and the active and remaining counts drop.
                            if (cells[72 + node * 20 + 1] <= 1310720) {
                                cells[72 + node * 20 + 2] *= -1;
                                cells[72 + node * 20 + 7] = 90;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 4;
                                cells[72 + node * 20 + 13] = 0;
                                cells[72 + node * 20 + 1] = 1310720;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 142;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 2] = 0;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = 0;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 1;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 115;
                                    cells[31] += 5;
                                    flags[1] = false;
                                }
                                if (cells[37] < 7) {
                                    int slotX = cells[51] - 1048576;
                                    for (int k = 0; k < cells[37]; k++) {
                                        if (cells[72 + cells[5244 + k] * 20 + 12] != 0) {
                                            slotX -= 1048576;
                                        }
                                    }
                                    cells[72 + node * 20 + 7] = 90;
                                    cells[72 + node * 20 + 11] = 8;
                                    cells[72 + node * 20 + 12] = 0;
                                    cells[5244 + cells[37]] = node;
                                    cells[37]++;
                                    cells[35]--;
                                    cells[31]--;
                                }
                            }
                            break;
                        // State 3, after landing in scene type 0: walking right. Past 240 px the
                        // walker is removed, and for the first four a kind 7 node rises from x 192
                        // px, y 240 px. Its timer is the frame count for climbing at 3 px per
                        // frame to the height in the table at 7195, so a value of 180 gives 20.
                        // Each exit also lowers cells[33].
                        case 3:
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            if (cells[72 + node * 20 + 0] >> 16 >= 240) {
                                if (cells[32] < 4) {
                                    int spawned = allocNode();
                                    cells[72 + spawned * 20 + 0] = 12582912;
                                    cells[72 + spawned * 20 + 1] = 15728640;
                                    cells[72 + spawned * 20 + 3] = -196608;
                                    cells[72 + spawned * 20 + 11] = 7;
                                    cells[72 + spawned * 20 + 7] = 97;
                                    cells[72 + spawned * 20 + 17] = 9;
                                    cells[72 + spawned * 20 + 13] = (240 - cells[7195 + cells[32]]) / 3;
                                }
                                cells[32]++;
                                cells[33] -= 5;
                                if (cells[33] <= 50) {
                                    cells[33] = 50;
                                }
                                cells[72 + node * 20 + 17] = -1;
                                cells[35]--;
                            }
                            break;
                        // State 4 walks off the left edge. At -16 px the walker is removed and
                        // counted off cells[31], and updateStage may then switch the spawn mode.
                        case 4:
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            if (cells[72 + node * 20 + 0] >> 16 <= -16) {
                                cells[72 + node * 20 + 17] = -1;
                                cells[31]--;
                                cells[35]--;
                                updateStage();
                            }
                            break;
                        // State 5 is a 2-frame pause on frame 1, then state 6.
                        case 5:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] = cells[72 + node * 20 + 0] + 262144;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 1] = cells[72 + node * 20 + 1] - 786432;
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 8] = 1;
                                cells[72 + node * 20 + 12] = 6;
                            }
                            break;
                        // State 6: a walker with the drop flag releases one kind 15 projectile,
                        // moving 7.5 px per frame right and 1 px per frame up, and clears the
                        // flag. On the next frame it goes back to state 2.
                        case 6:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] = cells[72 + node * 20 + 0] + 262144;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 1] = cells[72 + node * 20 + 1] - 786432;
                            if (cells[72 + node * 20 + 16] == 1) {
                                int spawned = allocNode();
                                cells[72 + spawned * 20 + 0] = cells[72 + node * 20 + 0];
                                cells[72 + spawned * 20 + 1] = cells[72 + node * 20 + 1];
                                cells[72 + spawned * 20 + 2] = 491520;
                                cells[72 + spawned * 20 + 3] = -65536;
                                cells[72 + spawned * 20 + 11] = 15;
                                cells[72 + spawned * 20 + 6] = 0;
                                cells[72 + spawned * 20 + 7] = 179;
                                cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                cells[72 + node * 20 + 16] = 0;
                                break;
                            }
                            cells[72 + node * 20 + 7] = 93;
                            cells[72 + node * 20 + 8] = 0;
                            cells[72 + node * 20 + 9] = 0;
                            cells[72 + node * 20 + 12] = 2;
                            if (cells[72 + cells[72 + node * 20 + 14] * 20 + 7] == 178) {
                                cells[72 + node * 20 + 7] = 110;
                            }
                            if (cells[72 + node * 20 + 11] == 10) {
                                cells[72 + node * 20 + 7] = 118;
                            }
                            break;
                        // State 7: knocked back by a shot for the 4 frames that the hit code loads
                        // into field 9, then back to state 2.
                        case 7:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] = cells[72 + node * 20 + 0] + 262144;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 1] = cells[72 + node * 20 + 1] - 786432;
                            cells[72 + node * 20 + 9]--;
                            if (cells[72 + node * 20 + 9] <= 0) {
                                cells[72 + node * 20 + 7] = 93;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 2;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 118;
                                }
                            }
                            break;
                        // States 8 to 10 follow a hit by the held object. The walker shakes for 4
                        // frames, falls at 6 px per frame down to 222 px, and lies there for 10
                        // frames. It is then removed, the counts drop and updateStage runs.
                        case 8:
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 4) {
                                cells[72 + node * 20 + 3] = 393216;
                                cells[72 + node * 20 + 7] = 103;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 9;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 124;
                                }
                            }
                            break;
                        case 9:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 4) {
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            }
                            if (cells[72 + node * 20 + 1] >= 14548992) {
                                cells[72 + node * 20 + 1] = 14548992;
                                cells[72 + node * 20 + 7] = 109;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 10;
                                if (cells[72 + node * 20 + 11] == 10) {
                                    cells[72 + node * 20 + 7] = 127;
                                }
                            }
                            break;
                        case 10:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 10) {
                                cells[72 + node * 20 + 17] = -1;
                                cells[35]--;
                                cells[31]--;
                                updateStage();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Kind 6 walks until its timer ends, turns back with sprite 90, and is removed
                // past -16 px.
                case 6:
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 13]--;
                            if (cells[72 + node * 20 + 13] <= 0) {
                                cells[72 + node * 20 + 2] = -cells[72 + node * 20 + 2];
                                cells[72 + node * 20 + 7] = 90;
                                cells[72 + node * 20 + 12] = 1;
                                cells[72 + node * 20 + 13] = 0;
                            }
                            break;
                        case 1:
                            if (cells[72 + node * 20 + 0] <= -1048576) {
                                cells[72 + node * 20 + 12] = 2;
                                cells[72 + node * 20 + 17] = -1;
                                cells[35]--;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Kind 7 rises while in step 0 (field 12) and then follows the step table. Contact
                // with the player is tested only in step 3, further down.
                case 7:
                    if (cells[72 + node * 20 + 12] == 0) {
                        cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                        cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                    }
                    cells[72 + node * 20 + 13]--;
                    if (cells[72 + node * 20 + 13] == 0) {
                        // Tabla de pasos: tiempo, desplazamiento en x, imagen y siguiente etapa
                        cells[72 + node * 20 + 13] = cells[7981 + cells[72 + node * 20 + 12] * 4 + 0];
                        if (cells[72 + node * 20 + 13] == -1) {
                            cells[72 + node * 20 + 13] = cells[33];
                        }
                        cells[72 + node * 20 + 0] += cells[7981 + cells[72 + node * 20 + 12] * 4 + 1] << 16;
                        cells[72 + node * 20 + 8] = cells[7981 + cells[72 + node * 20 + 12] * 4 + 2];
                        cells[72 + node * 20 + 12] = cells[7981 + cells[72 + node * 20 + 12] * 4 + 3];
                    }
                    break;
                // Followers. State 0 walks left until it reaches the line's end at cells[51] -
                // cells[71], stops 16 px past it and lengthens the line by 16 px. State 1
                // animates, and at timer 4 and 8 it pushes cells[51] and every follower not in
                // state 8 right by 8 px. The extra timer step keeps each push to one frame.
                case 8:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            if (cells[72 + node * 20 + 0] <= cells[51] - cells[71]) {
                                cells[72 + node * 20 + 0] = cells[51] - cells[71] - 1048576;
                                cells[72 + node * 20 + 7] = 105;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 4;
                                cells[72 + node * 20 + 13] = 0;
                                cells[72 + node * 20 + 12] = 1;
                                cells[71] += 1048576;
                                updateStage();
                            }
                            break;
                        case 1:
                            if (cells[52] > 786432) {
                                cells[72 + node * 20 + 7] = 107;
                            }
                            cells[72 + node * 20 + 8] = cells[10] % 6 / 3;
                            cells[72 + node * 20 + 13]++;
                            if (cells[72 + node * 20 + 13] % 4 == 0 && cells[72 + node * 20 + 13] <= 8) {
                                cells[51] += 524288;
                                for (int k = 0; k < cells[37]; k++) {
                                    if (cells[72 + cells[5244 + k] * 20 + 12] != 8) {
                                        cells[72 + cells[5244 + k] * 20 + 0] += 524288;
                                    }
                                }
                                cells[72 + node * 20 + 13]++;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Kind 9 patrols between -16 and 144 px in scene type 0, swapping sprites 112 and
                // 115 at each turn. It is removed at a turn back to 112 once fewer than 10 remain.
                // Right of 32 px its timer runs, and at 0 it pauses 4 frames, reloads its timer
                // with the level interval and drops a kind 17 item falling 4 px per frame.
                case 9:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            if (cells[72 + node * 20 + 0] >= 9437184 || cells[72 + node * 20 + 0] <= -1048576) {
                                cells[72 + node * 20 + 2] = -cells[72 + node * 20 + 2];
                                if (cells[72 + node * 20 + 7] == 112) {
                                    cells[72 + node * 20 + 7] = 115;
                                } else {
                                    cells[72 + node * 20 + 7] = 112;
                                    if (cells[31] < 10) {
                                        cells[72 + node * 20 + 17] = -1;
                                    }
                                }
                            }
                            if (cells[72 + node * 20 + 0] >= 2097152) {
                                cells[72 + node * 20 + 13]--;
                            }
                            if (cells[72 + node * 20 + 13] <= 0) {
                                cells[72 + node * 20 + 7] = 126;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 4;
                                cells[72 + node * 20 + 12] = 2;
                            }
                            break;
                        case 2:
                            cells[72 + node * 20 + 9]--;
                            if (cells[72 + node * 20 + 9] <= 0) {
                                cells[72 + node * 20 + 7] = 112;
                                cells[72 + node * 20 + 12] = 0;
                                if (cells[72 + node * 20 + 2] < 0) {
                                    cells[72 + node * 20 + 7] = 115;
                                }
                                int delay = 100 - (cells[28] / 2 - 1) * 20;
                                if (delay < 40) {
                                    delay = 40;
                                }
                                cells[72 + node * 20 + 13] = delay - (roll.nextInt() >>> 1) % 20;
                                int spawned = allocNode();
                                cells[72 + spawned * 20 + 0] = cells[72 + node * 20 + 0];
                                cells[72 + spawned * 20 + 1] = cells[72 + node * 20 + 1];
                                cells[72 + spawned * 20 + 3] = 262144;
                                cells[72 + spawned * 20 + 11] = 17;
                                cells[72 + spawned * 20 + 6] = 0;
                                cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                cells[72 + spawned * 20 + 7] = 203;
                                if (cells[28] / 2 % 2 == 0) {
                                    cells[72 + spawned * 20 + 7] = 202;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Companions (kinds 11 and 12) and lane nodes (kind 13). State 1 pops: after 4
                // frames the node is removed, and if a shot popped it (field 15 == -1) a marker
                // appears, worth 200, or 50 for a lane node. State 2 rises to 16 px and then pops.
                // State 3 is the lane node's 6-frame start, after which its sprite base changes
                // and it rises.
                case 11:
                case 12:
                case 13:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            if (cells[72 + node * 20 + 11] == 12 && cells[72 + cells[72 + node * 20 + 14] * 20 + 12] != 1) {
                                cells[72 + node * 20 + 8] = (cells[72 + node * 20 + 8] + 2) % 6;
                            }
                            break;
                        case 1:
                            cells[72 + node * 20 + 8]++;
                            if (cells[72 + node * 20 + 8] >= 4) {
                                if (cells[72 + node * 20 + 15] == -1) {
                                    if (cells[72 + node * 20 + 11] != 13) {
                                        addEntity(0, node);
                                    } else {
                                        addEntity(4, node);
                                    }
                                }
                                cells[72 + node * 20 + 17] = -1;
                            }
                            break;
                        case 2:
                            cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                            if (cells[72 + node * 20 + 11] == 12) {
                                cells[72 + node * 20 + 8] = (cells[72 + node * 20 + 8] + 2) % 6;
                            }
                            if (cells[72 + node * 20 + 1] <= 1048576) {
                                cells[72 + node * 20 + 7] = 142;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 12] = 1;
                                if (cells[72 + node * 20 + 11] == 13) {
                                    cells[72 + node * 20 + 7] = 146;
                                }
                            }
                            break;
                        case 3:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 8]++;
                                if (cells[72 + node * 20 + 8] == 3) {
                                    cells[72 + node * 20 + 8] = 0;
                                    switch (cells[72 + node * 20 + 7]) {
                                        case 165:
                                            cells[72 + node * 20 + 7] = 136;
                                            break;
                                        case 168:
                                            cells[72 + node * 20 + 7] = 130;
                                            break;
                                        case 171:
                                            cells[72 + node * 20 + 7] = 132;
                                            break;
                                        case 174:
                                            cells[72 + node * 20 + 7] = 134;
                                            break;
                                        default:
                                            break;
                                    }
                                    cells[72 + node * 20 + 12] = 2;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Scene type 3 targets. State 0 waits for the timer to hit exactly 0. Targets that
                // were never given a timer count on below 0 and stay idle. State 1 is a 2-frame
                // wind-up, and in state 2 the target fires a kind 16 projectile on its first
                // frame, then returns to state 0.
                case 14:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 9] = ++cells[72 + node * 20 + 9] % 2;
                            if (cells[72 + node * 20 + 9] == 0) {
                                cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            }
                            cells[72 + node * 20 + 13]--;
                            if (cells[72 + node * 20 + 13] == 0) {
                                cells[72 + node * 20 + 7] = 95;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 1;
                            }
                            break;
                        case 1:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 8] = 1;
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 12] = 2;
                            }
                            break;
                        case 2:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] <= 1) {
                                int spawned = allocNode();
                                cells[72 + spawned * 20 + 0] = cells[72 + node * 20 + 0];
                                cells[72 + spawned * 20 + 1] = cells[72 + node * 20 + 1];
                                cells[72 + spawned * 20 + 2] = 491520;
                                cells[72 + spawned * 20 + 3] = -65536;
                                cells[72 + spawned * 20 + 11] = 16;
                                cells[72 + spawned * 20 + 6] = 0;
                                cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                cells[72 + spawned * 20 + 15] = 1;
                                cells[72 + spawned * 20 + 7] = 203;
                                if (cells[38] / 2 % 2 == 0) {
                                    cells[72 + spawned * 20 + 7] = 202;
                                }
                                // nextInt() % 2 is -1, 0 or 1, so the next target to fire is at
                                // most one place away, kept between the first and last target.
                                // Each of the first 14 shots gives that target a timer of 10 to 49
                                // frames. The 15th is recorded in cells[66], and no target is
                                // scheduled after it.
                                cells[40] = cells[40] + roll.nextInt() % 2;
                                if (cells[40] < 0) {
                                    cells[40] = 0;
                                } else if (cells[39] - 1 < cells[40]) {
                                    cells[40] = cells[39] - 1;
                                }
                                cells[35]++;
                                if (cells[35] < 15) {
                                    cells[72 + cells[5251 + cells[40]] * 20 + 13] = (roll.nextInt() >>> 1) % 40 + 10;
                                    break;
                                }
                                cells[66] = spawned;
                                break;
                            }
                            cells[72 + node * 20 + 7] = 93;
                            cells[72 + node * 20 + 8] = 0;
                            cells[72 + node * 20 + 9] = 0;
                            cells[72 + node * 20 + 12] = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                // Projectiles. In flight (state 0) gravity adds 0.25 px per frame to the y speed.
                // At x 192 px they stop and start a 4-frame pop (state 1), and below 240 px they
                // are removed. A kind 16 that ends either way lowers cells[31]. A popped kind 15
                // leaves a marker only when field 15 is -1.
                case 15:
                case 16:
                    if (cells[72 + node * 20 + 12] == 0) {
                        cells[72 + node * 20 + 3] += 16384;
                    } else {
                        cells[72 + node * 20 + 9]++;
                        cells[72 + node * 20 + 8] = cells[72 + node * 20 + 9] / 2;
                        if (cells[72 + node * 20 + 8] >= 2) {
                            if (cells[72 + node * 20 + 11] == 16) {
                                cells[31]--;
                            } else if (cells[72 + node * 20 + 15] == -1) {
                                addEntity(0, node);
                            }
                            cells[72 + node * 20 + 17] = -1;
                        }
                    }
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                    if (cells[72 + node * 20 + 0] >= 12582912) {
                        cells[72 + node * 20 + 7] = 180;
                        cells[72 + node * 20 + 2] = 0;
                        cells[72 + node * 20 + 3] = 0;
                        cells[72 + node * 20 + 12] = 1;
                        break;
                    }
                    if (cells[72 + node * 20 + 1] >= 15728640) {
                        if (cells[72 + node * 20 + 11] == 16) {
                            cells[31]--;
                        }
                        cells[72 + node * 20 + 17] = -1;
                    }
                    break;
                // Kind 17 items fall at their own speed and are removed below 240 px.
                case 17:
                    cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                    if (cells[72 + node * 20 + 1] >= 15728640) {
                        cells[72 + node * 20 + 17] = -1;
                    }
                    break;
                // Score markers are removed when their 10-frame timer runs out.
                case 18:
                    cells[72 + node * 20 + 13]--;
                    if (cells[72 + node * 20 + 13] <= 0) {
                        cells[72 + node * 20 + 17] = -1;
                    }
                    break;
                // Script actors. Kind 21 stops animating from state 2. State 0 counts its timer
                // down and then halts. Kind 21 then waits field 15 frames (state 1), rises at 3 px
                // per frame to 58 px and enters state 2. States 2 and 3 leave the switch with a
                // plain break and reach the countdown to state 99, while states 0 and 1 skip it
                // with break stageBlock.
                case 19:
                case 20:
                case 21:
                    if (cells[72 + node * 20 + 11] != 21 || cells[72 + node * 20 + 12] < 2) {
                        cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                    }
                    stageBlock: {
                        switch (cells[72 + node * 20 + 12]) {
                            case 0:
                                cells[72 + node * 20 + 13]--;
                                if (cells[72 + node * 20 + 13] < 0) {
                                    cells[72 + node * 20 + 2] = 0;
                                    if (cells[72 + node * 20 + 11] == 21) {
                                        cells[72 + node * 20 + 13] = cells[72 + node * 20 + 15];
                                        cells[72 + node * 20 + 12] = 1;
                                    }
                                }
                                break stageBlock;
                            case 1:
                                if (cells[72 + node * 20 + 13] <= 0) {
                                    cells[72 + node * 20 + 3] = -196608;
                                }
                                cells[72 + node * 20 + 13]--;
                                if (cells[72 + node * 20 + 1] <= 3801088) {
                                    cells[72 + node * 20 + 3] = 0;
                                    cells[72 + node * 20 + 7] = 142;
                                    cells[72 + node * 20 + 8] = 0;
                                    cells[72 + node * 20 + 9] = 0;
                                    cells[72 + node * 20 + 12] = 1;
                                    cells[72 + node * 20 + 12] = 2;
                                }
                                break stageBlock;
                            case 2:
                                // State 2 also draws imgTitleImg at the title menu's position each
                                // frame. The break inside the try leaves only the switch.
                                try {
                                    g.drawImage(imgTitleImg, 70 + cells[13], 55 + cells[14], 0);
                                    break;
                                } catch (Exception ex) {
                                    System.out.println("Error!!!" + ex);
                                    break;
                                }
                            case 3:
                                break;
                            default:
                                break stageBlock;
                        }
                        cells[72 + node * 20 + 13]--;
                        if (cells[72 + node * 20 + 13] <= 0) {
                            cells[72 + node * 20 + 12] = 99;
                        }
                    }
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    cells[72 + node * 20 + 1] += cells[72 + node * 20 + 3];
                    break;
                // Kinds 22 and 23 hop left 7 px every 4 frames, going 2 px up on one step and back
                // down on the next. At x 33 + field 15 * 16 px each calls in a kind 24 chaser from
                // off screen left at 8 px per frame, linked through field 14, and walks on at 4 px
                // per frame (state 1). Kind 23's chaser starts 24 px further back and becomes the
                // tracked node.
                case 22:
                case 23:
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 13] = ++cells[72 + node * 20 + 13] % 2;
                            if (cells[72 + node * 20 + 13] == 0) {
                                cells[72 + node * 20 + 9] = ++cells[72 + node * 20 + 9] % 2;
                                if (cells[72 + node * 20 + 9] == 0) {
                                    cells[72 + node * 20 + 1] += 131072;
                                } else {
                                    cells[72 + node * 20 + 0] -= 458752;
                                    cells[72 + node * 20 + 1] -= 131072;
                                    if (cells[72 + node * 20 + 0] <= 33 + cells[72 + node * 20 + 15] * 16 << 16) {
                                        int spawned = allocNode();
                                        cells[72 + spawned * 20 + 0] = -(cells[72 + node * 20 + 15] * 14
                                                + cells[72 + node * 20 + 15] / 2 * 10 + 48 << 16);
                                        cells[72 + spawned * 20 + 1] = 10223616;
                                        cells[72 + spawned * 20 + 2] = 524288;
                                        cells[72 + spawned * 20 + 11] = 24;
                                        cells[72 + spawned * 20 + 6] = 0;
                                        cells[72 + spawned * 20 + 7] = 87;
                                        cells[72 + spawned * 20 + 17] = 9;
                                        cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                        cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                        cells[72 + spawned * 20 + 14] = node;
                                        cells[72 + node * 20 + 1] = 10223616;
                                        cells[72 + node * 20 + 2] = 262144;
                                        cells[72 + node * 20 + 7] = 80;
                                        cells[72 + node * 20 + 14] = spawned;
                                        cells[72 + node * 20 + 12] = 1;
                                        if (cells[72 + node * 20 + 11] == 23) {
                                            cells[72 + spawned * 20 + 0] -= 1572864;
                                            cells[54] = spawned;
                                        }
                                    }
                                }
                            }
                            break;
                        // State 1: both nodes move. For kind 23, once the chaser is on screen a
                        // kind 25 node enters from the right, only once, because the chaser's
                        // field 15 records it. The chaser turns at 168 px and reaches state 99 at
                        // 116 px on its way back. When the chaser closes to within 16 px, this
                        // node rides 8 px ahead and 4 px above it (state 2), and the chaser turns.
                        case 1:
                            cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] += cells[72 + cells[72 + node * 20 + 14] * 20
                                    + 2];
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = ++cells[72 + cells[72 + node * 20 + 14] * 20
                                    + 8] % 3;
                            if (cells[72 + node * 20 + 11] == 23) {
                                if (cells[72 + cells[72 + node * 20 + 14] * 20 + 0] >= 0
                                        && cells[72 + cells[72 + node * 20 + 14] * 20 + 15] != -1) {
                                    int spawned = allocNode();
                                    cells[72 + spawned * 20 + 0] = 15728640;
                                    cells[72 + spawned * 20 + 1] = 3407872;
                                    cells[72 + spawned * 20 + 2] = -524288;
                                    cells[72 + spawned * 20 + 11] = 25;
                                    cells[72 + spawned * 20 + 6] = 0;
                                    cells[72 + spawned * 20 + 7] = 62;
                                    cells[72 + spawned * 20 + 4] = cells[72 + spawned * 20 + 0];
                                    cells[72 + spawned * 20 + 5] = cells[72 + spawned * 20 + 1];
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 15] = -1;
                                }
                                if (cells[72 + cells[72 + node * 20 + 14] * 20 + 0] >= 11010048) {
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 2] = -cells[72
                                            + cells[72 + node * 20 + 14] * 20 + 2];
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 90;
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 3;
                                }
                                if (cells[72 + cells[72 + node * 20 + 14] * 20 + 12] == 3
                                        && cells[72 + cells[72 + node * 20 + 14] * 20 + 0] <= 7602176) {
                                    cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 99;
                                }
                            }
                            if (cells[72 + node * 20 + 0] <= cells[72 + cells[72 + node * 20 + 14] * 20 + 0] + 1048576) {
                                cells[72 + node * 20 + 0] = cells[72 + cells[72 + node * 20 + 14] * 20 + 0] + 524288;
                                cells[72 + node * 20 + 1] = cells[72 + cells[72 + node * 20 + 14] * 20 + 1] - 262144;
                                cells[72 + node * 20 + 12] = 2;
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 2] = -cells[72
                                        + cells[72 + node * 20 + 14] * 20 + 2];
                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 90;
                            }
                            break;
                        // State 2: the node is carried along by the chaser.
                        case 2:
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 0] += cells[72 + cells[72 + node * 20 + 14] * 20
                                    + 2];
                            cells[72 + node * 20 + 0] = cells[72 + cells[72 + node * 20 + 14] * 20 + 0] + 524288;
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = ++cells[72 + cells[72 + node * 20 + 14] * 20
                                    + 8] % 3;
                            break;
                        default:
                            break;
                    }
                    break;
                // Kind 25 moves left and stops at 193 px.
                case 25:
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    if (cells[72 + node * 20 + 0] <= 12648448) {
                        cells[72 + node * 20 + 0] = 12648448;
                    }
                    break;
                // Kind 26 animates, then has no break and falls through into kind 27's movement.
                case 26:
                    cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 3;
                case 27:
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    break;
                // Kind 28 moves at its speed, and the tracked one ends the scene at 106 px or
                // less.
                case 28:
                    cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    if (node == cells[54] && cells[72 + node * 20 + 0] <= 6946816) {
                        cells[72 + node * 20 + 12] = 99;
                    }
                    break;
                // Kind 29 follows the player's walk in scene type 1. In state 0 it waits until the
                // player is in phase 7 and past 48 + field 15 * 16 px, then reappears at x 0, y
                // 212 px walking right at 3 px per frame. Phase 8 halts it at 190 px and phase 9
                // starts it again. The tracked one stops at 176 px, enters state 99 and zeroes
                // cells[24], which ends the stage.
                case 29:
                    cells[72 + node * 20 + 0] += cells[72 + node * 20 + 2];
                    switch (cells[72 + node * 20 + 12]) {
                        case 0:
                            cells[72 + node * 20 + 9]++;
                            if (cells[72 + node * 20 + 9] >= 2) {
                                cells[72 + node * 20 + 9] = 0;
                                cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            }
                            if (cells[5242] == 7 && cells[5230] >= 48 + cells[72 + node * 20 + 15] * 16 << 16) {
                                cells[72 + node * 20 + 0] = 0;
                                cells[72 + node * 20 + 1] = 13893632;
                                cells[72 + node * 20 + 2] = 196608;
                                cells[72 + node * 20 + 7] = 80;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 12] = 1;
                                cells[72 + node * 20 + 17] = 4;
                            }
                            break;
                        case 1:
                            cells[72 + node * 20 + 8] = ++cells[72 + node * 20 + 8] % 2;
                            if (cells[5242] == 8) {
                                cells[72 + node * 20 + 1] = 12451840;
                                cells[72 + node * 20 + 2] = 0;
                                cells[72 + node * 20 + 7] = 86;
                                cells[72 + node * 20 + 8] = 0;
                                cells[72 + node * 20 + 12] = 2;
                            }
                            if (node == cells[54] && cells[72 + node * 20 + 0] >= 11534336) {
                                cells[72 + node * 20 + 0] = 11534336;
                                cells[72 + node * 20 + 12] = 99;
                                cells[24] = 0;
                            }
                            break;
                        case 2:
                            if (cells[5242] == 9) {
                                cells[72 + node * 20 + 1] = 13893632;
                                cells[72 + node * 20 + 2] = 196608;
                                cells[72 + node * 20 + 7] = 80;
                                cells[72 + node * 20 + 12] = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Contact tests run only until the stage starts ending.
            if (!flags[4]) {
                // Player hit test, phase 0 only. Node boxes come from the table at 6275, four
                // cells per entry (x offset, y offset, width, height in px), indexed through 7199
                // + kind. The player's box is 8 px in, 11 px wide, 6 px down and 10 px high. A
                // kind 7 in step 3 (vertical overlap only) or a kind 15 projectile knocks the
                // player into phase 2, which costs a life.
                if (cells[5242] == 0 && (cells[72 + node * 20 + 11] == 7 && cells[72 + node * 20 + 12] == 3 && cells[5231]
                        + 393216 <= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16) + 1048576 && cells[5231]
                        + 393216 + 655360 >= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16) || cells[72 + node * 20
                        + 11] == 15 && cells[5230] + 524288 <= cells[72 + node * 20 + 0]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16) + 524288 && cells[5230]
                        + 524288 + 720896 >= cells[72 + node * 20 + 0]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16) && cells[5231] + 393216
                        <= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16) + 524288 && cells[5231]
                        + 393216 + 655360 >= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16))) {
                    cells[5230] -= 720896;
                    cells[5231] -= 262144;
                    cells[5232] = -65536;
                    cells[5233] = 393216;
                    cells[5237] = 69;
                    cells[5238] = 0;
                    cells[5239] = 0;
                    cells[5242] = 2;
                    if (cells[72 + node * 20 + 11] == 15) {
                        cells[72 + node * 20 + 17] = -1;
                    }
                } else if (cells[72 + node * 20 + 11] == 15 && cells[5230] + 524288 - 262144 <= cells[72 + node * 20 + 0]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16) + 524288 && cells[5230]
                        + 524288 + 720896 + 524288 >= cells[72 + node * 20 + 0]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16) && cells[5231] + 393216
                        - 589824 <= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16) + 524288 && cells[5231]
                        + 393216 + 655360 + 983040 >= cells[72 + node * 20 + 1]
                        + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16)) {
                    cells[72 + node * 20 + 2] = -131072;
                    cells[72 + node * 20 + 3] = 393216;
                    cells[72 + node * 20 + 0] = cells[5230] + 524288 - 524288 + cells[72 + node * 20 + 2] * 2;
                    if (cells[72 + node * 20 + 12] == 1) {
                        cells[72 + node * 20 + 11] = 0;
                        cells[72 + node * 20 + 7] = 179;
                    }
                }
                // The player's shots: 2 blocks of 14 cells from 5202
                for (int shot = 0; shot < 2; shot++) {
                    if (cells[5202 + shot * 14 + 11] != 0) {
                        // hitKind classifies the node: 1 is a walker in state 2, 2 a companion, 3
                        // a lane node, 4 a kind 15 projectile and 5 a kind 16 or 17 item. For 0,
                        // shots ignore the node, and setting shot to 2 ends the loop for both
                        // slots.
                        int hitKind = 0;
                        switch (cells[72 + node * 20 + 11]) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 10:
                                if (cells[72 + node * 20 + 12] == 2) {
                                    hitKind = 1;
                                }
                                break;
                            case 11:
                            case 12:
                                hitKind = 2;
                                break;
                            case 13:
                                hitKind = 3;
                                break;
                            case 15:
                                hitKind = 4;
                                break;
                            case 16:
                            case 17:
                                hitKind = 5;
                                break;
                            default:
                                break;
                        }
                        if (hitKind == 0) {
                            shot = 2;
                        } else {
                            // Boxes for this frame and the last one come from the table, with shot
                            // boxes indexed through 7217 + shot kind.
                            int x = cells[72 + node * 20 + 0]
                                    + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16);
                            int y = cells[72 + node * 20 + 1]
                                    + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16);
                            int oldX = cells[72 + node * 20 + 4]
                                    + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 0] << 16);
                            int oldY = cells[72 + node * 20 + 5]
                                    + (cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 1] << 16);
                            int width = cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 2] << 16;
                            int height = cells[6275 + 4 * cells[7199 + cells[72 + node * 20 + 11]] + 3] << 16;
                            int shotX = cells[5202 + shot * 14 + 0]
                                    + (cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 0] << 16);
                            int shotY = cells[5202 + shot * 14 + 1]
                                    + (cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 1] << 16);
                            int shotOldX = cells[5202 + shot * 14 + 4]
                                    + (cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 0] << 16);
                            int shotOldY = cells[5202 + shot * 14 + 5]
                                    + (cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 1] << 16);
                            int shotWidth = cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 2] << 16;
                            int shotHeight = cells[6275 + 4 * cells[7217 + cells[5202 + shot * 14 + 11]] + 3] << 16;
                            int dx = x - oldX;
                            int dy = y - oldY;
                            int shotDx = shotX - shotOldX;
                            int shotDy = shotY - shotOldY;
                            long stepX = 0L;
                            long stepY = 0L;
                            int hit = 0;
                            // Tests for contact in 16 steps between the previous and the current position
                            for (int step = 1; step <= 16; step++) {
                                // Both boxes are interpolated at the same fraction of their moves,
                                // so an 18 px per frame shot is checked about every 1 px. Because
                                // step = 16 ends the loop, stepX and stepY keep the first contact
                                // point, which the debris placement uses.
                                stepX = oldX + dx * step / 16;
                                stepY = oldY + dy * step / 16;
                                long shotStepX = shotOldX + shotDx * step / 16;
                                long shotStepY = shotOldY + shotDy * step / 16;
                                if (stepX <= shotStepX + shotWidth && stepX + width >= shotStepX
                                        && stepY <= shotStepY + shotHeight && stepY + height >= shotStepY) {
                                    hit = 1;
                                    step = 16;
                                }
                            }
                            if (hit != 0) {
                                // Companion and lane node hits (hitKind 2 and 3) are handled in
                                // the else branches further down.
                                if (hitKind != 2 && hitKind != 3) {
                                    // A normal shot on a walker turns into falling debris at the
                                    // contact corner: sprite 244, no x speed, 18 px per frame
                                    // down.
                                    if (cells[5202 + shot * 14 + 11] == 1 && hitKind == 1) {
                                        cells[5202 + shot * 14 + 7] = 244;
                                        cells[5202 + shot * 14 + 2] = 0;
                                        cells[5202 + shot * 14 + 3] = 1179648;
                                        cells[5202 + shot * 14 + 0] = (int) (stepX + width);
                                        cells[5202 + shot * 14 + 1] = (int) (stepY + height) + cells[5202 + shot * 14 + 3];
                                    } else if (hitKind == 4) {
                                        if (cells[5202 + shot * 14 + 11] == 1) {
                                            for (int idx = 0; idx < 14; idx++) {
                                                cells[5202 + shot * 14 + idx] = 0;
                                            }
                                        } else if (cells[44] != 3) {
                                            continue;
                                        }
                                        cells[72 + node * 20 + 7] = 180;
                                        cells[72 + node * 20 + 2] = 0;
                                        cells[72 + node * 20 + 3] = 0;
                                        cells[72 + node * 20 + 12] = 1;
                                        cells[72 + node * 20 + 15] = -1;
                                    } else if (hitKind == 5) {
                                        if (cells[5202 + shot * 14 + 11] != 2 || cells[44] == 3) {
                                            addEntity(0, node);
                                            cells[63] += 200;
                                            if (cells[72 + node * 20 + 11] == 16) {
                                                cells[31]--;
                                            }
                                            cells[72 + node * 20 + 17] = -1;
                                            if (cells[5202 + shot * 14 + 11] == 1) {
                                                for (int idx = 0; idx < 14; idx++) {
                                                    cells[5202 + shot * 14 + idx] = 0;
                                                }
                                            }
                                        }
                                    } else if (cells[5202 + shot * 14 + 11] == 2 && hitKind == 1
                                            && cells[72 + node * 20 + 12] < 8) {
                                        cells[72 + node * 20 + 7] = 101;
                                        cells[72 + node * 20 + 8] = 0;
                                        cells[72 + node * 20 + 9] = 0;
                                        cells[72 + node * 20 + 12] = 8;
                                        if (cells[72 + node * 20 + 11] == 10) {
                                            cells[72 + node * 20 + 7] = 122;
                                        }
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -196608;
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 2;
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 15] = 1;
                                        // The freed companion rises at 3 px per frame, doubled to
                                        // 6 in scene type 0. Elsewhere it rises 2 or 1 px per
                                        // frame if its walker was hit once or twice before
                                        // (companion sprite 177 or 178).
                                        if (cells[9] == 0) {
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 3] *= 2;
                                        } else if (cells[72 + cells[72 + node * 20 + 14] * 20 + 7] == 177) {
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -131072;
                                        } else if (cells[72 + cells[72 + node * 20 + 14] * 20 + 7] == 178) {
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -65536;
                                        }
                                        cells[72 + cells[72 + node * 20 + 14] * 20 + 14] = -65536;
                                        // -65536 stands for "no partner" in both nodes. The check
                                        // below reads it, so no later code follows the old link.
                                        cells[72 + node * 20 + 14] = -65536;
                                        cells[62]++;
                                        if (cells[62] >= 3) {
                                            cells[62] = 3;
                                        }
                                        addEntity(0 + cells[62], node);
                                        cells[64] += (2 << cells[62]) * 100;
                                        cells[65]++;
                                    }
                                } else if (cells[5202 + shot * 14 + 11] == 1) {
                                    cells[72 + node * 20 + 15]--;
                                    if (cells[72 + node * 20 + 15] > 0 && cells[5202 + shot * 14 + 7] != 244
                                            && cells[72 + cells[72 + node * 20 + 14] * 20 + 7] != 95
                                            && cells[72 + cells[72 + node * 20 + 14] * 20 + 7] != 120) {
                                        if (cells[9] == 1 && cells[72 + cells[72 + node * 20 + 14] * 20 + 11] != 10) {
                                            if (cells[72 + node * 20 + 7] != 177) {
                                                cells[72 + node * 20 + 7] = 177;
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -131072;
                                            } else {
                                                cells[72 + node * 20 + 7] = 178;
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 110;
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 3] = -65536;
                                            }
                                            for (int idx = 0; idx < 14; idx++) {
                                                cells[5202 + shot * 14 + idx] = 0;
                                            }
                                        } else {
                                            cells[5202 + shot * 14 + 7] = 244;
                                            cells[5202 + shot * 14 + 2] = 0;
                                            cells[5202 + shot * 14 + 3] = 1179648;
                                            cells[5202 + shot * 14 + 0] = (int) (stepX + width);
                                            cells[5202 + shot * 14 + 1] = (int) (stepY + height) + cells[5202 + shot * 14 + 3];
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 102;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = 0;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 9] = 4;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 7;
                                            if (cells[72 + cells[72 + node * 20 + 14] * 20 + 11] == 10) {
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 123;
                                            }
                                        }
                                    } else {
                                        cells[72 + node * 20 + 7] = 142;
                                        cells[72 + node * 20 + 12] = 1;
                                        cells[72 + node * 20 + 15] = -1;
                                        if (hitKind == 2 && cells[72 + node * 20 + 14] != -65536) {
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 101;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 8] = 0;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 9] = 0;
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 12] = 8;
                                            if (cells[72 + cells[72 + node * 20 + 14] * 20 + 11] == 10) {
                                                cells[72 + cells[72 + node * 20 + 14] * 20 + 7] = 122;
                                            }
                                            cells[72 + cells[72 + node * 20 + 14] * 20 + 14] = -65536;
                                            cells[72 + node * 20 + 14] = -65536;
                                        } else {
                                            cells[72 + node * 20 + 7] = 146;
                                        }
                                        for (int idx = 0; idx < 14; idx++) {
                                            cells[5202 + shot * 14 + idx] = 0;
                                        }
                                    }
                                } else if (cells[5202 + shot * 14 + 11] == 2 && hitKind == 3) {
                                    cells[5202 + shot * 14 + 12] = 2;
                                    cells[5202 + shot * 14 + 2] = 344064;
                                }
                            }
                        }
                    }
                }
            }
            // Saved after the contact tests, so next frame's swept test starts from this frame's
            // position.
            cells[72 + node * 20 + 4] = cells[72 + node * 20 + 0];
            cells[72 + node * 20 + 5] = cells[72 + node * 20 + 1];
            // Nodes given layer -1 during this frame leave the live list here.
            if (cells[72 + node * 20 + 17] == -1) {
                removeNode(node);
            }
        }
        // Second pass: every live node of nonzero kind gets a drawing copy on its layer list. Kind
        // 0 nodes keep their pool slot but are never drawn.
        int nextNode;
        for (int current = cells[25]; current != -1; current = nextNode) {
            nextNode = cells[72 + current * 20 + 19];
            if (cells[72 + current * 20 + 11] != 0) {
                cloneNode(current);
            }
        }
    }

    // Fills free node slots from the current spawn pattern until a spawn delay is set.
    public static void spawnNodes() {
        // Spawns while the delay cells[24] is 0 or less. Each spawn loads the next delay from its
        // record, so one walker appears per call unless a record's delay is 0 or less.
        while (cells[24] <= 0) {
            // Pattern choice: scene type 2 uses pattern 15 or 16, chosen by cells[38]. Other types
            // use level % 6 in normal mode, or in grouped mode 8 plus an entry of the table at
            // 7165 (5 entries per level slot, indexed by cells[30]).
            int patternIndex = cells[28] % 6;
            int pattern = 15 + cells[38] % 4 / 2;
            if (cells[9] != 2) {
                pattern = 8 + cells[7165 + patternIndex * 5 + cells[30]];
                if (cells[27] == 0) {
                    pattern = patternIndex;
                }
            }
            // Allocates before checking the cap. When the active count cells[35] has reached the
            // remaining count cells[31], the node goes back with removeNode and spawning stops.
            int slot = allocNode();
            if (slot == -1 || cells[35] >= cells[31]) {
                removeNode(slot);
                break;
            }
            // The last two of a scene type 0 stage use pattern 6, then pattern 7 after ten spawns,
            // each read from its first record.
            if (cells[9] == 0 && cells[31] <= 2) {
                pattern = 6;
                if (cells[36] >= 10) {
                    pattern = 7;
                }
                if (cells[36] == 0 || cells[36] == 10) {
                    cells[23] = 0;
                }
                cells[36]++;
            }
            // Records are 5 cells: walk time, kind, field 6, sprite, and the delay until the next
            // spawn. Walkers start off screen at x -16 px moving right 3 px per frame. They start
            // at y 220 px rising 3 px per frame, except in scene type 0, where they start at 20 px
            // and descend.
            cells[24] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 4];
            cells[72 + slot * 20 + 1] = 14417920;
            cells[72 + slot * 20 + 3] = -196608;
            if (cells[9] == 0) {
                cells[72 + slot * 20 + 1] = 1310720;
                cells[72 + slot * 20 + 3] = 196608;
            }
            cells[72 + slot * 20 + 0] = -1048576;
            cells[72 + slot * 20 + 2] = 196608;
            cells[72 + slot * 20 + 11] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 1];
            cells[72 + slot * 20 + 6] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 2];
            cells[72 + slot * 20 + 7] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 3];
            cells[72 + slot * 20 + 13] = cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 0];
            cells[72 + slot * 20 + 4] = cells[72 + slot * 20 + 0];
            cells[72 + slot * 20 + 5] = cells[72 + slot * 20 + 1];
            cells[72 + slot * 20 + 17] = 4;
            // Drop flag (field 16): never at difficulty 0 and always at 2. At difficulty 1 the
            // chance is 1 in 8 >> (level / 4, at most 2), so 1 in 8, 4 or 2.
            if (cells[0] != 0 && (roll.nextInt() >>> 1) % (8 >> cells[7]) == 0 || cells[0] == 2) {
                cells[72 + slot * 20 + 16] = 1;
            }
            // The last walker of a scene type 1 stage is kind 10 with sprite 112 and always drops.
            // flags[1] then stops spawning until it reaches the top.
            if (cells[9] == 1 && cells[31] - cells[35] == 1) {
                cells[72 + slot * 20 + 11] = 10;
                cells[72 + slot * 20 + 7] = 112;
                cells[72 + slot * 20 + 16] = 1;
                flags[1] = true;
            }
            cells[35]++;
            // The first record of a group sets cells[34] to 45 frames, which decides when kinds 2
            // to 5 drop, and clears the hold cooldown.
            if (cells[27] == 1 && cells[23] == 0) {
                cells[34] = 45;
                cells[69] = 0;
            }
            cells[23]++;
            // If the next record is the terminator, the pattern wraps and cells[66] keeps its last
            // walker. A pending exit (flags[0]) then leaves grouped mode with a 50-frame pause and
            // moves cells[30] on to the next table entry.
            if (cells[6303 + cells[6303 + pattern] / 2 + cells[23] * 5 + 4] == -1) {
                cells[23] = 0;
                cells[66] = slot;
                if (flags[0] && cells[27] == 1) {
                    cells[27] = 0;
                    cells[24] = 50;
                    cells[23] = 0;
                    cells[30]++;
                    flags[0] = false;
                }
            }
        }
    }
}
