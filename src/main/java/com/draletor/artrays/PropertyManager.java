/*
 * Loads the application's settings once, from a key=value properties file at a fixed path, and
 * hands them out through typed getters. The constructor fills the single Properties object that
 * every getter reads. If loading fails, the constructor ends the whole process instead of
 * returning a half-filled manager. Text settings come back as stored. Flag and number settings are
 * parsed from their text again on every call.
 */
package com.draletor.artrays;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The PropertyManager is a helper class
 * which is responsible for maintaining the
 * user settings for the application.
 */
public class PropertyManager
  {
    // Hardcoded locator for the properties file
    // (Windows-style path).
    private static final String PROPERTY_FILE = "\\artrays\\artrays.properties";

    /**
     * Lookups are case-sensitive, so each of these keys must appear in the file spelled exactly as
     * written here, or the getter sees no value.
     */
    private static final String KEY_SIGNON_IMAGE = "SIGNON_IMAGE";
    private static final String KEY_POV_EXE = "POV_EXE";
    private static final String KEY_IMAGE_MAP_DIR = "IMAGE_MAP_DIR";
    private static final String KEY_INPUT_DIR = "INPUT_DIR";
    private static final String KEY_OUTPUT_DIR = "OUTPUT_DIR";
    private static final String KEY_SCENE_DIR = "SCENE_DIR";
    private static final String KEY_SAVING = "SAVE_FILES";
    private static final String KEY_USE_SCENE = "USE_SCENE_EVERY";
    private static final String KEY_MODIFY_PALETTE = "MODIFY_PALETTE_EVERY";
    private static final String KEY_SOUND_ON = "SOUND_ON";
    private static final String KEY_DISPLAY = "DISPLAY";
    private static final String KEY_PIGMENT = "PIGMENT_RANDOMIZER";
    private static final String KEY_WIDTH = "WIDTH";
    private static final String KEY_HEIGHT = "HEIGHT";
    private static final String KEY_VARY_SIZE = "VARY_SIZE";
    private static final String KEY_ANTIALIASING = "ANTIALIASING";
    private static final String KEY_MAX_LIGHTS = "MAX_LIGHTS";
    private static final String KEY_MIN_BOXES = "MIN_BOXES";
    private static final String KEY_MAX_BOXES = "MAX_BOXES";
    private static final String KEY_MIN_CONES = "MIN_CONES";
    private static final String KEY_MAX_CONES = "MAX_CONES";
    private static final String KEY_MIN_CYLS = "MIN_CYLS";
    private static final String KEY_MAX_CYLS = "MAX_CYLS";
    private static final String KEY_MIN_SPHERES = "MIN_SPHERES";
    private static final String KEY_MAX_SPHERES = "MAX_SPHERES";

	/**
	 * Filled only by the constructor and afterwards only read, so every getter sees the same
	 * loaded values for the life of the object.
	 */
	private Properties props;
	
	/**
	 * Constructor. Exits the application if the
	 * properties file cannot be loaded.
	 */
	public PropertyManager()
	  {
        props = new Properties();
        try
        {
          // Load from hardcoded locator. 
          InputStream is = new FileInputStream(
                                    PROPERTY_FILE);
          // Load the properties...
          props.load( is );
          // Reached only after a successful load; any exception from opening or loading jumps
          // straight to the handler below.
          is.close();
        } catch (Exception e)
        {
          // Any exception, including a missing file, is reported with its message only, and the
          // process ends with status -1, so no caller ever gets an unloaded manager.
          System.err.println(e.getMessage());
          System.exit(-1);
        }
	  }
	
	
	/**
	 * Obtain the name of the sign on image.
	 * @return                 Name of the sign on image.
	 */
	public String getSignOnImage()
	  { return props.getProperty( KEY_SIGNON_IMAGE );  }
	
	
	/**
	 * Directory and executable getters return the raw stored text, or null when the key is absent
	 * from the file.
	 */
	public String getPOVExe()
	  { return props.getProperty( KEY_POV_EXE );  }

	
	public String getImageMapDir()
	  { return props.getProperty( KEY_IMAGE_MAP_DIR );  }


	/**
     * The input directory.
     * @return                 The input directory.
	 */
	public String getInputDir()
	  { return props.getProperty( KEY_INPUT_DIR );  }
	
	
	public String getOutputDir()
	  { return props.getProperty( KEY_OUTPUT_DIR );  }
	

	public String getSceneDir()
	  { return props.getProperty( KEY_SCENE_DIR );  }


	/**
	 * Boolean.parseBoolean is true only for the text "true" in any letter case. For example,
	 * "TRUE" gives true, while "yes", "1" or a missing key (null) all give false.
	 */
	public boolean getSaving()
	  {
		String s = props.getProperty( KEY_SAVING );
		return Boolean.parseBoolean( s );
	  }
	
	
	/**
	 * Integer.parseInt throws NumberFormatException when the key is missing (null) or the value is
	 * not a plain decimal integer. Properties.load strips leading blanks from a value but keeps
	 * trailing ones, so "5 " fails while " 5" gives 5.
	 */
	public int useSceneEveryN()
	  {
	    String s = props.getProperty( KEY_USE_SCENE );
	    return Integer.parseInt( s );
	  }

	
	public int modifyPaletteEveryN()
	  {
	    String s = props.getProperty( KEY_MODIFY_PALETTE );
	    return Integer.parseInt( s );
	  }


	public boolean getSoundOn()
	  {
		String s = props.getProperty( KEY_SOUND_ON );
		return Boolean.parseBoolean( s );		
	  }

	
	public boolean getDisplaying()
      {
        String s = props.getProperty( KEY_DISPLAY );
        return Boolean.parseBoolean( s );       
      }


	public int getPigmentRandomizer()
	  {
		String s = props.getProperty( KEY_PIGMENT );
		return Integer.parseInt( s );
	  }
	

	/**
	 * Parsed anew on each call, so a malformed value fails at the point of use, not at load time.
	 */
	public int getWidth()
	  {
		String s = props.getProperty( KEY_WIDTH );
		return Integer.parseInt( s );
	  }


	public int getHeight()
      {
        String s = props.getProperty( KEY_HEIGHT );
        return Integer.parseInt( s );
      }

    
	public boolean getVarySize()
	  {
		String s = props.getProperty( KEY_VARY_SIZE );
		return Boolean.parseBoolean( s );
	  }
	

	public boolean getAntialiasing()
	  {
		String s = props.getProperty( KEY_ANTIALIASING );
		return Boolean.parseBoolean( s );
	  }

	
	public int getMaxLights()
	  {
		String s = props.getProperty( KEY_MAX_LIGHTS );
		return Integer.parseInt( s );
	  }

    
	/**
	 * Each bound is read and parsed on its own, so a min/max pair holds whatever two values the
	 * file gives, unchecked against each other.
	 */
	public int getMinBoxes()
	  {
		String s = props.getProperty( KEY_MIN_BOXES );
		return Integer.parseInt( s );
	  }

	public int getMaxBoxes()
      {
        String s = props.getProperty( KEY_MAX_BOXES );
        return Integer.parseInt( s );
      }


	public int getMinCones()
      {
        String s = props.getProperty( KEY_MIN_CONES );
        return Integer.parseInt( s );
      }


	public int getMaxCones()
      {
        String s = props.getProperty( KEY_MAX_CONES );
        return Integer.parseInt( s );
      }


	public int getMinCyls()
      {
        String s = props.getProperty( KEY_MIN_CYLS );
        return Integer.parseInt( s );
      }


	public int getMaxCyls()
      {
        String s = props.getProperty( KEY_MAX_CYLS );
        return Integer.parseInt( s );
      }

	
	public int getMinSpheres()
      {
        String s = props.getProperty( KEY_MIN_SPHERES );
        return Integer.parseInt( s );
      }


	public int getMaxSpheres()
      {
        String s = props.getProperty( KEY_MAX_SPHERES );
        return Integer.parseInt( s );
      }

}
