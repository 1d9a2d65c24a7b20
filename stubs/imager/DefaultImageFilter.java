// Stand-in for the host image editor's plug-in API, which is not available here.
package imager;

/** Splits and joins opaque RGB pixels. */
public class DefaultImageFilter {
  public static int getRed(int pixel) {
    return (pixel >> 16) & 0xff;
  }

  public static int getGreen(int pixel) {
    return (pixel >> 8) & 0xff;
  }

  public static int getBlue(int pixel) {
    return pixel & 0xff;
  }

  public static int getPixel(int r, int g, int b) {
    return 0xff000000 | (r << 16) | (g << 8) | b;
  }
}
