package com.garlevel.niplj.generic;

import com.garlevel.niplj.NIPLJ;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** Stand-in for the vendor imaging library's pixel buffer: filled at once, so NoOfRowsSet is the height on return. */
public class NG_BufferedImageOperations
{
    public Dimension ImageDimension;
    public int NoOfRowsSet;
    public BufferedImage image;

    public void FillInImage(Image img, boolean wait)
    {
        image = NIPLJ.toBuffered(img);
        ImageDimension = new Dimension(image.getWidth(), image.getHeight());
        NoOfRowsSet = image.getHeight();
    }
}
