/*
 * Builds random POV-Ray scene description files and hands back their paths, sometimes reusing a
 * stored scene instead of making a new one. getPovFile keeps two countdowns: one decides when to
 * return a random existing .pov file from the scene directory, and the other decides when a new
 * scene's colors are forced into one of eight luminance-based palettes. A new scene is built by
 * appending text to one StringBuffer: camera, lights, random counts of boxes, cones, cylinders and
 * spheres, optional planes, then the buffer is written under a timestamped name. Every shape gets
 * a texture built from random pigment, optional normal and finish blocks, all drawn from the
 * shared Randomize instance.
 */
package com.draletor.artrays;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class POVProducer {

    // Constants
    private static final int UNIVERSE_SIDE = 1000;
    /**
     * The scene spans -500 to 500 on x and y, and 0 to 1000 on z, which is depth away from the
     * camera.
     */
    private static final int MIN_X = - (UNIVERSE_SIDE / 2);
    private static final int MAX_X = + (UNIVERSE_SIDE / 2);
    private static final int MIN_Y = - (UNIVERSE_SIDE / 2);
    private static final int MAX_Y = + (UNIVERSE_SIDE / 2);
    private static final int MIN_Z = 0;
    private static final int MAX_Z = 1000;
    /**
     * Radii are 25, 50, 100 and 125 units; side lengths below are 50, 100, 200 and 250 units.
     */
    private static final int RADIUS_SMALL = UNIVERSE_SIDE / 40;
    private static final int RADIUS_MEDIUM = UNIVERSE_SIDE / 20;
    private static final int RADIUS_LARGE = UNIVERSE_SIDE / 10;
    private static final int RADIUS_XLARGE = UNIVERSE_SIDE / 8;
    private static final int SIDE_SMALL = UNIVERSE_SIDE / 20;
    private static final int SIDE_MEDIUM = UNIVERSE_SIDE / 10;
    private static final int SIDE_LARGE = UNIVERSE_SIDE / 5;
    private static final int SIDE_XLARGE = UNIVERSE_SIDE / 4;
    /**
     * Carriage return plus line feed is written after each line of the generated file, whatever
     * the host platform.
     */
    private static final String EOL = "\r\n";
    private static final String INDENT = "   ";

    // Instance data
    private Randomize rng = new Randomize();
    private FilenameFilter povFilter;
    private FilenameFilter imFilter;
    private String imageMapDir;
    private String inputDir;
    private String sceneDir;
    private File imDirFile;
    private File sceneDirFile;
    /**
     * Countdown reset values for getPovFile; sceneCount and imageCount hold the live counts.
     */
    private int useSceneEveryNImages;
    private int modifyPaletteEveryNImages;
    private int maxLights, minBoxes, maxBoxes, minCones, maxCones, 
                minCyls, maxCyls, minSpheres, maxSpheres;
    private int imageCount;
    private int sceneCount;
    /**
     * Set on each generated scene by getPovFile and read by generateRandomColor, so one flag and
     * palette index apply to every color of that scene.
     */
    private boolean modifyPalette;
    private int paletteIndex;
    /**
     * Upper bound passed to randomInt0toN when a pigment type is picked; only draws of 1 to 4 give
     * a patterned or image pigment, so a larger value makes plain colors more common.
     */
    private int pigmentRandomizer;

    public POVProducer(PropertyManager pm) {
        imageMapDir = pm.getImageMapDir();
        imDirFile = new File(imageMapDir);
        inputDir = pm.getInputDir();
        sceneDir = pm.getSceneDir();
        sceneDirFile = new File(sceneDir);

        povFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".pov");
            }
        };

        imFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".png");
            }
        };

        useSceneEveryNImages = pm.useSceneEveryN();
        modifyPaletteEveryNImages = pm.modifyPaletteEveryN();

        maxLights = pm.getMaxLights();
        minBoxes = pm.getMinBoxes();
        maxBoxes = pm.getMaxBoxes();
        minCones = pm.getMinCones();
        maxCones = pm.getMaxCones();
        minCyls = pm.getMinCyls();
        maxCyls = pm.getMaxCyls();
        minSpheres = pm.getMinSpheres();
        maxSpheres = pm.getMaxSpheres();
        
        // Both countdowns start at their full period, so the first reuse or palette change comes
        // on call N, not on the first call.
        sceneCount = useSceneEveryNImages;
        imageCount = modifyPaletteEveryNImages;
        pigmentRandomizer = pm.getPigmentRandomizer();
    }

    private String retrievePOVFile() {
        // The directory string is joined directly to the chosen name, so sceneDir must already end
        // with a path separator for the result to point inside it.
        String[] povFiles = sceneDirFile.list(povFilter);
        int fileCount = povFiles.length;
        int randomIndex = rng.randomInt0toN(fileCount);
        return sceneDir + povFiles[randomIndex];
    }

    private String retrieveImageMapFile() {
        // Same selection as retrievePOVFile, over .png files in the image map directory;
        // imageMapDir also needs a trailing separator.
        String[] imFiles = imDirFile.list(imFilter);
        int fileCount = imFiles.length;
        int randomIndex = rng.randomInt0toN(fileCount);
        return imageMapDir + imFiles[randomIndex];
    }

    public String getPovFile() {
        // Time to retrieve old file?
        if(--sceneCount == 0) {
            sceneCount = useSceneEveryNImages;
            return retrievePOVFile();
        }

        // Do we need to modify the palette of the POV file?
        if(--imageCount == 0) {
            imageCount = modifyPaletteEveryNImages;
            modifyPalette = true;
            // Picks one of the eight palette cases handled in generateRandomColor.
            paletteIndex = rng.randomInt0toN(8);
        }
        else {
            modifyPalette = false;
        }

        // Generate new file
        return generatePOVFile();
    }

    //
    //  POV File generation code
    // 
    private String generatePOVFile()
    {
        // The file goes into inputDir, not sceneDir, so generated scenes are never candidates for
        // retrievePOVFile unless they are moved there.
        String dateTimeFilename = generateDateTimeFilename();
        String fullFilename = inputDir + dateTimeFilename;
        int i;

        StringBuffer sb = new StringBuffer();

        // Add a comment with this program's name
        sb.append("// Autogenerated Art Rays POV file - Alex Q. Sample" + EOL + EOL);

        // Generate include statement for predefined colors
        sb.append("#include \"colors.inc\"" + EOL + EOL);

        // Generate the camera position

        generateCamera(sb);
        // Blank lines between sections only separate blocks for readability; POV-Ray ignores them.
        sb.append(EOL);

        // Generate light source(s)
        generateLightSources(sb);
        sb.append(EOL);

        // Generate a random number of boxes
        int numberOfBoxes = rng.randomIntNtoM(minBoxes, maxBoxes);
        for(i = 0; i < numberOfBoxes; i++) {
            generateRandomBox(sb);
        }

        // Generate a random number of cones
        int numberOfCones = rng.randomIntNtoM(minCones, maxCones);
        for(i = 0; i < numberOfCones; i++) {
            generateRandomCone(sb);
        }

        // Generate a random number of cylinders
        int numberOfCylinders = rng.randomIntNtoM(minCyls, maxCyls);
        for(i = 0; i < numberOfCylinders; i++) {
            generateRandomCylinder(sb);
        }

        // Generate a random number of spheres
        int numberOfSpheres = rng.randomIntNtoM(minSpheres, maxSpheres);
        for(i = 0; i < numberOfSpheres; i++) {
            generateRandomSphere(sb);
        }

        // Generate a floor if appropriate
        generateRandomFloor(sb);

        // Generate a ceiling if appropriate
        generateRandomCeiling(sb);

        // Generate a left wall if appropriate
        generateRandomLeftWall(sb);

        // Generate a right wall if appropriate
        generateRandomRightWall(sb);

        // Generate a back wall if appropriate
        generateRandomBackWall(sb);

        // Write the new file
        try {
            // FileWriter creates the file or replaces an existing one with the same name; two
            // scenes built within the same second get the same timestamped name.
            FileWriter outFile = new FileWriter(fullFilename);
            PrintWriter out = new PrintWriter(outFile);
            out.println(sb.toString());
            out.close();
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
        }

        return fullFilename;
    }

    /**
     * Appends a random "color rgb <r,g,b>" literal; when the palette flag is set, the three
     * channels are merged into one brightness and then spread over a fixed channel mask.
     */
    private void generateRandomColor(StringBuffer sb) {
        float red = rng.randomFloat();
        float green = rng.randomFloat();
        float blue = rng.randomFloat();

        if(modifyPalette) {
            // Weights 30, 59 and 11 sum to 100, so luminance stays in the range of the inputs;
            // pure red 1,0,0 gives 0.3 and white 1,1,1 gives 1.0.
            float luminance = (float) ((30.0f * red + 59.0f * green + 11.0f * blue) / 100.0);

            // Cases 1 to 6 keep luminance only in the blue, green, cyan, red, magenta or yellow
            // channels; cases 0 and 7 both give gray. Any index outside 0 to 7 leaves the random
            // color unchanged.
            switch(paletteIndex) {
                case 0:
                    red = green = blue = luminance;
                    break;

                case 1:
                    red = 0.0f;
                    green = 0.0f;
                    blue = luminance;
                    break;

                case 2:
                    red = 0.0f;
                    green = luminance;
                    blue = 0.0f;
                    break;

                case 3:
                    red = 0.0f;
                    green = luminance;
                    blue = luminance;
                    break;

                case 4:
                    red = luminance;
                    green = 0.0f;
                    blue = 0.0f;
                    break;

                case 5:
                    red = luminance;
                    green = 0.0f;
                    blue = luminance;
                    break;

                case 6:
                    red = luminance;
                    green = luminance;
                    blue = 0.0f;
                    break;

                case 7:
                    red = luminance;
                    green = luminance;
                    blue = luminance;
                    break;
            }
        }

        sb.append("color rgb <" + red + "," + green + "," + blue +">");
    }

    /**
     * toggleZ negates the depth, so a point drawn at z 400 lands at -400, on the camera side of
     * the z = 0 plane.
     */
    private void generateRandomPoint(StringBuffer sb, boolean toggleZ) {
        int x = rng.randomIntNtoM(MIN_X, MAX_X);
        int y = rng.randomIntNtoM(MIN_Y, MAX_Y);
        int z = rng.randomIntNtoM(MIN_Z, MAX_Z);
        z = (toggleZ) ? -1 * z : z;
        sb.append("<" + x + "," + y + "," + z + ">");
    }

    private void generateRandomCameraLocation(StringBuffer sb) {
        int x = rng.randomIntNtoM(MIN_X, MAX_X);
        int y = rng.randomIntNtoM(MIN_Y, MAX_Y);
        // The camera z range runs from 1000 units in front of the origin to 100 units behind it,
        // and look_at aims it at the origin from wherever it lands.
        int z = rng.randomIntNtoM(-1000, 100);
        sb.append("location <" + x + "," + y + "," + z +">");
    }
    
    private void generateCamera(StringBuffer sb) {
        sb.append("camera {" + EOL);
        sb.append(INDENT + "perspective" + EOL);

        sb.append(INDENT);
        generateRandomCameraLocation(sb);
        sb.append(EOL);
        
        sb.append(INDENT + "direction <0, 0, 1>" + EOL);
        // The right vector of 1.333 gives a 4:3 frame.
        sb.append(INDENT + "right 1.333 * x" + EOL);
        sb.append(INDENT + "up y" + EOL);
        sb.append(INDENT + "look_at <0, 0, 0>" + EOL);
        sb.append("}" + EOL);
    }
    
    private void generateLightSource(StringBuffer sb) {
        sb.append("light_source {" + EOL + INDENT);
        // Lights use the negated depth, so each sits between z -1000 and 0, facing the shapes
        // whose depth is 0 to 1000.
        generateRandomPoint(sb, true);
        sb.append(EOL + INDENT);
        generateRandomColor(sb);
        sb.append(EOL);
        sb.append("}" + EOL + EOL);
    }

    private void generateLightSources(StringBuffer sb) {
        int l;
        // maxLights is used as an exact count, not a bound, so every new scene has that many light
        // sources, each with its own position and color.
        for(l = 0; l < maxLights; l++) {
            generateLightSource(sb);
        }
    }

    private void generateRandomFinish(StringBuffer sb) {
    
        float ambient = rng.randomFloat();
        // Diffuse is the complement of ambient, so the two always sum to 1 unless the reflection
        // rule below zeroes both.
        float diffuse = 1.0f - ambient;
        float brilliance = rng.randomFloatNtoM(1.0f, 300.0f);
        float phong = rng.randomFloat();
        float phongSize = rng.randomFloatNtoM(1.0f, 300.0f);
        float specular = rng.randomFloat();
        float roughness = rng.randomFloatNtoM(0.0005f, 1.0f);
        float metallic = rng.randomFloat();
        float crand = rng.randomFloatNtoM(0.01f, 0.5f);
        float reflection = rng.randomFloat();
        float irid = rng.randomFloatNtoM(0.0f, 0.5f);
        
        // A reflection of 0.9 or more makes the surface mirror-like: ambient and diffuse drop to
        // 0, so its look comes only from reflection and highlights.
        if(reflection >= 0.9f) {
            diffuse = ambient = 0.0f;
        }
        
        // The highlight model is chosen by coin flip, so each finish has either phong and
        // phong_size or specular and roughness, never both; both pairs are still drawn either way.
        boolean usePhong = rng.randomBoolean();

        // Generate the finish stmts
        sb.append("finish {" + EOL);
        sb.append(INDENT + "ambient " + ambient + EOL);
        sb.append(INDENT + "diffuse " + diffuse + EOL);
        sb.append(INDENT + "brilliance " + brilliance + EOL);
        if(usePhong) {
            sb.append(INDENT + "phong " + phong + EOL);
            sb.append(INDENT + "phong_size " + phongSize + EOL);
        }
        else {
            sb.append(INDENT + "specular " + specular + EOL);
            sb.append(INDENT + "roughness " + roughness + EOL);
        }
        sb.append(INDENT + "metallic " + metallic + EOL);
        sb.append(INDENT + "crand " + crand + EOL);
        sb.append(INDENT + "reflection { " + reflection + " }" + EOL);
        sb.append(INDENT + "irid { " + irid + " }" + EOL);
        sb.append("}" + EOL);
    }

    private void generateRandomPigment(StringBuffer sb) {
        sb.append("pigment {" + EOL);
        // Draws 1 to 4 select image map, brick, checker or hexagon; any other draw, including 0,
        // falls to the default plain color.
        int i = rng.randomInt0toN(pigmentRandomizer);

        switch(i) {
            // Generate image map pigment
            case 1: {
                String imfn = retrieveImageMapFile();
                float scale = rng.randomFloatNtoM(50.0f, 400.0f);
                boolean once = rng.randomBoolean();
                // The image path is quoted inside the POV text; once stops the image from tiling
                // across the surface.
                sb.append(INDENT + "image_map {png \"" + imfn + "\"");
                sb.append((once) ? " once" : "");
                sb.append(" }" + EOL);
                sb.append(INDENT + "scale " + scale + EOL);
                // The image is moved by -320, -240 after scaling.
                sb.append(INDENT + "translate <-320, -240, 0>" + EOL);
                break;
            }

            // Generate brick pigment
            case 2: {
                sb.append(INDENT + "brick ");
                generateRandomColor(sb);
                sb.append(", ");
                generateRandomColor(sb);
                break;
            }

            // Generate checker pigment
            case 3: {
                sb.append(INDENT + "checker ");
                generateRandomColor(sb);
                sb.append(", ");
                generateRandomColor(sb);
                break;
            }

            // Generate hexagon pigment
            case 4: {
                sb.append(INDENT + "hexagon ");
                generateRandomColor(sb);
                sb.append(", ");
                generateRandomColor(sb);
                sb.append(", ");
                generateRandomColor(sb);
                break;
            }

            default: {
                sb.append(INDENT);
                generateRandomColor(sb);
                sb.append(EOL);
            }
        }
        
        // The leading EOL ends the pattern line for cases 1 to 4, which append none; after the
        // default case, which adds its own, it leaves a blank line.
        sb.append(EOL + "}" + EOL);
    }
    
    private void generateRandomNormal(StringBuffer sb) {
        sb.append("normal {" + EOL);

        float size = rng.randomFloat();
        float scale = rng.randomFloatNtoM(1.0f, 30.0f);

        // Six normal patterns are keyed 0 to 5; case 0 shares the agate branch with default, so
        // any other index also gives agate.
        int i = rng.randomInt0toN(6);
        switch(i) {
            case 0:
            default: {
                sb.append(INDENT + "agate " + size + EOL);
                break;
            }

            case 1: {
                sb.append(INDENT + "brick " + size + EOL);
                break;
            }

            case 2: {
                sb.append(INDENT + "bumps " + size + EOL);
                break;
            }

            case 3: {
                sb.append(INDENT + "checker " + size + EOL);
                break;
            }

            case 4: {
                sb.append(INDENT + "crackle " + size + EOL);
                break;
            }

            case 5: {
                sb.append(INDENT + "dents " + size + EOL);
                break;
            }
        }

        // The pattern scale is drawn between 1 and 30 with each normal, and is applied to
        // whichever pattern was chosen.
        sb.append(INDENT + "scale " + scale + EOL);
        sb.append("}" + EOL);
    }

    private void generateRandomTexture(StringBuffer sb)
    {
        // Does this texture get a normal statement also
        boolean useNormal = rng.randomBoolean();

        // Pigment always comes first and finish last, with the optional normal between them.
        sb.append("texture {" + EOL);
        generateRandomPigment(sb);
        if(useNormal) {
            generateRandomNormal(sb);
        }
        generateRandomFinish(sb);
        sb.append("}" + EOL);
    }

    private void generateRandomBox(StringBuffer sb) {
        // Width, height and depth are picked independently from the four side sizes, so a box is
        // often not a cube.
        int width = randomSide();
        int height = randomSide();
        int depth = randomSide();
        
        float x = randomXFloat();
        float y = randomYFloat();
        float z = randomZFloat();

        // The far corner is offset in the positive direction on every axis, so a box near the
        // upper edge can reach beyond it; a corner at x 480 with width 250 ends at x 730.
        float x1 = x + width;
        float y1 = y + height;
        float z1 = z + depth;

        sb.append("box {" + EOL);
        sb.append("<" + x + "," + y + "," + z + ">, "); 
        sb.append("<" + x1 + "," + y1 + "," + z1 + ">" + EOL);
        generateRandomTexture(sb);
        sb.append("}" + EOL);
    }

    private void generateRandomCone(StringBuffer sb) {

        // Generate optional arguments
        boolean pointed = rng.randomBoolean();
        boolean open = rng.randomBoolean();

        // Generate base coordinates
        float x = randomXFloat();
        float y = randomYFloat();
        float z = randomZFloat();

        // Generate cap coordinates
        float x1 = x;
        float y1 = y;
        float z1 = z;

        // Constrain variation to one coordinate of cap
        int side = randomSide();

        // Generate cap and base radii
        int capRadius = randomRadius();
        // A pointed cone has a cap radius of 0, so it narrows to a tip; otherwise the cap and base
        // radii are drawn separately and can differ.
        if(pointed) {
            capRadius = 0;
        }
        
        int baseRadius = randomRadius();

        // Randomly choose which cap coordinate is offset
        int i = rng.randomInt0toN(3);
        switch(i){
            case 0: {
                x1 += side;
                break;
            }
            case 1: {
                y1 += side;
                break;
            }
            case 2: {
                z1 += side;
                break;
            }
        }

        sb.append("cone {" + EOL);
        sb.append("<" + x + "," + y + "," + z + ">, " + baseRadius + ", ");
        sb.append("<" + x1 + "," + y1 + "," + z1 + ">, " + capRadius + EOL);
        if(open) {
            // The open keyword removes the end caps, leaving only the side surface.
            sb.append("open" + EOL);
        }
        generateRandomTexture(sb);
        sb.append("}" + EOL);
    }

    private void generateRandomCylinder(StringBuffer sb) {

        // Generate optional arguments
        boolean open = rng.randomBoolean();

        // Generate base coordinates
        float x = randomXFloat();
        float y = randomYFloat();
        float z = randomZFloat();

        // Generate cap coordinates
        float x1 = x;
        float y1 = y;
        float z1 = z;

        // Constrain variation to one coordinate of cap
        int side = randomSide();

        // Generate radius
        int radius = randomRadius();

        // Randomly choose which cap coordinate is offset
        int i = rng.randomInt0toN(3);
        switch(i){
            case 0: {
                x1 += side;
                break;
            }
            case 1: {
                y1 += side;
                break;
            }
            case 2: {
                z1 += side;
                break;
            }
        }

        sb.append("cylinder {" + EOL);
        sb.append("<" + x + "," + y + "," + z + ">, ");
        sb.append("<" + x1 + "," + y1 + "," + z1 + ">, " + radius + EOL);
        if(open) {
            sb.append("open" + EOL);
        }
        generateRandomTexture(sb);
        sb.append("}" + EOL);
    }

    private void generateRandomSphere(StringBuffer sb) {
        
        float x = randomXFloat();
        float y = randomYFloat();
        float z = randomZFloat();
        int radius = randomRadius();

        sb.append("sphere {" + EOL);
        // The center may lie near a bound, so a large sphere of radius 125 can extend past it.
        sb.append("<" + x + "," + y + "," + z + ">, " + radius + EOL);
        generateRandomTexture(sb);
        sb.append("}" + EOL);
    }

    private void generateRandomFloor(StringBuffer sb) {
        boolean hasFloor = rng.randomBoolean();
        if(hasFloor) {
            sb.append("// Floor" + EOL);
            // The floor is a y plane at a height between -50 and -500, always below the origin.
            float distance = -rng.randomFloatNtoM(50.0f, MAX_Y);
            sb.append("plane {" + EOL);
            sb.append("y, " + distance + EOL);
            generateRandomTexture(sb);
            sb.append("}" + EOL);
        }
    }

    private void generateRandomCeiling(StringBuffer sb) {
        boolean hasCeiling = rng.randomBoolean();
        if(hasCeiling) {
            sb.append("// Ceiling" + EOL);
            // The ceiling is at least 100 above the origin, up to 500, while the floor is at least
            // 50 below it.
            float distance = rng.randomFloatNtoM(100.0f, MAX_Y);
            sb.append("plane {" + EOL);
            sb.append("y, " + distance + EOL);
            generateRandomTexture(sb);
            sb.append ("}" + EOL);
        }
    }

    private void generateRandomLeftWall(StringBuffer sb) {
        boolean hasLeftWall = rng.randomBoolean();
        if(hasLeftWall) {
            sb.append("// Left wall" + EOL);
            // The left wall sits between x -100 and -500, and the right wall mirrors it on
            // positive x, so any objects positioned closer than 100 units on either side lie
            // inside both.
            float distance = -rng.randomFloatNtoM(100.0f, MAX_X);
            sb.append("plane {" + EOL);
            sb.append("x, " + distance + EOL);
            generateRandomTexture(sb);
            sb.append("}" + EOL);
        }
    }

    private void generateRandomRightWall(StringBuffer sb) {
        boolean hasRightWall = rng.randomBoolean();
        if(hasRightWall) {
            sb.append("// Right wall" + EOL);
            float distance = rng.randomFloatNtoM(100.0f, MAX_X);
            sb.append("plane {" + EOL);
            sb.append("x, " + distance + EOL);
            generateRandomTexture(sb);
            sb.append("}" + EOL);
        }
    }

    private void generateRandomBackWall(StringBuffer sb) {
        boolean hasBackWall = rng.randomBoolean();
        if(hasBackWall) {
            sb.append("// Back wall" + EOL);
            // The back wall is a z plane between depth 200 and 1000, so shapes can sit behind it
            // and be hidden from the camera.
            float distance = rng.randomFloatNtoM(200.0f, MAX_Z);
            sb.append("plane {" + EOL);
            sb.append("z, " + distance + EOL);
            generateRandomTexture(sb);
            sb.append("}" + EOL);
        }
    }

    /**
     * These helpers return float positions inside the bounds above, unlike generateRandomPoint,
     * which uses integers.
     */
    private float randomXFloat() {
        return rng.randomFloatNtoM(MIN_X, MAX_X);
    }

    private float randomYFloat() {
        return rng.randomFloatNtoM(MIN_Y, MAX_Y);
    }

    private float randomZFloat() {
        return rng.randomFloatNtoM(MIN_Z, MAX_Z);
    }

    private int randomRadius() {
        // Each of the four radii is returned for one index; the trailing return of the medium
        // value covers any index outside 0 to 3.
        int i = rng.randomInt0toN(4);
        switch(i) {
            case 0: return RADIUS_SMALL;
            case 1: return RADIUS_MEDIUM;
            case 2: return RADIUS_LARGE;
            case 3: return RADIUS_XLARGE;
        }
        return RADIUS_MEDIUM;
    }

    private int randomSide() {
        // Same selection as randomRadius over the four side lengths, with the medium side as the
        // fallback.
        int i = rng.randomInt0toN(4);
        switch(i) {
            case 0: return SIDE_SMALL;
            case 1: return SIDE_MEDIUM;
            case 2: return SIDE_LARGE;
            case 3: return SIDE_XLARGE;
        }
        return SIDE_MEDIUM;
    }

    private String generateDateTimeFilename() {
        Date now = new Date();
        // Names look like F plus month, day, two-digit year, a dash, then hour, minute and second,
        // with a .pov suffix.
        SimpleDateFormat formatter = new SimpleDateFormat("MMddyy-HHmmss");
        return "F" + formatter.format(now) + ".pov";
    }

    // Test main
    public static void main(String[] args) {
        // Builds one scene directly, skipping the countdowns in getPovFile, so it never reuses a
        // stored scene and never applies a palette.
        PropertyManager pm = new PropertyManager();
        POVProducer povp = new POVProducer(pm);
        povp.generatePOVFile();
    }
}
