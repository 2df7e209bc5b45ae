package com.draletor.artrays;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * FSDisplay -- generate a full screen image in a Java window.
 */

public class FSDisplay extends JFrame {
    
    private static final long serialVersionUID = 1L;
    private BufferedImage screenImage;
    private int frameWidth;
    private int frameHeight;

    public FSDisplay() {
        
        // exit the application when the window is closing
        WindowAdapter w = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window ends the whole program, including any render loop.
                System.exit(0); //terminate the application
            }
        };
        
        // exit the application when the mouse is clicked
        MouseListener m = new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A single click anywhere in the window ends the program.
                System.exit(0);
            }
            @Override
            public void mousePressed(MouseEvent e) {}
            @Override
            public void mouseReleased(MouseEvent e) {} 
            @Override
            public void mouseEntered(MouseEvent e) {}
            @Override
            public void mouseExited(MouseEvent e) {}
         };
          
          addWindowListener(w);
          addMouseListener(m);
          
          // black undecorated window with a blank cursor
          setBackground(Color.BLACK);
          setUndecorated(true);
          Toolkit tk = Toolkit.getDefaultToolkit();
          // The resulting image serves as a cursor that shows nothing over the display.
          Image ci = tk.createImage("");
          setCursor(tk.createCustomCursor(ci, new Point(), null));
          setVisible(true);
          // Size is read after entering full screen, so the frame size below matches the screen.
          GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(this);
          
          // determine the initial size of this frame
          frameWidth = getWidth();
          frameHeight = getHeight();
    }
    
    /**
     * Set the display image.  This calls paint() to render the screen.  Repaints automatically.
     * @param pathToImage the path to the image to display
     */
    public void setDisplayImage(String pathToImage) {
            // Cleared first, so a failed load leaves a black screen instead of the previous image.
            // ImageIO.read also returns null when no reader handles the file.
            screenImage = null;
            try {
                screenImage = ImageIO.read(new File(pathToImage)); // null if can't load
            } catch(IOException ioe) {
                System.err.println(ioe.getMessage());
            }
            repaint();
    }
    
    @Override
    public void paint(Graphics g) {
        
        // fill the entire window with black each frame
        g.clearRect(0, 0, frameWidth, frameHeight);
        
        // paint the screenImage centered in the screen
        if (screenImage != null) {
            int imageWidth = screenImage.getWidth(this);
            int imageHeight = screenImage.getHeight(this);
            // For example, a 1920-wide frame and a 1024-wide image give 960 - 512 = 448. An image
            // larger than the frame gets a negative offset and is cropped on both sides.
            int xOffset = frameWidth / 2 - imageWidth / 2;
            int yOffset = frameHeight / 2 - imageHeight / 2;
            g.drawImage(screenImage, xOffset, yOffset, null);
            // draw a small border around the image
            g.setColor(Color.WHITE);
            // draw3DRect covers width+1 by height+1 pixels, so the border reaches one pixel past
            // the image's right and bottom edges.
            g.draw3DRect(xOffset, yOffset, imageWidth, imageHeight, true);
        }
    }
}
