package com.draletor.artrays;

import java.awt.Toolkit;
import java.io.File;

/**
 * ArtRays -- computer generated POV-Ray art.
 */
public class ArtRays {

    // these are program states
    private static final int STATE_SIGNON = 0;
    private static final int STATE_SETUP_FILES = 1;
    private static final int STATE_RENDER_POV = 2;
    private static final int STATE_DISPLAY_POV = 3;
    private static final int STATE_CLEANUP_POV = 4;
    
    // the random number generator
    private Randomize rng = new Randomize();
    
    // the Property Manager
    private PropertyManager pm = new PropertyManager();
    
    // the POV-Ray file producer
    private POVProducer povp = new POVProducer(pm);
    
    // the POV-Ray executor
    private ExecPOV pove = new ExecPOV(pm);
    
    // the full screen display
    private FSDisplay fsd; // only instantiate if displaying
    
    // the default display width and display height
    // these should correspond to the size of the desktop
    // (if not, the images will display larger or smaller than the screen)
    private int width = pm.getWidth();
    private int height = pm.getHeight();
    
    // when this flag is true, the program will terminate
    private boolean done;
    
    // when this flag is true, the program will save the images and source files
    private boolean saveFiles;
    
    // when this flag is true, the program will beep after rendering a scene
    private boolean soundOn;
    
    // when this flag is true, the program will display every frame (not just the sign on screen)
    private boolean displaying;
    
    // when this flag is true, the program will generate random image sizes
    private boolean varySize;
    
    // this variable tracks the state of the program
    private int state;
    
    // the size index drawn for the width of the frame to render, followed by its height
    private int sizeIndex;
    
    private String outputDir;

    // constructor... sets up the POV-Ray executor, tracking variables and full screen display (if necessary)
    public ArtRays() {
        // Startup size only; in varying-size mode the render step replaces it with a new pick for
        // each frame.
        pove.setWidth(width);
        pove.setHeight(height);
        pove.setAntiAliasing(pm.getAntialiasing());
        outputDir = pm.getOutputDir();
        done = false;
        saveFiles = pm.getSaving();
        soundOn = pm.getSoundOn();
        displaying = pm.getDisplaying();
        varySize = pm.getVarySize();
        // The full screen display is created only here, and the sign-on and display states are
        // reached only when displaying is set, so fsd is never used while null.
        if(displaying) {
            fsd = new FSDisplay();
            state = STATE_SIGNON;
        } else {
            state = STATE_SETUP_FILES;
        }
    }
    
    // randomly select the width of the image to render 
    private int getWidthToRender() {
        if(!varySize) {
            return(width);
        }
        // Index values 0 to 2 pick a size and any other value falls back to 1024, so the largest
        // width comes up most often.
        sizeIndex = rng.randomInt0toN(5);
        switch(sizeIndex) {
        case 0:
            return(1024);
        case 1:
            return(832);
        case 2:
            return(640);
        default:
            return(1024);
        }
    }
    
    // randomly select the height of the image to render 
    private int getHeightToRender() {
        if(!varySize) {
            return(height);
        }
        // The height follows the index drawn for this frame's width, so every frame is 4:3 like
        // the camera.
        switch(sizeIndex) {
        case 0:
            return(768);
        case 1:
            return(624);
        case 2:
            return(480);
        default:
            return(768);
        }
    }
    
    // main routine for ArtRays
    private void run() {
        String povInputFileName = "";
        String povOutputFileName = "";
        String povfn;
        String name;
        String fullImageFileName = "";
        int index;
        boolean isSceneFile;
        
        // run forever, until 'done' flag is set true
        while(!done) {
            // state machine for ArtRays
            switch(state) {
            
                // display signon screen
                case STATE_SIGNON:
                    fsd.setDisplayImage(pm.getSignOnImage());
                    state = STATE_SETUP_FILES;
                    break;
                    
                // generate random files
                case STATE_SETUP_FILES:
                    // this is the input POV-Script to process
                    povInputFileName = povp.getPovFile();
                    
                    // remove path
                    index = povInputFileName.lastIndexOf('\\');
                    // lastIndexOf gives -1 when there is no backslash, so index+1 is 0 and the
                    // whole name is kept.
                    povfn = povInputFileName.substring(index+1);
                    
                    // remove suffix
                    name = povfn.substring(0, povfn.length()-4);
                    
                    // construct output file name
                    povOutputFileName = outputDir + name + ".png";
                    
                    state = STATE_RENDER_POV;
                    break;
                    
                // render POV-Script
                case STATE_RENDER_POV:
                    // A new size is chosen for each frame before the render starts.
                    pove.setWidth(getWidthToRender());
                    pove.setHeight(getHeightToRender());
                    pove.setInputFile(povInputFileName);
                    pove.setOutputFile(povOutputFileName);
                    // Blocks until the POV-Ray process exits, so the beep and the display step
                    // follow a finished render.
                    pove.execPOV();  // render the POV-Script
                    
                    // beep?
                    if(soundOn) {
                        Toolkit.getDefaultToolkit().beep();
                    }
                    
                    // display?
                    if(displaying) {
                        state = STATE_DISPLAY_POV;
                    } else {
                        state = STATE_SETUP_FILES;
                    }
                    break;
                    
                // display POV-Script
                case STATE_DISPLAY_POV:
                    // The image is opened under the "\artrays\" prefix, and the cleanup step
                    // deletes this same prefixed path.
                    fullImageFileName = "\\artrays\\" + povOutputFileName;
                    fsd.setDisplayImage(fullImageFileName);
                    state = STATE_CLEANUP_POV;
                    break;
                
                // cleanup POV
                case STATE_CLEANUP_POV:
                    // Any input path that contains "scene" anywhere counts as a scene file and is
                    // kept.
                    isSceneFile = (povInputFileName.indexOf("scene") != -1);
                    if(!saveFiles && !isSceneFile) { // scene files are not deleted
                        (new File(povInputFileName)).delete();
                    }
                    if(!saveFiles) {
                        (new File(fullImageFileName)).delete();
                    }
                    // Goes back to generating files. No state ever sets done, so the loop ends
                    // only through an exit from the display window.
                    state = STATE_SETUP_FILES; // loop forever
                    break;
            }
        }
    }
    
    // main method
    public static void main(String[] args) {
        ArtRays ar = new ArtRays();
        ar.run();
    }
}
