/*
 * Runs ArtRays end to end as JUnit tests. Each test builds a home folder with home(), which copies
 * the shipped files from the artrays.dir folder and clears earlier generated scenes and pictures.
 * home() also writes a settings file that starts from the shipped one, shrinks the scenes and then
 * applies the test's own pairs. Tests then call POVProducer, ExecPOV and FSDisplay in this JVM, or
 * launch a whole main class in a child JVM with start(), whose output goes to a log in that home.
 * Waits poll through within(), bounded by TIMEOUT_MS, and display tests read screen pixels with a
 * Robot. Five tests share the working folder as home, so each must call home() first to reset it.
 */
package com.draletor.artrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job of ArtRays, through its own classes and the real POV-Ray, under an X display.
 * The working folder (target/test-home) is the program's home; a run of the whole program gets a
 * home of its own below it, made as artrays/artrays.sh makes one.
 */
public class ArtRaysTest {

    /**
     * Folder holding the shipped files and artrays.properties, taken from the artrays.dir system
     * property; home() copies everything from it.
     */
    private static final String SHIPPED = System.getProperty("artrays.dir");
    /**
     * Two minutes: the bound on every wait for a process, a file or a screen colour.
     */
    private static final long TIMEOUT_MS = 120000;
    // small scenes, so that renders are quick
    private static final String[] SMALL = {"MAX_LIGHTS", "1", "MIN_BOXES", "0", "MAX_BOXES", "2",
        "MIN_CONES", "0", "MAX_CONES", "2", "MIN_CYLS", "0", "MAX_CYLS", "2", "MIN_SPHERES", "0",
        "MAX_SPHERES", "2"};

    /**
     * Only this JVM's standard input changes, so code run in-process reads from a pipe that never
     * gets data and waits rather than reaching end of stream; child JVMs from start() keep their
     * own input.
     */
    @BeforeClass
    public static void quietStandardInput() throws IOException {
        // open, as a console is, but nothing is typed
        System.setIn(new PipedInputStream(new PipedOutputStream()));
    }

    /** A home folder with the shipped files and settings, the latter changed by the pairs given. */
    private static File home(String name, String... settings) throws IOException {
        // An empty name resolves to the working folder itself, so home("") makes the test home the
        // program's home.
        File dir = new File(name).getAbsoluteFile();
        // Made before the clean-up below, since File.list() on a missing folder returns null and
        // files() would then fail.
        for (String folder : new String[] {"input", "output/input", "output/scenes", "scenes", "imagemaps"}) {
            new File(dir, folder).mkdirs();
        }
        // Removes scenes and pictures left by an earlier test in the same home, so counts of files
        // start at zero.
        for (String old : files(dir)) {
            new File(dir, old).delete();
        }
        // REPLACE_EXISTING lets a home be reused, and it restores a signon.png that an earlier run
        // replaced with a red one.
        for (String file : new String[] {"info.ini", "signon.png", "scenes/spheres.pov", "imagemaps/blank.png"}) {
            Files.copy(Paths.get(SHIPPED, file), new File(dir, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The link is made only if no entry of that name exists, even a dangling link, because
        // createSymbolicLink fails on an existing name; its relative target is resolved from the
        // folder that holds the link.
        Path link = new File(dir, "\\artrays\\output").toPath();
        if (!Files.exists(link, LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(link, Paths.get("output"));
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(SHIPPED, "artrays.properties"))) {
            props.load(in);
        }
        // SMALL goes first, so a test's own pair wins: MAX_LIGHTS 2 in the producer test replaces
        // the 1 from SMALL.
        for (String[] changes : new String[][] {SMALL, settings}) {
            // Settings come as name, value pairs; an odd count ends with an index error.
            for (int i = 0; i < changes.length; i += 2) {
                props.setProperty(changes[i], changes[i + 1]);
            }
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "\\artrays\\artrays.properties"))) {
            // With a null comment, store writes only its timestamp line above the pairs.
            props.store(out, null);
        }
        return dir;
    }

    private static Process start(File dir, String mainClass) throws IOException {
        // Uses the same Java as the tests and the class path from artrays.classes, so the child
        // runs the classes under test.
        String java = System.getProperty("java.home") + "/bin/java";
        // Error output is merged into dir/log, which replaces any earlier log; tests read it after
        // the process ends.
        return new ProcessBuilder(java, "-cp", System.getProperty("artrays.classes"), mainClass)
            .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
    }

    /**
     * Checks the condition first and then every 50 ms, returning false only once the deadline has
     * passed with the condition still false; a quick success costs no sleep.
     */
    private static boolean within(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A TYPE_INT_RGB image of one colour, so the Robot can match the exact colour on screen.
     */
    private static BufferedImage plain(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }

    /** The generated scenes and pictures in a home folder, by name. */
    private static Set<String> files(File dir) {
        // Names carry their folder, as input/name.pov; only these three folders count, so the
        // shipped scenes/spheres.pov and the settings never appear.
        Set<String> names = new HashSet<>();
        for (String folder : new String[] {"input", "output/input", "output/scenes"}) {
            for (String name : new File(dir, folder).list()) {
                names.add(folder + "/" + name);
            }
        }
        return names;
    }

    private static BufferedImage render(String scene, int width, int height) throws IOException {
        // Relative to the working folder, so the picture lands in the test home's output; deleting
        // it first stops a stale picture from an earlier test being read if no new one is written.
        File picture = new File("output/test.png");
        picture.delete();
        ExecPOV pove = new ExecPOV(new PropertyManager());
        pove.setWidth(width);
        pove.setHeight(height);
        pove.setInputFile(scene);
        pove.setOutputFile(picture.getPath());
        // execPOV must report success before the picture is read; ImageIO.read returns null for a
        // file it cannot decode.
        assertTrue(pove.execPOV());
        return ImageIO.read(picture);
    }

    /** True when all colours of a scene keep to one palette: the same channels, all equal. */
    private static boolean onePalette(String pov) {
        // Each match gives the three channel texts of one rgb colour; the third stops at the
        // closing angle bracket.
        Matcher m = Pattern.compile("rgb <([^,]+),([^,]+),([^>]+)>").matcher(pov);
        Set<String> channels = new HashSet<>();
        while (m.find()) {
            Set<Float> values = new HashSet<>();
            String used = "";
            for (int i = 1; i <= 3; i++) {
                float value = Float.parseFloat(m.group(i));
                // Builds a mask of the channels in use: rgb <0.5,0,0.5> gives x-x with values
                // {0.5}.
                used += (value == 0) ? "-" : "x";
                if (value != 0) {
                    values.add(value);
                }
            }
            // Two different non-zero channels, as in rgb <0.5,0.2,0>, break the palette at once.
            if (values.size() > 1) {
                return false;
            }
            channels.add(used);
        }
        // All colours must share one mask, so x-x and -x- together fail, and a scene with no rgb
        // colour at all yields false.
        return channels.size() == 1;
    }

    @Test
    public void missingSettingsFileEndsTheProgramWithMinusOne() throws Exception {
        // A fresh folder with no settings file in it.
        File dir = new File("no-settings").getAbsoluteFile();
        dir.mkdirs();
        Process p = start(dir, POVProducer.class.getName());
        assertTrue(p.waitFor(TIMEOUT_MS, TimeUnit.MILLISECONDS));
        // A process exit status keeps only its low eight bits, so an exit of -1 reads back as 255.
        assertEquals(255, p.exitValue());
        // The log holds the merged output, which must name the settings path that was looked for.
        assertTrue(read(new File(dir, "log")).contains("\\artrays\\artrays.properties"));
    }

    @Test
    public void producerWritesANewSceneThatPovRayRenders() throws Exception {
        // ten spheres, each with an even chance of an image map
        File dir = home("", "MAX_LIGHTS", "2", "MIN_SPHERES", "10", "MAX_SPHERES", "11", "PIGMENT_RANDOMIZER", "2");
        // Runs in this JVM, so relative paths resolve against the working folder that home("") set
        // up.
        POVProducer.main(new String[0]);
        File[] scenes = new File(dir, "input").listFiles();
        assertEquals(1, scenes.length);
        // The name is F, six digits, a dash and six digits.
        assertTrue(scenes[0].getName().matches("F\\d{6}-\\d{6}\\.pov"));
        String pov = read(scenes[0]);
        // Splitting on a keyword gives one more piece than its count while text follows the last
        // one, hence the minus one.
        assertEquals(2, pov.split("light_source \\{").length - 1);
        assertEquals(10, pov.split("sphere \\{").length - 1);
        // With ten spheres at even odds, the scene is all but sure to hold at least one image map.
        assertTrue(pov.contains("image_map {png \"imagemaps/blank.png\""));
        BufferedImage picture = render("input/" + scenes[0].getName(), 64, 48);
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    @Test
    public void everyNthSceneIsTakenFromTheSceneFolder() throws Exception {
        home("", "USE_SCENE_EVERY", "3");
        // One producer serves all six calls, so calls 3 and 6 get spheres.pov and the other four
        // get a new input/F scene.
        POVProducer povp = new POVProducer(new PropertyManager());
        for (int call = 1; call <= 6; call++) {
            String scene = povp.getPovFile();
            assertEquals("call " + call, call % 3 == 0, scene.equals("scenes/spheres.pov"));
            assertEquals("call " + call, call % 3 != 0, scene.startsWith("input/F"));
        }
    }

    @Test
    public void everyNthNewSceneDrawsItsColoursFromOnePalette() throws Exception {
        // USE_SCENE_EVERY 100 keeps the shipped scene out of the four calls, so every file read is
        // new; calls 2 and 4 must pass onePalette and calls 1 and 3 must fail it.
        home("", "USE_SCENE_EVERY", "100", "MODIFY_PALETTE_EVERY", "2", "MAX_LIGHTS", "10");
        POVProducer povp = new POVProducer(new PropertyManager());
        for (int call = 1; call <= 4; call++) {
            assertEquals("call " + call, call % 2 == 0, onePalette(read(new File(povp.getPovFile()))));
        }
    }

    @Test
    public void execPOVRendersTheSceneAtTheSetSize() throws Exception {
        home("");
        BufferedImage picture = render("scenes/spheres.pov", 80, 60);
        assertEquals(80, picture.getWidth());
        assertEquals(60, picture.getHeight());
        // the render leaves no thread behind, though standard input stays open
        assertTrue(within(() -> !Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof ExecPOV.StreamHandler)));
    }

    @Test
    public void execPOVWithoutBothFilesRunsNothing() throws Exception {
        home("");
        ExecPOV pove = new ExecPOV(new PropertyManager());
        // First with neither file set, then with only the input: both times nothing runs and the
        // result is false.
        assertFalse(pove.execPOV());
        pove.setInputFile("scenes/spheres.pov");
        assertFalse(pove.execPOV());
    }

    @Test
    public void withoutDisplayFramesFollowInFourByThreeSizesAndAreKept() throws Exception {
        final File dir = home("loop", "DISPLAY", "false", "VARY_SIZE", "true", "USE_SCENE_EVERY", "3",
                "ANTIALIASING", "false");
        // A frame is a picture name plus its modification time, so a file rendered again later
        // counts as a new frame.
        final Set<String> frames = new HashSet<>();
        final Set<String> sizes = new HashSet<>();
        Process p = start(dir, ArtRays.class.getName());
        try {
            assertTrue(within(() -> {
                for (String name : files(dir)) {
                    File file = new File(dir, name);
                    String frame = name + file.lastModified();
                    if (name.endsWith(".png") && !frames.contains(frame)) {
                        try {
                            // A half-written file can make read throw or return null; either way
                            // getWidth throws, and the frame is not counted yet.
                            BufferedImage picture = ImageIO.read(file);
                            sizes.add(picture.getWidth() + "x" + picture.getHeight());
                            frames.add(frame);
                        } catch (Exception stillBeingWritten) {
                            // read again on the next turn
                        }
                    }
                }
                // Eight frames span several turns of USE_SCENE_EVERY 3, which the spheres.png
                // check below relies on.
                return frames.size() >= 8;
            }));
        } finally {
            // The child is killed in finally, so it never outlives a failed wait.
            p.destroy();
        }
        // Every size seen must be one of the three 4:3 sizes; the message lists what was seen.
        assertTrue(sizes.toString(), Arrays.asList("1024x768", "832x624", "640x480").containsAll(sizes));
        // POV-Ray removes a picture while it renders it again: the newest may be gone
        TreeSet<String> generated = new TreeSet<>();
        for (String frame : frames) {
            if (frame.startsWith("output/input/")) {
                // Cutting at .png drops the extension and the timestamp, leaving a path such as
                // output/input/F, digits, a dash and digits.
                generated.add(frame.substring(0, frame.indexOf(".png")));
            }
        }
        assertTrue(frames.toString().contains("output/scenes/spheres.png"));
        Set<String> kept = files(dir);
        for (String name : generated) {
            // Each generated picture's scene must still be in input as a .pov.
            assertTrue(name, kept.contains(name.substring("output/".length()) + ".pov"));
            // Only the last name in sorted order is let off the picture check.
            assertTrue(name, kept.contains(name + ".png") || name.equals(generated.last()));
        }
    }

    @Test
    public void displayShowsSignOnThenEachPictureDeletesItsFilesAndEndsOnAClick() throws Exception {
        // the beep is on, so that it runs between the frames
        final File dir = home("display", "WIDTH", "640", "HEIGHT", "480", "USE_SCENE_EVERY", "2", "SOUND_ON", "true");
        // A red sign-on that the Robot can spot at the screen centre.
        ImageIO.write(plain(Color.RED, 200, 100), "png", new File(dir, "signon.png"));
        final Robot robot = new Robot();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Screen centre, which both the sign-on and a centred 640 by 480 picture cover.
        final int x = screen.width / 2;
        final int y = screen.height / 2;
        // the sign-on, a picture in its border, and the files of more than one frame at a time
        final boolean[] seen = new boolean[3];
        final Set<String> generated = new HashSet<>();
        Process p = start(dir, ArtRays.class.getName());
        try {
            assertTrue(within(() -> {
                seen[0] |= robot.getPixelColor(x, y).equals(Color.RED);
                // The top left corner of a 640 by 480 picture centred on the screen lies 320 left
                // and 240 up. White there and black two pixels further out mark the border, which
                // counts only after the sign-on.
                seen[1] |= seen[0] && robot.getPixelColor(x - 320, y - 240).equals(Color.WHITE)
                        && robot.getPixelColor(x - 322, y - 242).equals(Color.BLACK);
                int pictures = 0;
                int scenes = 0;
                for (String name : files(dir)) {
                    if (name.endsWith(".png")) {
                        pictures++;
                    } else if (name.endsWith(".pov")) {
                        scenes++;
                        generated.add(name);
                    }
                }
                // More than one picture or scene at once means a frame's files outlived the next
                // frame; that ends the wait at once and fails below.
                seen[2] |= pictures > 1 || scenes > 1;
                // Otherwise the wait ends once the border has been seen and three different scenes
                // have come and gone.
                return seen[2] || (seen[1] && generated.size() >= 3);
            }));
            assertTrue(seen[1]);
            assertFalse("the files of a frame shown are kept", seen[2]);
            // The scene taken from the folder every second frame must survive the deletion of the
            // generated files.
            assertTrue(new File(dir, "scenes/spheres.pov").exists());
            // A click at the centre must end the program with status 0.
            robot.mouseMove(x, y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            assertTrue(p.waitFor(TIMEOUT_MS, TimeUnit.MILLISECONDS));
            assertEquals(0, p.exitValue());
        } finally {
            p.destroy();
        }
    }

    @Test
    public void aPictureThatCannotBeLoadedLeavesTheScreenBlack() throws Exception {
        File red = new File("red.png");
        ImageIO.write(plain(Color.RED, 200, 100), "png", red);
        final Robot robot = new Robot();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        final int x = screen.width / 2;
        final int y = screen.height / 2;
        // Runs the display in this JVM, with no settings or home needed.
        FSDisplay fsd = new FSDisplay();
        try {
            fsd.setDisplayImage(red.getPath());
            assertTrue(within(() -> robot.getPixelColor(x, y).equals(Color.RED)));
            // A name with no file behind it must turn the centre black rather than keep the red
            // picture.
            fsd.setDisplayImage("missing.png");
            assertTrue(within(() -> robot.getPixelColor(x, y).equals(Color.BLACK)));
        } finally {
            // dispose in finally closes the window even when a wait fails.
            fsd.dispose();
        }
    }
}
