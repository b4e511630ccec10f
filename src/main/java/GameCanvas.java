import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

class GameCanvas extends Canvas implements Runnable
{

    public static int intBuffer[] = new int[8101];
    public static boolean flags[] = new boolean[5];
    public static long frameTimes[] = new long[2];
    private static Image sprites[] = new Image[0xfe];
    private static InputStream inStream;
    private static OutputStream outStream;
    public static String labels[];
    private static Font font;
    private static Graphics g;
    private static Random roll = new Random();
    private Player player;
    private InputStream midiStream;
    public boolean running = true;
    public final static Font menuFont = Font.getFont(0, 0, 0);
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
    private static Image imgChildImage = null;
    private static Image stageIntro = null;
    private static int soundOn = 1;
    private long crcTable[] = new long[256];
    private int match = 0;
    public static Command runCommand;
    public static Command exitCommand;
    public static int pressedKeys;
    public MIDlet midlet;

    public GameCanvas(MIDlet midlet1)
    {
        midlet = midlet1;
        setFullScreenMode(true);
        intBuffer[11] = getWidth();
        intBuffer[12] = getHeight();
        // Offsets centre a 240x240 play area on the screen. A 240x320 screen gives 0 and 40. Every
        // draw call adds them.
        intBuffer[13] = (intBuffer[11] - 240) / 2;
        intBuffer[14] = (intBuffer[12] - 240) / 2;
    }
    /**
     * Hands the display to this canvas once, then repaints forever. serviceRepaints() blocks until
     * paint() returns, so paint's frame limiter sets the loop rate.
     */
    public void run() {
        do
        {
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
     * Synchronized on the same lock as run(), so `running` and the paint state are not changed
     * halfway through a frame.
     */
    public synchronized void paint(Graphics gr) {
        GameCanvas.g = gr;
        intBuffer[10]++;
        // The previous frame's end time becomes this frame's start, for the limiter at the end of
        // paint.
        frameTimes[0] = frameTimes[1];
        System.gc();
        if(intBuffer[8] >= 6);
        if(intBuffer[8] == 0)
        {
            g.setColor(0xffffff);
            // The 320x320 fill starting 40 px before the play area also clears a 40 px border
            // around it.
            g.fillRect(-40 + intBuffer[13], -40 + intBuffer[14], 320, 320);
        } else
        if(intBuffer[8] <= 6)
        {
            g.setColor(0);
            g.fillRect(-40 + intBuffer[13], -40 + intBuffer[14], 320, 320);
        } else
        {
            g.setColor(0x97);
            g.fillRect(-40 + intBuffer[13], -40 + intBuffer[14], 320, 320);
        }
        if(intBuffer[8] >= 7 && intBuffer[8] != 9 && intBuffer[8] != 10)
        {
            // The high score follows the current score as soon as it is passed.
            if(intBuffer[5] >= intBuffer[6])
                intBuffer[6] = intBuffer[5];
            // Blinks: drawn on 6 of every 12 frames.
            if(intBuffer[10] % 12 < 6)
                try {
                    g.drawImage(sprites[38], 26 + intBuffer[13], 0 + intBuffer[14], 0);
                }
                catch(Exception e) {
                }
            intBuffer[55] = 100000;
            // Score digits, from the 100000s down to the units. Leading zeros are skipped except
            // for the last two places, so 5 shows as "05" and 1234 as "1234".
            for(int digit = 0; digit < 6; digit++)
            {
                if(intBuffer[6] >= intBuffer[55]);
                if(intBuffer[5] >= intBuffer[55] || digit >= 4)
                    try {
                        g.drawImage(sprites[60], 10 + digit * 8 * 2/2 + intBuffer[13], 9 + intBuffer[14], 0);
                        g.drawImage(sprites[0 + intBuffer[5] / intBuffer[55] % 10], 10 + digit * 8 * 2/2 + intBuffer[13], 9 + intBuffer[14], 0);
                    }
                    catch(Exception e) {
                    }
                intBuffer[55] /= 10;
            }

        }
        frameDone:
        {
            sceneSetup:
            {
                switch (intBuffer[8]) {
                    case 0: // '\0'
                        intBuffer[2] = 0;
                        intBuffer[0] = 1;
                        // The stored value is in tens. A stored 0 falls back to 10000 as the high
                        // score. Line 830 writes it back divided by 10.
                        intBuffer[6] = accessPad(true, 0, 1) * 10;
                        if(intBuffer[6] == 0)
                            intBuffer[6] = 10000;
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
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }
                        if(logoScreen > 0)
                        {
                            // Frame counter for the intro: it reaches 2 on the first frame it is
                            // drawn. Frames 2 to 9 and 10 to 19 show the two logos, 20 to 39 step
                            // through four 5-frame images, and 40 ends the sequence.
                            logoScreen++;
                            if(logoScreen < 10)
                                g.drawImage(CMCCLogo, 32 + intBuffer[13], 16 + intBuffer[14], 0);
                            if(logoScreen >= 10 && logoScreen < 20)
                                g.drawImage(sohuLogo, 32 + intBuffer[13], 16 + intBuffer[14], 0);
                            if(logoScreen >= 20 && logoScreen < 25)
                                g.drawImage(logo025, 36 + intBuffer[13], 103 + intBuffer[14], 0);
                            if(logoScreen >= 25 && logoScreen < 30)
                                g.drawImage(logo050, 36 + intBuffer[13], 103 + intBuffer[14], 0);
                            if(logoScreen >= 30 && logoScreen < 35)
                                g.drawImage(logo075, 36 + intBuffer[13], 103 + intBuffer[14], 0);
                            if(logoScreen >= 35 && logoScreen < 40)
                                g.drawImage(logo100, 36 + intBuffer[13], 103 + intBuffer[14], 0);
                            if(logoScreen == 40)
                                logoScreen = -1;
                        }
                        // Runs once: it loads the remaining fill images, moves to state 4 and
                        // drops the logo images so they can be collected.
                        if(logoScreen == -1)
                        {
                            try
                            {
                                stageIntro = Image.createImage("/qidong.png");
                                g.setColor(0);
                                g.fillRect(-40 + intBuffer[13], -40 + intBuffer[14], 320, 320);
                                g.drawImage(stageIntro, 70 + intBuffer[13], 115 + intBuffer[14], 0);
                                demofill = Image.createImage("/demofill.png");
                                menufill = Image.createImage("/titlefill.png");
                                panelfill = Image.createImage("/stagefill.png");
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }
                            // State 4 runs on the next frame, so the loading screen drawn just
                            // above stays up while the bulk load runs.
                            intBuffer[8] = 4;
                            logo025 = null;
                            logo050 = null;
                            logo075 = null;
                            sohuLogo = null;
                            logo100 = null;
                            CMCCLogo = null;
                        }
                        break frameDone;

                    case 4: // '\004'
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
                            imgChildImage = Image.createImage("/gameover.png");
                            imgHelpText2 = Image.createImage("/helptext2.png");
                            menuHand = Image.createImage("/arrow.png");
                        }
                        catch(Exception e)
                        {
                            System.out.println("CreateImage ERROR!");
                        }
                        Object obj = null;
                        // The buffer holds 16202 bytes, but the loop below only uses the first 2 *
                        // (8101 - 5259) = 5684 of them. Bytes that read() does not fill stay zero.
                        byte data[] = new byte[16202];
                        try
                        {
                            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/data.bin"));
                            // A single read() may return fewer bytes than the buffer holds, and
                            // its count is not checked. Any tail it leaves unread decodes as
                            // zeros.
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
                            // Each pair of bytes becomes one signed 16-bit value: the cast
                            // sign-extends the high byte and the low byte is ORed in, so 0xFF,0xFF
                            // gives -1, the end marker the tile and script loops look for.
                            intBuffer[k] = (short)((data[dataIndex * 2] & 0xff) << 8);
                            intBuffer[k] |= data[dataIndex * 2 + 1] & 0xff;
                            dataIndex++;
                        }

                        obj = null;
                        System.gc();
                        // Loading done, so go to state 6, which sets up the demo.
                        intBuffer[8] = 6;
                        break frameDone;
                    }

                    case 5: // '\005'
                        g.setColor(0xffff00);
                        if(intBuffer[68] == 0)
                        {
                            g.drawString("** \ufffdF\ufffd\ufffd\ufffd\ufffd\ufffds **", 36 + intBuffer[13], 24 + intBuffer[15], 0 | 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffdp\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 24 + intBuffer[13], 72 + intBuffer[15], 0 | 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 60 + intBuffer[13], 96 + intBuffer[15], 0 | 0);
                            g.drawString("\u559c\u79fb\ufffd\ufffd\ufffd\ufffd\ufffdo\ufffd^\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 0 + intBuffer[13], 120 + intBuffer[15], 0 | 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdm\ufffdF\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 0 + intBuffer[13], 144 + intBuffer[15], 0 | 0);
                        } else
                        {
                            g.drawString("** \ufffdN\ufffd\ufffd\u918b\ufffd **", 42 + intBuffer[13], 24 + intBuffer[15], 0 | 0);
                            g.drawString("\ufffd\ufffd\ufffdM\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdx", 0 + intBuffer[13], 72 + intBuffer[15], 0 | 0);
                            g.drawString("\ufffd\ufffd\ufffds\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd", 0 + intBuffer[13], 96 + intBuffer[15], 0 | 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdN\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 0 + intBuffer[13], 120 + intBuffer[15], 0 | 0);
                            g.drawString("\u78a7\u54d3\ufffd\ufffd\ufffd\u7766\u8579\u8487\u6fb3\ufffd\ufffd\ufffd\ufffd\ufffd", 0 + intBuffer[13], 144 + intBuffer[15], 0 | 0);
                            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 84 + intBuffer[13], 168 + intBuffer[15], 0 | 0);
                        }
                        g.setColor(0xffffff);
                        g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffdL\ufffd[:\ufffdI\ufffd\ufffd", 42 + intBuffer[13], 192 + intBuffer[15], 0 | 0);
                        if((intBuffer[21] & 0x100020) != 0);
                        break frameDone;

                    case 6: // '\006'
                        System.out.println("DEMO START");
                        intBuffer[29] = -1;
                        intBuffer[28] = 0;
                        intBuffer[38] = 0;
                        intBuffer[4] = 2;
                        intBuffer[5] = 0;
                        intBuffer[56] = 0;
                        flags[2] = false;
                        // Skips the stage setup and runs the demo/start/ending setup that follows
                        // the stage setup.
                        break sceneSetup;

                    case 7: // '\007'
                    case 12: // '\f'
                    case 17: // '\021'
                        updateSprites();
                        g.setColor(0xb80000);
                        g.fillRect(0 + intBuffer[13], 174 + intBuffer[14], 224, 13);
                        for(int i = 0; i < 14; i++)
                            try
                            {
                                g.drawImage(sprites[216], i * 16 * 2 /2 + intBuffer[13], 172 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error1!!!").append(e).toString());
                            }

                        // Tile list for the current scene: the entry at 7221 + intBuffer[9],
                        // halved, is the start offset relative to 7221. Records are 4 ints (x, y,
                        // sprite), and the list ends at the first record whose sprite is -1.
                        for(int tile = 0; intBuffer[7221 + intBuffer[7221 + intBuffer[9]] / 2 + tile * 4 + 2] != -1; tile++)
                            try
                            {
                                g.drawImage(sprites[intBuffer[7221 + intBuffer[7221 + intBuffer[9]] / 2 + tile * 4 + 2]], intBuffer[7221 + intBuffer[7221 + intBuffer[9]] / 2 + tile * 4 + 0] * 2/2 + intBuffer[13], intBuffer[7221 + intBuffer[7221 + intBuffer[9]] / 2 + tile * 4 + 1] * 2/2 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error2!!!").append(e).toString());
                            }
                        switch(intBuffer[8])
                        {
                        case 7: // '\007'
                            g.drawImage(demofill, 221 + intBuffer[13], 140 + intBuffer[14], 0);
                            try
                            {
                                g.drawImage(sprites[188 + intBuffer[50]], 192 + intBuffer[13], 132 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error3!!!").append(e).toString());
                            }
                            try
                            {
                                g.drawImage(sprites[188 + (1 - intBuffer[50])], 208 + intBuffer[13], 132 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error4!!!").append(e).toString());
                            }
                            break;

                        case 12: // '\f'
                            g.drawImage(menufill, 221 + intBuffer[13], 68 + intBuffer[14], 0);
                            // Field 14 of the tracked node (intBuffer[54]) holds another node
                            // index, whose field 12 is read here.
                            if(intBuffer[72 + intBuffer[72 + intBuffer[54] * 20 + 14] * 20 + 12] != 0 && intBuffer[10] % 8 <= 3)
                                try
                                {
                                    g.drawImage(sprites[43], 73 + intBuffer[13], 108 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error5!!!").append(e).toString());
                                }
                            if(intBuffer[72 + intBuffer[54] * 20 + 0] >= 0x300000)
                                try
                                {
                                    g.drawImage(sprites[46], 113 + intBuffer[13], 44 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error6!!!").append(e).toString());
                                }
                            break;

                        case 17: // '\021'
                            g.drawImage(demofill, 221 + intBuffer[13], 140 + intBuffer[14], 0);
                            try
                            {
                                g.drawImage(sprites[0 + intBuffer[70] / 10], 97 + intBuffer[13], 212 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error7!!!").append(e).toString());
                            }
                            try
                            {
                                g.drawImage(sprites[0 + intBuffer[70] % 10], 105 + intBuffer[13], 212 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error8!!!").append(e).toString());
                            }
                            break;
                        }
                        if(intBuffer[8] != 17)
                        {
                            intBuffer[49]++;
                            if(intBuffer[49] >= 2)
                            {
                                intBuffer[49] = 0;
                                // Toggles intBuffer[50] between 0 and 1 every second frame. The
                                // pair of sprites at 82 and 83 alternates.
                                intBuffer[50] = ++intBuffer[50] % 2;
                            }
                            if(intBuffer[72 + intBuffer[54] * 20 + 12] == 4)
                                intBuffer[50] = 0;
                            try
                            {
                                g.drawImage(sprites[82 + intBuffer[50]], 184 + intBuffer[13], 156 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error9!!!").append(e).toString());
                            }
                            try
                            {
                                g.drawImage(sprites[82 + intBuffer[50]], 200 + intBuffer[13], 156 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error10!!!").append(e).toString());
                            }
                        }

                        // draw each layer's list of nodes, returning them to the free list
                        for(int layer = 9; layer >= 0; layer--)
                        {
                            // Each layer is a singly linked list of nodes (20 ints each from 72),
                            // chained through field 19 and starting at 5192 + layer. Lists are
                            // rebuilt every frame.
                            for(int node = intBuffer[5192 + layer]; node != -1;)
                            {
                                // The link has to be read before line 430 overwrites field 19 to
                                // push the node onto the free list.
                                int next = intBuffer[72 + node * 20 + 19];
                                try
                                {
                                    g.drawImage(sprites[intBuffer[72 + node * 20 + 7] + intBuffer[72 + node * 20 + 8]], (intBuffer[72 + node * 20 + 0] >> 16) * 2/2 + intBuffer[13], (intBuffer[72 + node * 20 + 1] >> 16) * 2/2 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error11!!!").append(e).toString());
                                }
                                // After drawing, the node goes back to the free list headed by
                                // intBuffer[26]. A node is therefore live for one frame unless it
                                // is queued again.
                                intBuffer[72 + node * 20 + 19] = intBuffer[26];
                                intBuffer[26] = node;
                                node = next;
                            }

                            // Clearing the head leaves the layer empty for the next frame, so
                            // nothing is drawn twice.
                            intBuffer[5192 + layer] = -1;
                        }

                        // Field 12 equal to 99 on the tracked node ends the scripted scene and
                        // picks the next state.
                        if(intBuffer[72 + intBuffer[54] * 20 + 12] == 99)
                            switch(intBuffer[8])
                            {
                            case 7: // '\007'
                                intBuffer[57] = -1;
                                intBuffer[58] = -1;
                                intBuffer[8] = 8;
                                break;

                            case 12: // '\f'
                                intBuffer[8] = 13;
                                break;

                            case 17: // '\021'
                                intBuffer[8] = 13;
                                break;
                            }
                        break frameDone;

                    case 8: // '\b'
                        try
                        {
                            g.drawImage(imgTitleImg, 70 + intBuffer[13], 55 + intBuffer[14], 0);
                            g.drawImage(imgCRImg, (getWidth() - imgCRImg.getWidth()) / 2 + intBuffer[13], 220 + intBuffer[14], 0);
                            g.drawImage(imgStartImage, 100 + intBuffer[13], 120 + intBuffer[14], 0);
                            g.drawImage(imgOptionImage, 100 + intBuffer[13], 140 + intBuffer[14], 0);
                            g.drawImage(imgHelpImage, 100 + intBuffer[13], 160 + intBuffer[14], 0);
                            g.drawImage(imgExitImage, 100 + intBuffer[13], 180 + intBuffer[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                        }
                        // intBuffer[21] holds key bits, and any bit in 0x80380 moves the cursor
                        // one item down the menu.
                        if((intBuffer[21] & 0x80380) != 0)
                        {
                            intBuffer[56] = ++intBuffer[56] % 4;
                            intBuffer[21] &= ~0x80000;
                        }
                        if((intBuffer[21] & 0x2000e) != 0)
                        {
                            // Adding 3 mod 4 steps back without going negative: 0 becomes 3.
                            intBuffer[56] = (intBuffer[56] + 3) % 4;
                            intBuffer[21] &= ~0x20000;
                        }
                        try
                        {
                            g.drawImage(sprites[196], 76 + intBuffer[13], 122 + intBuffer[56] * 20 + intBuffer[14], 0);
                            g.drawImage(sprites[196], 156 + intBuffer[13], 122 + intBuffer[56] * 20 + intBuffer[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                        }
                        if((intBuffer[21] & 0x100020) != 0 || (pressedKeys & 0x20000) != 0)
                        {
                            switch(intBuffer[56])
                            {
                            case 0: // '\0'
                                intBuffer[8] = 11;
                                break;

                            case 1: // '\001'
                                intBuffer[8] = 9;
                                break;

                            case 2: // '\002'
                                intBuffer[8] = 10;
                                break;

                            case 3: // '\003'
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
                            intBuffer[56] = 0;
                            // ~0x100020 clears exactly the confirm bits tested at 490, so one
                            // press is acted on only once.
                            intBuffer[21] &= 0xffefffdf;
                            pressedKeys = 0;
                        }
                        break frameDone;

                    case 9: // '\t'
                        g.drawImage(imgOptionImage, 97 + intBuffer[13], 36 + intBuffer[14], 0);
                        g.drawImage(imgSoundImage, 60 + intBuffer[13], 70 + intBuffer[14], 0);
                        g.drawImage(imgDiffImage, 60 + intBuffer[13], 110 + intBuffer[14], 0);
                        g.drawImage(imgBackImage, 60 + intBuffer[13], 150 + intBuffer[14], 0);
                        try
                        {
                            g.drawImage(sprites[196], 46 + intBuffer[13], 75 + intBuffer[14] + intBuffer[56] * 40 * 2/2, 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                        }
                        if((intBuffer[21] & 0x80380) != 0)
                        {
                            intBuffer[56]++;
                            intBuffer[21] &= ~0x80380;
                        }
                        if((intBuffer[21] & 0x2000e) != 0)
                        {
                            // Adding 2 mod 3 (applied at 546) steps back one of three items.
                            intBuffer[56] += 2;
                            intBuffer[21] &= ~0x2000e;
                        }
                        intBuffer[56] %= 3;
                        if((pressedKeys & 0x40000) != 0)
                        {
                            pressedKeys = 0;
                            intBuffer[56] = 0;
                            intBuffer[8] = 8;
                        }
                        if((intBuffer[21] & 0x100020) != 0 || (pressedKeys & 0x20000) != 0)
                        {
                            if(intBuffer[56] == 0)
                            {
                                if(soundOn == 1)
                                    soundOn = 0;
                                else
                                    soundOn = 1;
                            } else
                            if(intBuffer[56] == 1)
                                intBuffer[0] = ++intBuffer[0] % 3;
                            else
                            {
                                intBuffer[56] = 0;
                                intBuffer[8] = 8;
                            }
                            intBuffer[21] &= 0xffefffdf;
                            pressedKeys = 0;
                        }
                        if(soundOn == 1)
                        {
                            g.drawImage(imgOnImage, 140 + intBuffer[13], 70 + intBuffer[14], 0);
                        } else
                        {
                            g.drawImage(imgOffImage, 140 + intBuffer[13], 70 + intBuffer[14], 0);
                        }
                        if(intBuffer[0] == 0)
                            g.drawImage(imgEasyImage, 140 + intBuffer[13], 110 + intBuffer[14], 0);
                        else
                        if(intBuffer[0] == 1)
                            g.drawImage(imgNormalImage, 140 + intBuffer[13], 110 + intBuffer[14], 0);
                        else
                        if(intBuffer[0] == 2)
                            g.drawImage(imgHardImage, 140 + intBuffer[13], 110 + intBuffer[14], 0);
                        break frameDone;

                    case 10: // '\n'
                        g.setColor(151);
                        g.setClip(0 , -40 , 240 , 360);
                        g.fillRect(0 + intBuffer[13], -40 + intBuffer[14], 240, 360);
                        if(intBuffer[56] == 0)
                            g.drawImage(imgHelpText, 0 + intBuffer[13], 0 + intBuffer[14], 0);
                        else
                        if(intBuffer[56] == 1)
                            g.drawImage(imgHelpText2, 0 + intBuffer[13], 0 + intBuffer[14], 0);
                        if((intBuffer[21] & 0x10010) != 0)
                        {
                            intBuffer[56] = 0;
                            // The mask clears bits 0x10010; the one at 606 clears bits 0x40040.
                            intBuffer[21] &= 0xfffeffef;
                        }
                        if((intBuffer[21] & 0x40040) != 0)
                        {
                            intBuffer[56] = 1;
                            intBuffer[21] &= 0xfffbffbf;
                        }
                        if((intBuffer[21] & 0x100020) != 0 || (pressedKeys & 0x40000) != 0)
                        {
                            intBuffer[56] = 0;
                            intBuffer[8] = 8;
                            intBuffer[21] &= 0xffefffdf;
                            pressedKeys = 0;
                        }
                        break frameDone;

                    case 11: // '\013'
                    case 16: // '\020'
                        break sceneSetup;

                    case 13: // '\r'
                        intBuffer[29]++;
                        System.out.println((new StringBuffer()).append("STAGE_INIT :").append(intBuffer[29]).toString());
                        intBuffer[37] = 0;
                        intBuffer[70] = 2;
                        intBuffer[51] = 0x380000;
                        intBuffer[71] = 0;
                        // Maps the stage counter to a level number: each run of 3 counters
                        // advances the level by 2. Counters 0, 1, 2 give 0, 1, 2, and counters 3,
                        // 4, 5 give 2, 3, 4.
                        intBuffer[28] = intBuffer[29] / 3 * 2 + intBuffer[29] % 3;
                        intBuffer[38] = intBuffer[29] / 3;
                        intBuffer[9] = intBuffer[29] % 3;
                        // Every 6th stage (counter 5, 11, ...) uses scene type 3 instead of
                        // counter mod 3.
                        if((intBuffer[29] + 1) % 6 == 0)
                            intBuffer[9] = 3;
                        // Adds a life when level + 1 is a multiple of 3 on scene types 0 and 1, up
                        // to 5 lives.
                        if((intBuffer[28] + 1) % 3 == 0 && intBuffer[9] <= 1 && intBuffer[4] < 5)
                            intBuffer[4]++;
                        // intBuffer[7] is level / 4, capped at 2.
                        intBuffer[7] = intBuffer[28] / 4;
                        if(intBuffer[7] > 2)
                            intBuffer[7] = 2;
                        intBuffer[30] = 0;
                        intBuffer[27] = 0;
                        if(intBuffer[28] == 0 || intBuffer[28] == 2 || intBuffer[28] == 5)
                            intBuffer[27] = 1;
                        // Starting countdown: 32 at level 0, 40 at levels 1 and 2, 48 after that.
                        intBuffer[31] = 48;
                        if(intBuffer[28] == 0)
                            intBuffer[31] = 32;
                        else
                        if(intBuffer[28] <= 2)
                            intBuffer[31] = 40;
                        break;

                    case 14: // '\016'
                        break;

                    case 15: // '\017'
                    {
                        g.drawImage(panelfill, 221 + intBuffer[13], 52 + intBuffer[14], 0);
                        if(!flags[2])
                        {
                            g.setFont(menuFont);
                            g.setColor(0xffffff);
                            g.drawString("Menu", 200, 280, 0);
                            if((pressedKeys & 0x40000) != 0)
                            {
                                intBuffer[56] = 0;
                                if(soundOn == 1)
                                    try
                                    {
                                        player.stop();
                                    }
                                    catch(Exception e) { }
                                resetKeys("Back", "OK");
                                flags[2] = true;
                            }
                            intBuffer[41]--;
                            intBuffer[24]--;
                            intBuffer[69]--;
                            // Phase 0 (intBuffer[5242]) is the only phase where input steers the
                            // player. Once the ending flag flags[4] is set, input is ignored.
                            if(intBuffer[5242] == 0 && !flags[4])
                            {
                                // Each raw key bit in intBuffer[20] ORs in a wider mask, so one
                                // key also counts under the direction groups tested below.
                                if((intBuffer[20] & 2) != 0)
                                    intBuffer[20] |= 0x3001e;
                                if((intBuffer[20] & 8) != 0)
                                    intBuffer[20] |= 0x6004e;
                                if((intBuffer[20] & 0x200) != 0)
                                    intBuffer[20] |= 0xc03c0;
                                if((intBuffer[20] & 0x80) != 0)
                                    intBuffer[20] |= 0x90390;
                                if((intBuffer[20] & 0x2000e) != 0)
                                {
                                    // Positions are 16.16 fixed point: 0x60000 is 6 px per press.
                                    // Vertical position is clamped to 54..181 px
                                    // (0x360000..0xb50000).
                                    intBuffer[5231] -= 0x60000;
                                    intBuffer[47]++;
                                    if(intBuffer[5231] <= 0x360000)
                                        intBuffer[5231] = 0x360000;
                                }
                                if((intBuffer[20] & 0x80380) != 0)
                                {
                                    intBuffer[5231] += 0x60000;
                                    intBuffer[47]++;
                                    if(intBuffer[5231] >= 0xb50000)
                                        intBuffer[5231] = 0xb50000;
                                }
                                intBuffer[5234] = intBuffer[5230];
                                intBuffer[5235] = intBuffer[5231];
                                intBuffer[53] = intBuffer[5235];
                                // Hold state intBuffer[44] goes from 0 to 1 once cooldown
                                // intBuffer[69] has run out and the player is at or below y 64 px.
                                // It goes from 1 to 2 on returning to y 64 px or above. Scene type
                                // 3 never arms it.
                                if(intBuffer[9] != 3 && intBuffer[44] == 0 && intBuffer[69] <= 0 && intBuffer[5231] >= 0x400000)
                                    intBuffer[44] = 1;
                                if(intBuffer[44] == 1 && intBuffer[5231] <= 0x400000)
                                {
                                    intBuffer[44] = 2;
                                    intBuffer[62] = 0;
                                    int slot = 0;
                                    // Two shot slots of 14 ints each start at 5202, and field 11
                                    // nonzero marks a slot in use. Slot 1 is taken whenever slot 0
                                    // is busy.
                                    if(intBuffer[5202 + slot * 14 + 11] != 0)
                                        slot = 1;
                                    intBuffer[5202 + slot * 14 + 0] = intBuffer[5230] + 0x20000;
                                    intBuffer[5202 + slot * 14 + 1] = intBuffer[5231] + 0xa0000;
                                    intBuffer[5202 + slot * 14 + 2] = 0;
                                    intBuffer[5202 + slot * 14 + 3] = 0;
                                    intBuffer[5202 + slot * 14 + 7] = 197;
                                    intBuffer[5202 + slot * 14 + 11] = 2;
                                    intBuffer[5202 + slot * 14 + 4] = intBuffer[5202 + slot * 14 + 0];
                                    intBuffer[5202 + slot * 14 + 5] = intBuffer[5202 + slot * 14 + 1];
                                    intBuffer[45] = slot;
                                    Shots_Action(0);
                                    intBuffer[63] += 200;
                                }
                                // Mode intBuffer[1] == 0 fires on the pressed bit in
                                // intBuffer[21]. Mode 1 fires while the held bit in intBuffer[20]
                                // is clear. Either way, intBuffer[41] allows one shot per 6
                                // frames.
                                if((intBuffer[1] == 0 && (intBuffer[21] & 0x100020) != 0 || intBuffer[1] == 1 && (intBuffer[20] & 0x100020) == 0) && intBuffer[41] <= 0)
                                {
                                    intBuffer[41] = 6;
                                    if(intBuffer[44] == 2)
                                    {
                                        // Launches with x speed -688128 (-10.5 px/frame).
                                        // intBuffer[46] is the per-frame change, 3276 (about 0.05
                                        // px).
                                        intBuffer[5202 + intBuffer[45] * 14 + 2] = -688128;
                                        intBuffer[46] = 3276;
                                        intBuffer[5202 + intBuffer[45] * 14 + 12] = 1;
                                        intBuffer[44] = 3;
                                    } else
                                    if(intBuffer[9] != 2)
                                    {
                                        int slot = 0;
                                        if(intBuffer[5202 + slot * 14 + 11] != 0)
                                            slot = 1;
                                        if(intBuffer[5202 + slot * 14 + 11] == 0)
                                        {
                                            intBuffer[5202 + slot * 14 + 0] = intBuffer[5230];
                                            // 0xb0000 places the new shot 11 px below the player.
                                            // -1179648 is 18 px per frame to the left.
                                            intBuffer[5202 + slot * 14 + 1] = intBuffer[5231] + 0xb0000;
                                            intBuffer[5202 + slot * 14 + 2] = -1179648;
                                            intBuffer[5202 + slot * 14 + 7] = 243;
                                            intBuffer[5202 + slot * 14 + 11] = 1;
                                            intBuffer[5202 + slot * 14 + 4] = intBuffer[5202 + slot * 14 + 0];
                                            intBuffer[5202 + slot * 14 + 5] = intBuffer[5202 + slot * 14 + 1];
                                        }
                                    }
                                }
                            }
                            // Once within 24 px (0x180000) of intBuffer[52], phase 1 starts: a
                            // drop of 9 px per frame, and intBuffer[51] moves 16 px.
                            if(intBuffer[5231] <= intBuffer[52] + 0x180000 && intBuffer[5242] == 0)
                            {
                                intBuffer[5233] = 0x90000;
                                intBuffer[5242] = 1;
                                intBuffer[51] += 0x100000;
                            }
                            intBuffer[5230] += intBuffer[5232];
                            intBuffer[5231] += intBuffer[5233];

                            // advance the player's current movement phase
                            switch(intBuffer[5242])
                            {
                            case 1: // '\001'
                                intBuffer[5234] = intBuffer[5230];
                                intBuffer[5235] = intBuffer[5231];
                                // 13172736 is 201 px in 16.16. The jump back is 11 px left and 4
                                // px up, followed by 1 px left and 6 px down per frame.
                                if(intBuffer[5231] >= 13172736)
                                {
                                    intBuffer[5230] -= 720896;
                                    intBuffer[5231] -= 262144;
                                    intBuffer[5232] = -65536;
                                    intBuffer[5233] = 393216;
                                    intBuffer[5237] = 69;
                                    intBuffer[5238] = 0;
                                    intBuffer[5239] = 0;
                                    intBuffer[5242] = 2;
                                }
                                break;

                            case 2: // '\002'
                                intBuffer[5239]++;
                                if(intBuffer[5239] >= 2 && intBuffer[5238] < 2)
                                {
                                    intBuffer[5239] = 0;
                                    intBuffer[5238]++;
                                }
                                // Stops at 216 px (14155776) and waits 10 frames in phase 3.
                                if(intBuffer[5231] >= 14155776)
                                {
                                    intBuffer[5231] = 14155776;
                                    intBuffer[5232] = 0;
                                    intBuffer[5233] = 0;
                                    intBuffer[5238] = 3;
                                    intBuffer[5243] = 10;
                                    intBuffer[5242] = 3;
                                }
                                break;

                            case 3: // '\003'
                                intBuffer[5243]--;
                                if(intBuffer[5243] <= 0)
                                {
                                    // Losing a life goes to state 14. Going below zero lives
                                    // instead sets game-over state 18, shown for up to 75 frames.
                                    intBuffer[4]--;
                                    intBuffer[8] = 14;
                                    if(intBuffer[4] < 0)
                                    {
                                        intBuffer[60] = -1;
                                        intBuffer[59] = -1;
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
                                                midiStream = (new DataInputStream(getClass().getResourceAsStream("gameover.mid")));
                                                player = Manager.createPlayer(midiStream, "audio/midi");
                                                player.realize();
                                                player.prefetch();
                                                player.setLoopCount(1);
                                                player.start();
                                                midiStream.close();
                                            }
                                            catch(Exception e) { }
                                        intBuffer[8] = 18;
                                        intBuffer[24] = 75;
                                        // The high score is stored only when this run set it.
                                        if(intBuffer[5] == intBuffer[6])
                                            accessPad(false, intBuffer[6] / 10, 1);
                                    }
                                }
                                break;

                            case 4: // '\004'
                                intBuffer[5234] = intBuffer[5230];
                                intBuffer[5235] = intBuffer[5231];
                                intBuffer[53] = intBuffer[5235];
                                // At 204 px (0xcc0000) the player is placed at (160, 212) px and
                                // moves left 3 px per frame.
                                if(intBuffer[5231] >= 0xcc0000)
                                {
                                    intBuffer[5230] = 0xa00000;
                                    intBuffer[5231] = 0xd40000;
                                    intBuffer[5232] = -196608;
                                    intBuffer[5233] = 0;
                                    intBuffer[5237] = 62;
                                    intBuffer[5242] = 5;
                                    intBuffer[5235] = 0xcc0000;
                                }
                                break;

                            case 5: // '\005'
                                intBuffer[5238] = ++intBuffer[5238] % 2;
                                // The phases walk left to 26 px, pause 6 frames, walk right to 156
                                // px, pause 6 frames again, then walk right to 176 px.
                                if(intBuffer[5230] <= 1703936)
                                {
                                    intBuffer[5230] = 1703936;
                                    intBuffer[5232] = 0;
                                    intBuffer[5242] = 6;
                                    intBuffer[5243] = 6;
                                }
                                break;

                            case 6: // '\006'
                                intBuffer[5243]--;
                                if(intBuffer[5243] <= 0)
                                {
                                    intBuffer[5232] = 196608;
                                    intBuffer[5237] = 64;
                                    intBuffer[5242] = 7;
                                }
                                break;

                            case 7: // '\007'
                                intBuffer[5238] = ++intBuffer[5238] % 2;
                                if(intBuffer[5230] >= 10223616)
                                {
                                    intBuffer[5230] = 10223616;
                                    intBuffer[5232] = 0;
                                    intBuffer[5237] = 62;
                                    intBuffer[5242] = 8;
                                    intBuffer[5243] = 6;
                                }
                                break;

                            case 8: // '\b'
                                intBuffer[5243]--;
                                if(intBuffer[5243] <= 0)
                                {
                                    intBuffer[5232] = 196608;
                                    intBuffer[5237] = 64;
                                    intBuffer[5242] = 9;
                                }
                                break;

                            case 9: // '\t'
                                intBuffer[5238] = ++intBuffer[5238] % 2;
                                if(intBuffer[5230] >= 11534336)
                                {
                                    intBuffer[5230] = 11534336;
                                    intBuffer[5232] = 0;
                                    // Phase 10 has no case, so from then on only the position and
                                    // speed updates above apply.
                                    intBuffer[5242]++;
                                }
                                break;
                            }

                            // The previous position goes into fields 4 and 5 before the move.
                            for(int shot = 0; shot < 2; shot++)
                            {
                                intBuffer[5202 + shot * 14 + 4] = intBuffer[5202 + shot * 14 + 0];
                                intBuffer[5202 + shot * 14 + 5] = intBuffer[5202 + shot * 14 + 1];
                                if(intBuffer[5202 + shot * 14 + 11] != 0)
                                {
                                    // Type 2 is the held object: it follows the player until
                                    // thrown (field 12 set), then moves on its own.
                                    if(intBuffer[5202 + shot * 14 + 11] == 2)
                                        if(intBuffer[5202 + shot * 14 + 12] == 0)
                                        {
                                            intBuffer[5202 + shot * 14 + 0] = intBuffer[5230] + 0x20000;
                                            intBuffer[5202 + shot * 14 + 1] = intBuffer[5231] + 0xa0000;
                                        } else
                                        {
                                            // After the throw, x speed moves toward 0 by a growing
                                            // amount each frame. y speed is then set so the speed
                                            // stays at 10.5 px per frame: x speed -10.5 gives y
                                            // speed 0, and x speed 0 gives all 10.5 px downward.
                                            intBuffer[46] += 3276;
                                            if(intBuffer[5202 + shot * 14 + 12] == 1)
                                            {
                                                intBuffer[5202 + shot * 14 + 2] = intBuffer[5202 + shot * 14 + 2] + intBuffer[46];
                                                if(intBuffer[5202 + shot * 14 + 2] >= 0)
                                                    intBuffer[5202 + shot * 14 + 2] = 0;
                                            } else
                                            {
                                                intBuffer[5202 + shot * 14 + 2] = intBuffer[5202 + shot * 14 + 2] - intBuffer[46];
                                                if(intBuffer[5202 + shot * 14 + 2] <= 0)
                                                    intBuffer[5202 + shot * 14 + 2] = 0;
                                            }
                                            // vertical speed keeps the speed vector on a circle of radius 688128 (16.16 fixed point)
                                            intBuffer[5202 + shot * 14 + 3] = intSqrt((int)((688128L * 688128L >> 16) - ((long) intBuffer[5202 + shot * 14 + 2] * (long) intBuffer[5202 + shot * 14 + 2] >> 16) >> 16)) << 16;
                                        }
                                    intBuffer[5202 + shot * 14 + 0] += intBuffer[5202 + shot * 14 + 2];
                                    intBuffer[5202 + shot * 14 + 1] += intBuffer[5202 + shot * 14 + 3];
                                    // A slot is cleared once its x reaches 0 or its y reaches 240
                                    // px (0xf00000). Losing the held object starts a 50-frame
                                    // cooldown, or none on scene type 2.
                                    if(intBuffer[5202 + shot * 14 + 0] <= 0 || intBuffer[5202 + shot * 14 + 1] >= 0xf00000)
                                    {
                                        if(intBuffer[5202 + shot * 14 + 11] == 2)
                                        {
                                            intBuffer[44] = 0;
                                            intBuffer[69] = 50;
                                            if(intBuffer[9] == 2)
                                                intBuffer[69] = 0;
                                        }
                                        for(int field = 0; field < 14; field++)
                                            intBuffer[5202 + shot * 14 + field] = 0;

                                    }
                                }
                            }

                            if(!flags[4])
                            {
                                intBuffer[67]--;
                                if(intBuffer[67] == 0)
                                {
                                    int node = allocNode();
                                    // `>>> 1` clears the sign bit so `% 3` gives 0..2 and never a
                                    // negative number.
                                    int lane = (roll.nextInt() >>> 1) % 3;
                                    // `<<` binds looser than `+`, so this is (64 + lane * 32) <<
                                    // 16: x of 64, 96 or 128 px in 16.16 fixed point.
                                    intBuffer[72 + node * 20 + 0] = 64 + lane * 32 << 16;
                                    intBuffer[72 + node * 20 + 1] = 0xce0000;
                                    // This is -((n + 1) << 16) with n in 0..2, an upward speed of
                                    // 1 to 3 px per frame.
                                    intBuffer[72 + node * 20 + 3] = -((roll.nextInt() >>> 1) % 3 + 1 << 16);
                                    intBuffer[72 + node * 20 + 6] = 0;
                                    // Picks one of four sprite bases 3 apart: 165, 168, 171 or
                                    // 174.
                                    intBuffer[72 + node * 20 + 7] = 165 + (roll.nextInt() >>> 1) % 4 * 3;
                                    intBuffer[72 + node * 20 + 11] = 13;
                                    intBuffer[72 + node * 20 + 12] = 3;
                                    intBuffer[72 + node * 20 + 4] = intBuffer[72 + node * 20 + 0];
                                    intBuffer[72 + node * 20 + 5] = intBuffer[72 + node * 20 + 1];
                                    // Spawn interval falls with stage: 100 - (stage/2 - 1) * 20,
                                    // with a floor of 40. Stage 0 gives 120, stage 6 gives 60,
                                    // stage 8 and up give 40.
                                    int interval = 100 - (intBuffer[28] / 2 - 1) * 20;
                                    if(interval < 40)
                                        interval = 40;
                                    // Up to 19 frames of random jitter come off the interval. The
                                    // counter only fires when it hits exactly 0, so -1 (set at
                                    // 1609) disables spawning until it is reloaded.
                                    intBuffer[67] = interval - (roll.nextInt() >>> 1) % 20;
                                }

                                if(intBuffer[9] != 3 && !flags[1])
                                    Enemys_Action();
                            }
                            updateSprites();
                            // When the countdown reaches 0, the ending flag is set once and
                            // intBuffer[24] is loaded with a length that depends on the scene
                            // type.
                            if(!flags[4] && intBuffer[31] <= 0)
                            {
                                switch(intBuffer[9])
                                {
                                case 0: // '\0'
                                    intBuffer[24] = 10;
                                    break;

                                case 1: // '\001'
                                    // On scene type 1 this is effectively endless, so the stage
                                    // ends another way, such as phase 4 started below.
                                    intBuffer[24] = 0x10000;
                                    if(intBuffer[5242] == 0 && intBuffer[37] < 7)
                                    {
                                        intBuffer[5233] = 0x30000;
                                        intBuffer[5242] = 4;
                                    }
                                    break;

                                default:
                                    intBuffer[24] = 50;
                                    break;
                                }
                                flags[4] = true;
                            }
                        }
                        if(intBuffer[9] != 3)
                        {
                            g.setColor(0xffff00);
                            if(intBuffer[31] >= 10)
                            {
                                g.fillRect(16 + intBuffer[13], 23 + intBuffer[14], 16, 8);
                                try
                                {
                                    g.drawImage(sprites[0 + intBuffer[31] / 10], 16 + intBuffer[13], 23 + intBuffer[14], 0);
                                    g.drawImage(sprites[0 + intBuffer[31] % 10], 24 + intBuffer[13], 23 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            } else
                            {
                                g.fillRect(16 + intBuffer[13], 23 + intBuffer[14], 8, 8);
                                try
                                {
                                    g.drawImage(sprites[0 + intBuffer[31]], 16 + intBuffer[13], 23 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            }
                            if(intBuffer[31] >= 10)
                                try
                                {
                                    g.drawImage(sprites[184], 8 + intBuffer[13], 15 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            else
                                try
                                {
                                    g.drawImage(sprites[185], 8 + intBuffer[13], 15 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                        }
                        if(intBuffer[9] <= 1)
                        {
                            g.setColor(0xffff00);
                            // Shows level + 1 with one or two digits. Values of 99 and over show
                            // as "99".
                            if(intBuffer[28] + 1 < 10)
                            {
                                g.fillRect(202 + intBuffer[13], 23 + intBuffer[14], 8, 8);
                                try
                                {
                                    g.drawImage(sprites[0 + (intBuffer[28] + 1)], 202 + intBuffer[13], 23 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            } else
                            if(intBuffer[28] + 1 < 99)
                            {
                                g.fillRect(202 + intBuffer[13], 23 + intBuffer[14], 16, 8);
                                try
                                {
                                    g.drawImage(sprites[0 + (intBuffer[28] + 1) / 10], 202 + intBuffer[13], 23 + intBuffer[14], 0);
                                    g.drawImage(sprites[0 + (intBuffer[28] + 1) % 10], 210 + intBuffer[13], 23 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            } else
                            {
                                g.fillRect(202 + intBuffer[13], 23 + intBuffer[14], 16, 8);
                                try
                                {
                                    g.drawImage(sprites[9], 202 + intBuffer[13], 23 + intBuffer[14], 0);
                                    g.drawImage(sprites[9], 210 + intBuffer[13], 23 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            }
                            if(intBuffer[28] + 1 >= 10)
                                try
                                {
                                    g.drawImage(sprites[186], 192 + intBuffer[13], 15 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            else
                                try
                                {
                                    g.drawImage(sprites[187], 192 + intBuffer[13], 15 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                        }
                        for(int life = 0; life < intBuffer[4]; life++)
                            try
                            {
                                g.drawImage(sprites[196], (176 + life * 8) * 2/2 + intBuffer[13], 0 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }
                        if(intBuffer[9] != 3)
                            try
                            {
                                g.drawImage(sprites[218], 192 + intBuffer[13], 76 + intBuffer[14], 0);
                                g.drawImage(sprites[218], 192 + intBuffer[13], 116 + intBuffer[14], 0);
                                g.drawImage(sprites[218], 192 + intBuffer[13], 148 + intBuffer[14], 0);
                                g.drawImage(sprites[218], 192 + intBuffer[13], 180 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }

                        int next;
                        // Layer 9 (head 5201 = 5192 + 9) is drawn here, before the HUD. The loop
                        // at 1292 then handles layers 8 to 0 on top of it.
                        for(int node = intBuffer[5201]; node != -1; node = next)
                        {
                            next = intBuffer[72 + node * 20 + 19];
                            try
                            {
                                g.drawImage(sprites[intBuffer[72 + node * 20 + 7] + intBuffer[72 + node * 20 + 8]], (intBuffer[72 + node * 20 + 0] >> 16) * 2/2 + intBuffer[13], (intBuffer[72 + node * 20 + 1] >> 16) * 2/2 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }
                            intBuffer[72 + node * 20 + 19] = intBuffer[26];
                            intBuffer[26] = node;
                        }

                        intBuffer[5201] = -1;
                        g.setColor(0xb80000);
                        g.fillRect(0 + intBuffer[13], 230 + intBuffer[14], 224, 10);
                        for(int i = 0; i < 14; i++)
                            try
                            {
                                g.drawImage(sprites[216], i * 16 *2 /2  + intBuffer[13], 228 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }

                        for(int tile = 0; intBuffer[7221 + intBuffer[7221 + intBuffer[9]] / 2 + tile * 4 + 2] != -1; tile++)
                            try
                            {
                                g.drawImage(sprites[intBuffer[7221 + intBuffer[7221 + intBuffer[9]] / 2 + tile * 4 + 2]], intBuffer[7221 + intBuffer[7221 + intBuffer[9]] / 2 + tile * 4 + 0] * 2/2 + intBuffer[13], intBuffer[7221 + intBuffer[7221 + intBuffer[9]] / 2 + tile * 4 + 1] * 2/2 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }

                        switch(intBuffer[9])
                        {
                        case 0: // '\0'
                            g.setColor(0xffff00);
                            g.drawLine(193 + intBuffer[13], 37 + intBuffer[14], 193 + intBuffer[13], 49 + intBuffer[14]);
                            intBuffer[49]++;
                            if(intBuffer[49] >= 2)
                            {
                                intBuffer[49] = 0;
                                intBuffer[50] = ++intBuffer[50] % 2;
                            }
                            try
                            {
                                g.drawImage(sprites[82 + intBuffer[50]], 184 + intBuffer[13], 213 + intBuffer[14], 0);
                                g.drawImage(sprites[82 + intBuffer[50]], 200 + intBuffer[13], 213 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }
                            break;

                        case 1: // '\001'
                        {
                            g.setColor(0xffff00);
                            g.drawLine(193 + intBuffer[13], 37 + intBuffer[14], 193 + intBuffer[13], 49 + intBuffer[14]);
                            int frame = 0;
                            if(intBuffer[51] > 0x380000)
                                frame = intBuffer[10] % 6 / 3;
                            if(intBuffer[51] >= 0xa80000)
                            {
                                intBuffer[52] += 0x90000;
                                frame = 1;
                            }
                            if(intBuffer[52] >= 0xd50000)
                                intBuffer[52] = 0xd50000;
                            try
                            {
                                g.drawImage(sprites[199 + frame], (intBuffer[51] >> 16) * 2/2 + intBuffer[13], (intBuffer[52] >> 16) * 2/2 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }
                            if(intBuffer[5242] >= 6 && intBuffer[5230] <= 0x400000)
                                try
                                {
                                    g.drawImage(sprites[42], 33 + intBuffer[13], 172 + intBuffer[14], 0);
                                    g.drawImage(sprites[50], 80 + intBuffer[13], 172 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            if(intBuffer[5242] >= 7)
                            {
                                try
                                {
                                    g.drawImage(sprites[201], 24 + intBuffer[13], 204 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                                if(intBuffer[5230] <= 0x580000)
                                {
                                    try
                                    {
                                        g.drawImage(sprites[42], 49 + intBuffer[13], 196 + intBuffer[14], 0);
                                        g.drawImage(sprites[50], 96 + intBuffer[13], 196 + intBuffer[14], 0);
                                        g.drawImage(sprites[50], 104 + intBuffer[13], 196 + intBuffer[14], 0);
                                    }
                                    catch(Exception e)
                                    {
                                        System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                    }
                                }
                            }
                            break;
                        }

                        case 2: // '\002'
                            if(intBuffer[10] % 12 < 6)
                                try
                                {
                                    g.drawImage(sprites[55], 65 + intBuffer[13], 20 + intBuffer[14], 0);
                                    g.drawImage(sprites[56], 121 + intBuffer[13], 20 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            intBuffer[55] = 10000;
                            g.setColor(0xffff00);
                            for(int digit = 0; digit < 5; digit++)
                            {
                                if(intBuffer[64] >= intBuffer[55] || digit >= 3)
                                {
                                    g.fillRect(113 + digit * 8 + intBuffer[13], 68 + intBuffer[14], 8, 8);
                                    try
                                    {
                                        g.drawImage(sprites[0 + intBuffer[64] / intBuffer[55] % 10], (113 + digit * 8) * 2/2 + intBuffer[13], 68 + intBuffer[14], 0);
                                    }
                                    catch(Exception e)
                                    {
                                        System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                    }
                                }
                                intBuffer[55] /= 10;
                            }
                            break;

                        case 3: // '\003'
                            if(intBuffer[10] % 12 < 6)
                                try
                                {
                                    g.drawImage(sprites[55], 65 + intBuffer[13], 44 + intBuffer[14], 0);
                                    g.drawImage(sprites[56], 121 + intBuffer[13], 44 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                            break;
                        }
                        // Only layers 8 to 0 here, because layer 9 was already drawn and freed at
                        // 1129.
                        for(int layer = 8; layer >= 0; layer--)
                        {
                            for(int node = intBuffer[5192 + layer]; node != -1;)
                            {
                                int following = intBuffer[72 + node * 20 + 19];
                                try
                                {
                                    g.drawImage(sprites[intBuffer[72 + node * 20 + 7] + intBuffer[72 + node * 20 + 8]], (intBuffer[72 + node * 20 + 0] >> 16) * 2/2 + intBuffer[13], (intBuffer[72 + node * 20 + 1] >> 16) * 2/2 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                                intBuffer[72 + node * 20 + 19] = intBuffer[26];
                                intBuffer[26] = node;
                                node = following;
                            }

                            intBuffer[5192 + layer] = -1;
                        }

                        try
                        {
                            g.drawImage(sprites[248], 197 + intBuffer[13], 47 + intBuffer[14], 0);
                            g.drawImage(sprites[248], 205 + intBuffer[13], 47 + intBuffer[14], 0);
                            g.drawImage(sprites[248], 213 + intBuffer[13], 47 + intBuffer[14], 0);
                            g.drawImage(sprites[248], 221 + intBuffer[13], 47 + intBuffer[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                        }
                        // Draws one 8 px segment per 8 px of y below 48 px. At the top clamp of 54
                        // px, (54 - 48) / 8 = 0, so one segment.
                        for(int segment = 0; segment <= ((intBuffer[53] >> 16) - 5 - 43) / 8; segment++){
                            try
                            {
                                g.drawImage(sprites[249], 183 + intBuffer[13], 43 + segment * 8 *2 / 2 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }
                        }
                        // Every second counted move advances the 3-frame animation in
                        // intBuffer[48].
                        if(intBuffer[47] != 0 && intBuffer[47] % 2 == 0)
                        {
                            intBuffer[48] = ++intBuffer[48] % 3;
                            intBuffer[47] = 0;
                        }
                        try
                        {
                            g.drawImage(sprites[75 + intBuffer[48]], 201 + intBuffer[13], 36 + intBuffer[14], 0);
                            g.drawImage(sprites[75 + intBuffer[48]], 217 + intBuffer[13], 36 + intBuffer[14], 0);
                            g.drawImage(sprites[246 + intBuffer[48] % 2], 183 + intBuffer[13], 36 + intBuffer[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                        }
                        if(intBuffer[44] == 1 && intBuffer[10] % 8 < 4 && intBuffer[9] != 3)
                            try
                            {
                                g.drawImage(sprites[197], 183 + intBuffer[13], 56 + intBuffer[14], 0);
                            }
                            catch(Exception e)
                            {
                                System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                            }
                        for(int shot = 0; shot < 2; shot++)
                            if(intBuffer[5202 + shot * 14 + 11] != 0)
                                try
                                {
                                    g.drawImage(sprites[intBuffer[5202 + shot * 14 + 7]], (intBuffer[5202 + shot * 14 + 0] >> 16) * 2/2 + intBuffer[13], (intBuffer[5202 + shot * 14 + 1] >> 16) * 2/2 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }

                        try
                        {
                            g.drawImage(sprites[intBuffer[5237] + intBuffer[5238]], (intBuffer[5230] >> 16) * 2/2 + intBuffer[13], (intBuffer[5231] >> 16) * 2/2 + intBuffer[14], 0);
                            g.drawImage(sprites[198], ((intBuffer[5234] >> 16) + 5) * 2/2 + intBuffer[13], ((intBuffer[5235] >> 16) - 6) * 2/2 + intBuffer[14], 0);
                        }
                        catch(Exception e)
                        {
                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                        }
                        switch(intBuffer[9])
                        {
                        case 2: // '\002'
                            g.setColor(151);
                            if(intBuffer[31] <= 0)
                            {
                                try
                                {
                                    g.drawImage(sprites[55], 64 + intBuffer[13], 100 + intBuffer[14], 0);
                                    g.drawImage(sprites[57], 120 + intBuffer[13], 100 + intBuffer[14], 0);
                                    g.drawImage(sprites[58], 48 + intBuffer[13], 124 + intBuffer[14], 0);
                                    g.drawImage(sprites[44], 168 + intBuffer[13], 124 + intBuffer[14], 0);
                                    g.drawImage(sprites[59], 48 + intBuffer[13], 140 + intBuffer[14], 0);
                                    g.drawImage(sprites[44], 168 + intBuffer[13], 140 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                                intBuffer[55] = 10000;
                                g.setColor(0xffff00);
                                for(int digit = 0; digit < 5; digit++)
                                {
                                    // intBuffer[63] grows by 200 per item (line 722), so dividing
                                    // by 200 gives the item count shown beside the points.
                                    if(intBuffer[63] / 200 >= intBuffer[55] || digit >= 4)
                                    {
                                        g.fillRect(48 + 8 * (3 + digit) + intBuffer[13], 124 + intBuffer[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + intBuffer[63] / 200 / intBuffer[55] % 10], 48 + 8 * (3 + digit) + intBuffer[13], 124 + intBuffer[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                        }
                                    }
                                    if(intBuffer[63] >= intBuffer[55] || digit >= 4)
                                    {
                                        g.fillRect(48 + 8 * (9 + digit) + intBuffer[13], 124 + intBuffer[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + intBuffer[63] / intBuffer[55] % 10], 48 + 8 * (9 + digit) + intBuffer[13], 124 + intBuffer[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                        }
                                    }
                                    if(intBuffer[65] >= intBuffer[55] || digit >= 4)
                                    {
                                        g.fillRect(48 + 8 * (3 + digit) + intBuffer[13], 140 + intBuffer[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + intBuffer[65] / intBuffer[55] % 10], 48 + 8 * (3 + digit) + intBuffer[13], 140 + intBuffer[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                        }
                                    }
                                    if(intBuffer[64] >= intBuffer[55] || digit >= 4)
                                    {
                                        g.fillRect(48 + 8 * (9 + digit) + intBuffer[13], 140 + intBuffer[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + intBuffer[64] / intBuffer[55] % 10], 48 + 8 * (9 + digit) + intBuffer[13], 140 + intBuffer[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                        }
                                    }
                                    intBuffer[55] /= 10;
                                }

                            }
                            break;

                        case 3: // '\003'
                            if(intBuffer[31] <= 0)
                            {
                                try
                                {
                                    g.drawImage(sprites[55], 72 + intBuffer[13], 132 + intBuffer[14], 0);
                                    g.drawImage(sprites[57], 120 + intBuffer[13], 132 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                                g.setColor(0xffff00);
                                g.fillRect(80 + intBuffer[13], 156 + intBuffer[14], 24, 8);
                                try
                                {
                                    g.drawImage(sprites[2], 80 + intBuffer[13], 156 + intBuffer[14], 0);
                                    g.drawImage(sprites[0], 88 + intBuffer[13], 156 + intBuffer[14], 0);
                                    g.drawImage(sprites[0], 96 + intBuffer[13], 156 + intBuffer[14], 0);
                                    g.drawImage(sprites[47], 104 + intBuffer[13], 156 + intBuffer[14], 0);
                                    g.drawImage(sprites[48], 128 + intBuffer[13], 156 + intBuffer[14], 0);
                                }
                                catch(Exception e)
                                {
                                    System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                }
                                intBuffer[55] = 10000;
                                for(int digit = 0; digit < 5; digit++)
                                {
                                    if(intBuffer[63] / 200 >= intBuffer[55])
                                    {
                                        g.fillRect(72 + (2 + digit) * 8 + intBuffer[13], 156 + intBuffer[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + intBuffer[63] / 200 / intBuffer[55] % 10], 72 + (2 + digit) * 8 + intBuffer[13], 156 + intBuffer[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                        }
                                    }
                                    if(intBuffer[63] >= intBuffer[55] || digit >= 2)
                                    {
                                        g.fillRect(72 + (8 + digit) * 8 + intBuffer[13], 156 + intBuffer[14], 8, 8);
                                        try
                                        {
                                            g.drawImage(sprites[0 + intBuffer[63] / intBuffer[55] % 10], 72 + (8 + digit) * 8 + intBuffer[13], 156 + intBuffer[14], 0);
                                        }
                                        catch(Exception e)
                                        {
                                            System.out.println((new StringBuffer()).append("Error!!!").append(e).toString());
                                        }
                                    }
                                    intBuffer[55] /= 10;
                                }

                            }
                            break;
                        }
                        // When the ending timer runs out, the stage's points go into the score.
                        // Scene type 0 leads to the ending setup (16) and every other type to the
                        // next stage (13).
                        if(flags[4] && intBuffer[24] <= 0)
                        {
                            intBuffer[8] = 13;
                            intBuffer[5] += intBuffer[63] + intBuffer[64];
                            if(intBuffer[9] == 0)
                                intBuffer[8] = 16;
                        }
                        // Pause menu: the cursor picks resume (0) or quit to demo (1), and the
                        // back key resumes.
                        if(flags[2])
                        {
                            if((intBuffer[21] & 0x2000e) != 0)
                            {
                                intBuffer[56] = 0;
                                intBuffer[21] &= 0xfffeffef;
                            }
                            if((intBuffer[21] & 0x80380) != 0)
                            {
                                intBuffer[56] = 1;
                                intBuffer[21] &= 0xfffbffbf;
                            }
                            if((intBuffer[21] & 0x100020) != 0 || (pressedKeys & 0x20000) != 0)
                            {
                                if(intBuffer[56] == 0)
                                {
                                    if(soundOn == 1)
                                        try
                                        {
                                            player.start();
                                        }
                                        catch(Exception e) { }
                                    flags[2] = false;
                                } else
                                if(intBuffer[56] == 1)
                                {
                                    flags[2] = false;
                                    intBuffer[8] = 6;
                                    resetKeys(null, null);
                                }
                                intBuffer[21] &= 0xffefffdf;
                                pressedKeys = 0;
                            }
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
                            g.drawImage(imgPauseImage, 80 + intBuffer[13], 107 + intBuffer[14], 0);
                            g.drawImage(menuHand, 68 + intBuffer[13], 107 + intBuffer[14] + intBuffer[56] * 13, 0);
                            g.setFont(menuFont);
                            g.setColor(0xffffff);
                            g.drawString("OK", 2, 280, 0);
                            g.drawString("Back", 200, 280, 0);
                        }
                        break frameDone;
                    }

                    case 18: // '\022'
                        intBuffer[24]--;
                        g.drawImage(imgChildImage, 80 + intBuffer[13], 112 + intBuffer[14], 0);
                        // Game over returns to the demo after a key press or when the timer runs
                        // out.
                        if((intBuffer[21] & 0x100020) != 0 || intBuffer[24] <= 0)
                            intBuffer[8] = 6;
                        break frameDone;

                    default:
                        break frameDone;
                }

                // stage setup (states 13 and 14)
                intBuffer[57] = -1;
                intBuffer[58] = -1;
                intBuffer[10] = 0;
                intBuffer[23] = 0;
                intBuffer[24] = 10;
                intBuffer[35] = 0;
                intBuffer[36] = 0;
                intBuffer[41] = 0;
                intBuffer[44] = 0;
                intBuffer[69] = 50;
                flags[2] = false;
                flags[3] = false;
                flags[1] = false;
                flags[4] = false;
                intBuffer[52] = 786432;
                intBuffer[63] = 0;
                intBuffer[64] = 0;
                intBuffer[65] = 0;
                intBuffer[47] = 0;
                intBuffer[48] = 0;
                intBuffer[49] = 0;
                intBuffer[50] = 0;
                intBuffer[67] = -1;
                // Nodes and shot slots are reset before the spawns below, so every allocNode()
                // call draws from a fresh pool.
                initNodes();
                clearSlots();
                resetState();

                intBuffer[5230] = 0xaa0000;
                intBuffer[5231] = 0x520000;
                intBuffer[5237] = 66;
                intBuffer[5241] = 3;
                switch(intBuffer[9])
                {
                case 0: // '\0'
                    intBuffer[32] = 0;
                    intBuffer[33] = 100 - intBuffer[28] / 2 * 5;
                    if(intBuffer[33] <= 50)
                        intBuffer[33] = 50;
                    if(intBuffer[28] >= 2)
                    {
                        int node = allocNode();
                        intBuffer[72 + node * 20 + 1] = 0x140000;
                        intBuffer[72 + node * 20 + 2] = 0x30000;
                        intBuffer[72 + node * 20 + 7] = 112;
                        intBuffer[72 + node * 20 + 11] = 9;
                        int interval = 100 - (intBuffer[28] / 2 - 1) * 20;
                        if(interval < 40)
                            interval = 40;
                        intBuffer[72 + node * 20 + 13] = interval - (roll.nextInt() >>> 1) % 20;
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
                            midiStream = (new DataInputStream(getClass().getResourceAsStream("stage_1.mid")));
                            player = Manager.createPlayer(midiStream, "audio/midi");
                            player.realize();
                            player.prefetch();
                            player.setLoopCount(-1);
                            player.start();
                            midiStream.close();
                        }
                        catch(Exception e) { }
                    break;

                case 1: // '\001'
                {
                    // intBuffer[71] counts in steps of 0x100000 (added once per follower at 1676).
                    // A count of 7 or more restarts at 4.
                    intBuffer[37] = intBuffer[71] / 0x100000;
                    if(intBuffer[37] >= 7)
                        intBuffer[37] = 4;
                    System.out.println((new StringBuffer()).append("pushRockWolf = ").append(intBuffer[37]).toString());
                    // Same precedence as at 958: (56 + count * 16) << 16, so 0 to 6 followers
                    // start at x 56 to 152 px.
                    intBuffer[51] = 56 + intBuffer[37] * 16 << 16;
                    intBuffer[71] = 0;
                    for(int wolf = 0; wolf < intBuffer[37]; wolf++)
                    {
                        int node = allocNode();
                        intBuffer[72 + node * 20 + 0] = intBuffer[51] - ((wolf + 1) * 16 << 16);
                        intBuffer[72 + node * 20 + 1] = 0x140000;
                        intBuffer[72 + node * 20 + 11] = 8;
                        intBuffer[72 + node * 20 + 7] = 105;
                        intBuffer[72 + node * 20 + 13] = 10;
                        intBuffer[72 + node * 20 + 12] = 1;
                        intBuffer[5244 + wolf] = node;
                        intBuffer[71] += 0x100000;
                    }

                    // Records of 5 ints (x, y, type, field 6, sprite) are read from a table at
                    // 6303 plus the halved offset stored at 6323. Reading stops at sprite -1, and
                    // intBuffer[23] is the record index.
                    for(; intBuffer[6303 + intBuffer[6323] / 2 + intBuffer[23] * 5 + 4] != -1; intBuffer[23]++)
                    {
                        int node = allocNode();
                        intBuffer[72 + node * 20 + 0] = intBuffer[6303 + intBuffer[6323] / 2 + intBuffer[23] * 5 + 0] << 16;
                        intBuffer[72 + node * 20 + 1] = intBuffer[6303 + intBuffer[6323] / 2 + intBuffer[23] * 5 + 1] << 16;
                        intBuffer[72 + node * 20 + 11] = intBuffer[6303 + intBuffer[6323] / 2 + intBuffer[23] * 5 + 2];
                        intBuffer[72 + node * 20 + 6] = intBuffer[6303 + intBuffer[6323] / 2 + intBuffer[23] * 5 + 3];
                        intBuffer[72 + node * 20 + 7] = intBuffer[6303 + intBuffer[6323] / 2 + intBuffer[23] * 5 + 4];
                        intBuffer[72 + node * 20 + 4] = intBuffer[72 + node * 20 + 0];
                        intBuffer[72 + node * 20 + 5] = intBuffer[72 + node * 20 + 1];
                        intBuffer[54] = node;
                        if(intBuffer[72 + node * 20 + 11] == 13)
                        {
                            intBuffer[72 + node * 20 + 3] = -(intBuffer[23] + 1 << 16);
                            intBuffer[72 + node * 20 + 12] = 3;
                            intBuffer[72 + node * 20 + 17] = 4;
                        } else
                        {
                            // Gives 4 - index, so the record at index 3 gets 1 and later records
                            // go lower.
                            intBuffer[72 + node * 20 + 15] = 1 - (intBuffer[23] - 3);
                            intBuffer[72 + node * 20 + 17] = 9;
                        }
                    }

                    intBuffer[23] = 0;
                    int interval = 100 - (intBuffer[28] / 2 - 1) * 20;
                    if(interval < 40)
                        interval = 40;
                    intBuffer[67] = interval - (roll.nextInt() >>> 1) % 20;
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
                            midiStream = (new DataInputStream(getClass().getResourceAsStream("stage_2.mid")));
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

                case 2: // '\002'
                    intBuffer[31] = 15;
                    intBuffer[37] = 7;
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
                            midiStream = (new DataInputStream(getClass().getResourceAsStream("stage_bonus.mid")));
                            player = Manager.createPlayer(midiStream, "audio/midi");
                            player.realize();
                            player.prefetch();
                            player.setLoopCount(-1);
                            player.start();
                            midiStream.close();
                        }
                        catch(Exception e) { }
                    if(intBuffer[29] != 2)
                    {
                        int interval = 100 - (intBuffer[28] / 2 - 1) * 20;
                        if(interval < 40)
                            interval = 40;
                        intBuffer[67] = interval - (roll.nextInt() >>> 1) % 20;
                    }
                    break;

                case 3: // '\003'
                    intBuffer[31] = 15;
                    intBuffer[40] = 0;
                    intBuffer[39] = 5 + intBuffer[29] / 6;
                    if(intBuffer[39] > 8)
                        intBuffer[39] = 8;
                    for(int target = 0; target < intBuffer[39]; target++)
                    {
                        int node = allocNode();
                        intBuffer[72 + node * 20 + 0] = 0xc0000;
                        // Targets are spaced 136/count px apart: with 5 targets the step is 27,
                        // giving y = 87, 114, 141, 168 and 195 px.
                        intBuffer[72 + node * 20 + 1] = 76 + (136 / intBuffer[39] * (target + 1) - 16) << 16;
                        intBuffer[72 + node * 20 + 11] = 14;
                        intBuffer[72 + node * 20 + 7] = 87;
                        intBuffer[5251 + target] = node;
                        if(target == 0)
                            intBuffer[72 + node * 20 + 13] = 15;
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
                            midiStream = (new DataInputStream(getClass().getResourceAsStream("stage_bonus.mid")));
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
                // Stage setup always ends in play state 15.
                intBuffer[8] = 15;
                break frameDone;
            }

            // demo, game start and ending setup (states 6, 11 and 16)
            intBuffer[57] = -1;
            intBuffer[58] = -1;
            initNodes();
            clearSlots();
            intBuffer[23] = 0;
            intBuffer[10] = 0;
            int scriptId;
            switch (intBuffer[8]) {
            case 11: // '\013'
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
                        midiStream = (new DataInputStream(getClass().getResourceAsStream("start.mid")));
                        player = Manager.createPlayer(midiStream, "audio/midi");
                        player.realize();
                        player.prefetch();
                        player.setLoopCount(1);
                        player.start();
                        midiStream.close();
                    }
                    catch(Exception e) { }
                intBuffer[8] = 12;
                intBuffer[9] = 5;
                break;

            case 16: // '\020'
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
                        midiStream = (new DataInputStream(getClass().getResourceAsStream("open.mid")));
                        player = Manager.createPlayer(midiStream, "audio/midi");
                        player.realize();
                        player.prefetch();
                        player.setLoopCount(1);
                        player.start();
                        midiStream.close();
                    }
                    catch(Exception e) { }
                resetKeys(null, null);
                intBuffer[8] = 17;
                intBuffer[9] = 6;
                // Capped at 99, and at most 8 pairs of nodes are spawned however many are left.
                if(intBuffer[70] > 99)
                    intBuffer[70] = 99;
                int count = intBuffer[70];
                if(intBuffer[70] > 8)
                    count = 8;
                for(int i = 0; i < count; i++)
                {
                    int node = allocNode();
                    // Same precedence rule: (186 + i * 19) << 16. The second node of each pair
                    // sits 5 px to the right and 4 px higher.
                    intBuffer[72 + node * 20 + 0] = 186 + i * 19 << 16;
                    intBuffer[72 + node * 20 + 1] = 0x9c0000;
                    intBuffer[72 + node * 20 + 2] = -196608;
                    intBuffer[72 + node * 20 + 11] = 26;
                    intBuffer[72 + node * 20 + 6] = 0;
                    intBuffer[72 + node * 20 + 7] = 90;
                    intBuffer[72 + node * 20 + 17] = 5;
                    int partner = allocNode();
                    intBuffer[72 + partner * 20 + 0] = 186 + i * 19 + 5 << 16;
                    intBuffer[72 + partner * 20 + 1] = 0x980000;
                    intBuffer[72 + partner * 20 + 2] = -196608;
                    intBuffer[72 + partner * 20 + 11] = 27;
                    intBuffer[72 + partner * 20 + 6] = 0;
                    intBuffer[72 + partner * 20 + 7] = 80;
                    intBuffer[72 + partner * 20 + 17] = 0;
                }
                break;
            }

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
                        midiStream = (new DataInputStream(getClass().getResourceAsStream("open.mid")));
                        player = Manager.createPlayer(midiStream, "audio/midi");
                        player.realize();
                        player.prefetch();
                        player.setLoopCount(1);
                        player.start();
                        midiStream.close();
                    }
                    catch(Exception e) { }
                intBuffer[8] = 7;
                intBuffer[9] = 4;
                break;
            }
            int firstOfType21 = 0;
            // Same 5-int record layout as at 1679, with the table chosen by scriptId (17, 18 or
            // 19). A sprite field of -1 ends the script.
            while(intBuffer[6303 + intBuffer[6303 + scriptId] / 2 + intBuffer[23] * 5 + 4] != -1)
            {
                int node = allocNode();
                intBuffer[72 + node * 20 + 0] = intBuffer[6303 + intBuffer[6303 + scriptId] / 2 + intBuffer[23] * 5 + 0] << 16;
                intBuffer[72 + node * 20 + 1] = intBuffer[6303 + intBuffer[6303 + scriptId] / 2 + intBuffer[23] * 5 + 1] << 16;
                intBuffer[72 + node * 20 + 2] = -196608;
                intBuffer[72 + node * 20 + 11] = intBuffer[6303 + intBuffer[6303 + scriptId] / 2 + intBuffer[23] * 5 + 2];
                intBuffer[72 + node * 20 + 6] = intBuffer[6303 + intBuffer[6303 + scriptId] / 2 + intBuffer[23] * 5 + 3];
                intBuffer[72 + node * 20 + 7] = intBuffer[6303 + intBuffer[6303 + scriptId] / 2 + intBuffer[23] * 5 + 4];
                intBuffer[72 + node * 20 + 4] = intBuffer[72 + node * 20 + 0];
                intBuffer[72 + node * 20 + 5] = intBuffer[72 + node * 20 + 1];
                intBuffer[72 + node * 20 + 17] = 5;
                switch (intBuffer[8]) {
                case 7: // '\007'
                    intBuffer[72 + node * 20 + 13] = 50;
                    intBuffer[54] = node;
                    if(intBuffer[72 + node * 20 + 11] != 20)
                        intBuffer[72 + node * 20 + 8] = intBuffer[23] % 2;
                    if(intBuffer[72 + node * 20 + 11] == 21)
                    {
                        // Remembers the index of the first type-21 record, and field 15 then holds
                        // each one's distance from it. A value of 0 also means "not yet seen", so
                        // a first match at index 0 is recorded again by the next one.
                        if(firstOfType21 == 0)
                            firstOfType21 = intBuffer[23];
                        intBuffer[72 + node * 20 + 17]--;
                        intBuffer[72 + node * 20 + 15] = intBuffer[23] - firstOfType21;
                    }
                    break;

                case 12: // '\f'
                    intBuffer[72 + node * 20 + 15] = intBuffer[23];
                    break;

                case 17: // '\021'
                    intBuffer[54] = node;
                    break;
                }
                intBuffer[23]++;
            }
        }

        // frame limiter: wait until 120 ms have passed since the previous frame
        while(intBuffer[2] == 0)
        {
            // Busy-waits until 120 ms have passed since the last frame, about 8 frames a second. A
            // clock that jumps backwards also ends the wait. A nonzero intBuffer[2] skips the wait
            // entirely.
            frameTimes[1] = System.currentTimeMillis();
            if(frameTimes[1] - frameTimes[0] >= 120L || frameTimes[1] < frameTimes[0])
                break;
        }
    }
}
