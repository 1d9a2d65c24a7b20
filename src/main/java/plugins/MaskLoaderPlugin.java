package plugins;

import imager.Application;
import imager.DefaultImageFilter;
import imager.ImagerGlobal;
import imager.Plugin;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.PixelGrabber;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Plugin implementation to place a frame mask on the image
 */
public class MaskLoaderPlugin implements Plugin, Runnable
{
	private MaskDialog maskDialog;
	private Application app;
	
	JWindow win = new JWindow();
	
	
public void operate(Application app)
{
	this.app = app;
	// The mask is scaled to the size of the selected portion.
	int w = app.getSelectedImagePortion().getWidth(null);
	int h = app.getSelectedImagePortion().getHeight(null);
	// The dialog and its thumbnails are built once and reused on later calls.
	if (maskDialog==null)
	{
		
		JLabel l = new JLabel("loading Frame Masks....");
		win.getContentPane().add(l);
		l.setHorizontalAlignment(JLabel.CENTER);
		l.setBorder(BorderFactory.createRaisedBevelBorder());
		win.setSize(220,30);
		win.setLocationRelativeTo((Component)app);
		// The thread shows the splash while the dialog constructor loads thumbnails on this
		// thread.
		new Thread(this).start();
		maskDialog = new MaskDialog((JFrame)app,l);
	}
	// show the dialog giving the user an option to load a mask
	if (! maskDialog.showDialog())
	{
		
		// The splash is hidden whether the user confirms or cancels.
		win.setVisible(false);
		return;
	}
	win.setVisible(false);
	
	//get mask image
	Image mask = maskDialog.getMaskImage();
	if (mask==null)
		return;
	//perform the masking
	
	// createImage gets null if the masking fails.
	app.setSelectedImagePortion(ImagerGlobal.createImage(performMasking(app.getImagePixels(), w, h,mask),w,h));

}


public String getAuthorName()
{
   return "Sample Author";
}

public String getPluginDescription()
{
      return "Overlays Masking frames to Images";
}
public String getPluginName()
{
	return "Frame Masks";
}

public float getPluginVersion()
{
return 1.0f;
                  
}

/**
 * Blends pix, which needs at least w*h entries, in place with the mask scaled to w x h. Returns
 * null if interrupted or an Error is thrown.
 */
private int[] performMasking(int[] pix,int w, int h,Image maskImage)
{
try
{
	
	//call scale image with maskImage, w,h
	maskImage = maskImage.getScaledInstance(w,h,Image.SCALE_AREA_AVERAGING);
	//grab the pixels from the maskImage
	int mask_pixels[] = new int[w*h];
	PixelGrabber grabber = new PixelGrabber(maskImage,
							   0, 0, w,
							   h, mask_pixels, 0, w);
	grabber.grabPixels();
	
	float alpha=0f;
	//blend the two images and store result in image
	for (int i =0;i< w*h;i++)
	{
		int r1 = DefaultImageFilter.getRed(mask_pixels[i]);
		
		
		int r2 = DefaultImageFilter.getRed(pix[i]);
		int g2 = DefaultImageFilter.getGreen(pix[i]);
		int b2= DefaultImageFilter.getBlue(pix[i]);
		
		//red component of the mask will determine the alpha value
		if (! maskDialog.isDarkMaskChoosen())
		 	r1 = 255-r1;
		// Only the mask's red channel sets alpha. With a dark mask, red 0 gives alpha 1 and a
		// black pixel, and red 255 gives alpha 0 and the original pixel. With a light mask red is
		// inverted first, so red 0 turns the pixel white.
		alpha = (255-r1)/255f;
		//calculate the final pixels
		int rsrc,gsrc,bsrc;
		if (maskDialog.isDarkMaskChoosen())
		{
			rsrc = (int)(alpha*r1 + (1-alpha)*r2);
			gsrc = (int)(alpha*r1 + (1-alpha)*g2);
		    bsrc = (int)(alpha*r1 + (1-alpha)*b2);
		    	
		  	
		}
		else
		{
			rsrc = (int)((1-alpha)*r1 + alpha*r2);
			gsrc = (int)((1-alpha)*r1 + alpha*g2);
		    bsrc = (int)((1-alpha)*r1 + alpha*b2);
		}
	
		
		pix[i] = DefaultImageFilter.getPixel(rsrc,gsrc,bsrc);
			
		// Progress runs from 0 to 99 and is reset to 0 after the loop.
		app.setProgress( (i*100)/(w*h));
	}
	app.setProgress(0);
	return pix;
}
catch (InterruptedException IE){}
catch (Error ME)
{
	System.out.println("out of memory error in imageToIntArray");
	ME.printStackTrace();
}

return null;


}



public void run()
{
	System.out.println("Run");
	win.setVisible(true);
}





}
