/*
 * Rotates one page of an image file by a given angle and writes the result, choosing an encoder
 * from the detected source format. TIF pages with compression codes 1–5 or 32773, and BMP, JPG and
 * GIF pages, are decoded, rotated and re-encoded in their own format. Other TIF pages are
 * extracted as JPEG bytes, rotated through Toolkit and a JPEG round trip, then written as TIF
 * compression 6. For multi-page TIFs the rotated page goes to a temporary file, which is then
 * spliced into a copy of the input at the requested page.
 */
package com.garlevel.wfdesktop.util;

import com.garlevel.niplj.NIPLJ;
import com.garlevel.niplj.codec.DecodeParam;
import com.garlevel.niplj.codec.EncodeParam;
import com.garlevel.niplj.codec.bmp.BmpEncodeParam;
import com.garlevel.niplj.codec.gif.GifEncodeParam;
import com.garlevel.niplj.codec.jpeg.JpegEncodeParam;
import com.garlevel.niplj.codec.jpeg.JpegEncoder;
import com.garlevel.niplj.codec.tif6.Tif6EncodeParam;
import com.garlevel.niplj.codec.tif6.Tif6Encoder;
import com.garlevel.niplj.fileformat.Tif6;
import com.garlevel.niplj.generic.NGIMException;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;
import com.garlevel.niplj.io.RandomInputStream;
import com.garlevel.niplj.io.RandomInputStreamSource;
import com.garlevel.niplj.io.RandomOutputStream;
import com.garlevel.niplj.io.RandomOutputStreamSource;
import com.garlevel.niplj.operations.NG_ImageProducer;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class NIPLJImageOperations extends Panel
{
	/**
	 * MediaTracker needs a Component to watch images, and the class being a Panel lets the method
	 * pass itself.
	 */
	MediaTracker tracker = null;

	/**
	 * Returns 1 on success and 0 when any step throws, including the coded NGIMException checks;
	 * errors are printed, not propagated.
	 */
	public int RotateAnyFile(String strInputFileName, String strOutputFile, int PageNo, int angle)
	{
		try
		{
			if (strInputFileName == null)
				throw new NGIMException(-7055);
			if (strOutputFile == null)
				throw new NGIMException(-7056);
			
			RandomInputStreamSource riss = null;
			riss = new RandomInputStreamSource(strInputFileName);
			RandomInputStream ris = riss.getStream();
			int m_FileType = -1;
			m_FileType = NIPLJ.getFileFormat(riss);
			Image m_image = null;
			int iNoOfPages = 0;
			EncodeParam encdParam = null; 
			JpegEncodeParam jpegEncParam = null;
			DecodeParam decode = null; 
			DecodeParam decodetemp = null; 
			Image m_OutImage = null;
			String strTemp = "~$tmp1.tif";
			EncodeParam m_Param = null; 
			String strOutFileName = strOutputFile;

			tracker = new MediaTracker(this);
			NG_BufferedImageOperations m_ngBuffImage = null;
			switch (m_FileType)
			{
				case 1: //TIF
					iNoOfPages= Tif6.getPageCount(ris);
					// Rejects files with no pages or a PageNo past the last page; for example, a
					// 3-page file with PageNo 4 throws -7082.
					if (!(iNoOfPages > 0) || !(iNoOfPages >= PageNo))
					{
						riss = null;
						ris = null;
						m_Param = null;
						decode = null;
						m_OutImage = null;
						throw new NGIMException(-7082);
					}
					else
					{
						// With more than one page, the rotated page cannot overwrite the output
						// directly, so it is written to the temp file and merged at the end.
						if (iNoOfPages > 1)
						{
							strOutFileName = strTemp;
						}

						int m_CompType = Tif6.getCompressionType(ris, PageNo);
						
						// Tif6EncodeParam is built with these compression codes, so the shared
						// decode, rotate and encode path below handles them.
						if ((m_CompType >= 1 && m_CompType <= 5) || (m_CompType == 32773))
						{
							m_Param = new Tif6EncodeParam(m_CompType);
							break;
						}
						
						File fle = new File("~rotated.tif");
						fle.delete();
						byte[] jpeg = null;
						jpeg  = Tif6.isTifJpegCompressed(ris, PageNo);
						FileOutputStream fos = new FileOutputStream("~orig.tif");
						if(jpeg == null)
							System.out.println("jpeg is null");
						else
							fos.write(jpeg);
						fos.close();
						// Setting the type to 0 skips the generic decode and encode below, since
						// this branch writes the output itself.
						m_FileType = 0;
						m_image = Toolkit.getDefaultToolkit().getImage("~orig.tif");
						tracker.addImage(m_image, 1);
						// Toolkit loads images asynchronously, so rotation waits here until
						// loading finishes.
						tracker.waitForAll();
						m_OutImage = NIPLJ.rotate(m_image, angle);
						jpegEncParam = new JpegEncodeParam();
						m_OutImage.getSource();
						RandomOutputStreamSource randomOutputStreamSource = new RandomOutputStreamSource("~rotated.tif");
						RandomOutputStream randomOutputStream =	randomOutputStreamSource.getStream();
						JpegEncoder jpegEncoder = new JpegEncoder(m_OutImage, jpegEncParam, randomOutputStream);
						jpegEncoder.startProduction();
						decode = new DecodeParam(0);
						// The rotated image is JPEG-encoded to a file and decoded back into an
						// Image, which FillInImage then copies into a buffer for the TIF encoder.
						Image img = NIPLJ.decodeToImage("~rotated.tif",decode);
						NG_BufferedImageOperations ng_BufImg = new NG_BufferedImageOperations();
						ng_BufImg.FillInImage(img,true);
						Thread.currentThread();
						// Polls every half second until every row of the buffered image has been
						// filled.
						while(ng_BufImg.NoOfRowsSet!= ng_BufImg.ImageDimension.height)
						{
							try
							{
								Thread.sleep(500);
							}
							catch(Exception Ex)
							{
							} 
						}
						NG_ImageProducer producer1 =  new NG_ImageProducer(ng_BufImg, new Rectangle(ng_BufImg.ImageDimension.width,ng_BufImg.ImageDimension.height),
						new Rectangle(ng_BufImg.ImageDimension.width,ng_BufImg.ImageDimension.height),1);
						encdParam = new Tif6EncodeParam(6);
						RandomOutputStreamSource ross = new RandomOutputStreamSource( strOutFileName );
						Tif6Encoder tiffEncoder = new Tif6Encoder(encdParam,ross.getStream(),"~rotated.tif");
						producer1.startProduction(tiffEncoder);
						// Polls a static flag on Tif6Encoder until the page data has been encoded.
						while (!Tif6Encoder.m_isCompleteImageDataEncoded)
						{
							try
							{
								Thread.sleep(500);
							}
							catch(Exception Ex)
							{
							} 
						}
						ris.close();
						File f1 = new File("~orig.tif");
						f1.delete();
						break;
					}
				case 2: //BMP
					m_Param = new BmpEncodeParam();
					break;

				case 3: //JPG
					m_Param = new JpegEncodeParam();
					break;

				case 5: //GIF
					m_Param = new GifEncodeParam();
					break;

				default:
					throw new NGIMException(-7070);
			}
			// Every other accepted format decodes page PageNo, rotates it, and encodes it with the
			// parameters chosen above.
			if (m_FileType != 0)
			{
				decode = new DecodeParam(PageNo, 0);
				m_image = NIPLJ.decodeToImage(strInputFileName, decode);
				m_OutImage = NIPLJ.rotate(m_image, angle);
			}
			switch (m_FileType)
			{
				case 1:
				case 2:
				case 3:
				case 5:
					NIPLJ.encodeFromImage(m_OutImage, strOutFileName, m_Param);
					break;
			}
			riss.getStream().close();
   			// The input is copied byte for byte over strOutputFile; then the temp page is inserted
   			// at PageNo and page PageNo is deleted from that copy.
   			if (iNoOfPages > 1)
  			{
                RandomAccessFile src;
                RandomOutputStream OutStream;
                byte[] InputFileByteArray; 
   				try
  				{
                    src = new RandomAccessFile(strOutputFile, "rw");
					OutStream = null;
					InputFileByteArray = null;
  				}
  				catch(Exception e)
  				{
					File fTempFile = new File(strTemp);
					fTempFile.delete();
					// If the output cannot be opened, the temp file is removed before failing with
					// -6000.
					throw new NGIMException(-6000);
  				}
  				try
   				{
					RandomInputStreamSource Source = new RandomInputStreamSource(strInputFileName);
					RandomInputStream SourceStream = Source.getStream();

					OutStream = new RandomOutputStream(src);
					InputFileByteArray = SourceStream.getByteSource();
					OutStream.write(InputFileByteArray);
   					OutStream.close();
   					OutStream = null;
   					InputFileByteArray = null;
					src.close();
					SourceStream.close();
					Tif6.insertTif6IntoTif6(strTemp, strOutputFile, PageNo);
   					Tif6.deletePageTif6(strOutputFile, PageNo);
  				}
  				catch(Exception e)
  				{
   					// Closes the stream and removes the temp file and partial output before
   					// rethrowing to the outer handler, which returns 0.
   					if(OutStream != null)
   					{
   						OutStream.close();
						OutStream = null;
					}
					File fTempFile = new File(strTemp);
					fTempFile.delete();
					File fOutFile = new File(strOutFileName);
					fOutFile.delete();
					throw e;
  				}
				File fTempFile = new File(strTemp);
				fTempFile.delete();
   			}
			return 1;
		}
		catch (Exception e)
		{
			System.out.println("Exception");
			e.printStackTrace();
			return 0;
		}

	}
}
