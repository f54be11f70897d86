package com.obnetor.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ImageSystem {
	// special parameters
	private enum FONT_EDGE {
		FONT_EDGE_NORMAL,
		FONT_EDGE_BOLD,
	}

	private final Context		mContext;
	private Rect				tmp_bounds;

	private Typeface			default_face;
	private Map<String, Typeface> loaded_fonts;

	private TextPaint			text_paint;
	private TextPaint			default_tp; // default textpaint for font "System"

	private ImageData			image_data;

	// [NOTE]! This tp will be use when drawing font bitmap.
	//		 So DO NOT set tp here.
	private TextPaint			current_tp;

	public ImageSystem(Context context) {
		loaded_fonts	= new HashMap<String, Typeface>();
		mContext		= context;
		default_face	= Typeface.DEFAULT;
		initPaint(default_face);
		default_tp		= text_paint;
		tmp_bounds		= new Rect();
	}

	public final Typeface getTypeface() {
		return default_face;
	}

	void initPaint(Typeface font) {
		text_paint		= new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		text_paint.setTypeface(font);
		text_paint.bgColor = 0;
		text_paint.setColor(0xffffffff);
		
		text_paint.setDither(true);
	}

	public boolean loadFontByPath(String path, boolean is_default) {
		if (path == null || path.isEmpty())
			return false;

		// check if already loaded
		Typeface typeface = loaded_fonts.get(path);
		if ( typeface != null ) {
			// A cached font does not rebuild the paint. getTextPaint sets the typeface on every
			// call anyway.
			if(is_default) default_face = typeface;
			return true;
		}

		// Search for resources (and asset) dir if first charactor is not '/';
		// Search for external file otherwise.
		char first_ch = path.charAt(0);
		// A path without a leading '/' is tried as an asset first. Any path that yields no
		// typeface there is then tried as a plain file.
		if ( first_ch != '/' ) {
			try {
				// Search for asset font
				typeface = Typeface.createFromAsset(mContext.getAssets(), path);
			} catch ( Exception e ) {
				typeface = null;
			}
		}
		if ( typeface == null ) {
			// search for external font
			try {
				// Search for external file font
				typeface = Typeface.createFromFile(path);
			} catch ( Exception e ) {
				typeface = null;
			}
			if ( typeface == null ) {
				Log.w("[EJOY][JAVA]", "Failed to load font file <" + path + ">!");
				return false;
			}
		}

		// Add found font to container
		loaded_fonts.put(path, typeface);
		if(is_default) {
			default_face = typeface;
			// This replaces text_paint with a new object, while default_tp keeps the one built in
			// the constructor. The "System" fallback therefore stays on Typeface.DEFAULT.
			initPaint(typeface);
		}

		Log.i("[EJOY][JAVA]", "Font file <" + path + "> is loaded");

		return true;
	}

	// special function, read image from file and change to A8B8G8R8 fromat;
	public int[] readImage(String path, int x, int y) {
		Bitmap oldBitmap = BitmapFactory.decodeFile(path);
		Matrix matris = new Matrix();
		matris.postScale((float) x / oldBitmap.getWidth(), (float) y / oldBitmap.getHeight());
		Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matris, true);

		// The size is read back from the scaled bitmap rather than assumed to be exactly x by y.
		int w = newBitmap.getWidth();
		int h = newBitmap.getHeight();

		int[] pix_tex = new int[w * h];
		newBitmap.getPixels(pix_tex, 0, w, 0, 0, w, h);

		// the android bitmap pixels are A8R8G8B8; swap red and blue to get A8B8G8R8;
		int a, r, g, b;
		int tmpColor;
		int pixCount = w * h;
		for (int i = 0; i < pixCount; i++) {
			tmpColor = pix_tex[i];
			// The mask leaves a negative int, so the unsigned shift is needed to keep alpha in
			// 0..255.
			a = (tmpColor & 0xff000000) >>> 24;
			r = (tmpColor & 0x00ff0000) >>> 16;
			g = (tmpColor & 0x0000ff00) >>> 8;
			b = (tmpColor & 0x000000ff) >>> 0;
			// Red and blue trade places, for example 0x80112233 becomes 0x80332211.
			tmpColor = (a << 24) | (b << 16) | (g << 8) | r;
			pix_tex[i] = tmpColor;
		}

		return pix_tex;
	}

	public void writeImage(String path, byte[] pix_tex, int oldw, int oldh, int neww, int newh) {
		// 用Bitmap相关的API去进行Scale；来代替自己实现缩放算法！
		Bitmap bitmap = Bitmap.createBitmap(oldw, oldh, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pix_tex, 0, oldw * oldh * 4));
		bitmap = Bitmap.createScaledBitmap(bitmap, neww, newh, true);

		File file = new File(path);
		try (OutputStream outputStream = new FileOutputStream(file)) {
			// JPEG keeps no alpha channel, so transparency is lost in the written file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * pix_tex is RGBA bytes, bottom row first, and needs at least neww*newh*4 bytes. Each row is
	 * mirrored here and then flipped on both axes below. The two horizontal flips cancel, leaving
	 * only the rows turned upside down.
	 */
	public void writeImage(String path, byte[] pix_tex, int neww, int newh) {
		//因为Andorid中Bitmap的存储是以int(A8R8G8B8)为单位存储，所以只能用int这个类型存各个颜色通道数据；　
		// Bitmap中图片是左上角为原点整理，y轴正向下；所以需要对数据做处理！
		int[] data = new int[neww * newh];
		int w_pos, a, r, g, b, color;
		for (int y = 0; y < newh; y++) {
			for (int x = 0; x < neww; x++) {
				w_pos = y * neww + x;

				// Bytes are signed in Java, so the mask keeps values such as 0xC8 at 200 instead
				// of -56.
				a = pix_tex[4 * w_pos + 3] & 0xff;
				r = pix_tex[4 * w_pos + 0] & 0xff;
				g = pix_tex[4 * w_pos + 1] & 0xff;
				b = pix_tex[4 * w_pos + 2] & 0xff;
				color = (a << 24) | (r << 16) | (g << 8) | b;
				// mirror each row horizontally
				data[y * neww + (neww - 1 - x)] = color;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(data, neww, newh, Bitmap.Config.ARGB_8888);
		// As Andodrid y axis is down, mirror it by x and y axis
		Matrix matris = new Matrix();
		matris.postScale(-1, -1);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matris, true);

		File file = new File(path);
		try (OutputStream outputStream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// return suitable textpaint for txt;
	// NULL for fail...
	//
	// param: ch_size(unsigned int); font-size
	// param: edge_width; font edge parameter
	// param: font_mame; filename of font set by user
	TextPaint getTextPaint(String txt, int ch_size, int edge_width, String font_name) {
		Typeface ff = loaded_fonts.get(font_name);
		if ( ff == null )
			ff = default_face;
		// [NOTE] text_paint will be used when drawing font bitmap.
		text_paint.setTypeface(ff);
		text_paint.setTextSize(ch_size);
		// FONT_EDGE_BOLD has ordinal 1, so only the low bit of edge_width selects fake bold: 3
		// gives bold, 2 gives normal.
		text_paint.setFakeBoldText( (edge_width & 1) == FONT_EDGE.FONT_EDGE_BOLD.ordinal());

		text_paint.getTextBounds(txt, 0, txt.length(), tmp_bounds);

		// A width under one pixel by both measures is taken as "nothing drawable" (for example,
		// glyphs the font lacks), so the fallback paint is tried. The shared text_paint is
		// returned and mutated again on the next call.
		if ( text_paint.measureText(txt) >= 1 || tmp_bounds.width() >= 1 )
			return text_paint;

		// If the font bitmap is empty, try font "System";
		default_tp.setTextSize(ch_size);
		default_tp.setFakeBoldText( (edge_width & 1) == FONT_EDGE.FONT_EDGE_BOLD.ordinal());

		default_tp.getTextBounds(txt, 0, txt.length(), tmp_bounds);

		if ( default_tp.measureText(txt) >= 1 || tmp_bounds.width() >= 1 )
			return default_tp;

		return null;
	}

	// do 2 things:
	// 1. return String w/h;
	// 2. store data of image;
	public ImageData getTextImageInfo(byte[] txt, int ch_size, int edge_width, String font_name) {

		String string_txt = "";
		try {
			string_txt = new String(txt, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// current_tp is left pointing at a shared paint, so drawTextToBitmap must follow this call
		// before the next measurement changes that paint.
		TextPaint tp = getTextPaint(string_txt, ch_size, edge_width, font_name);
		// A zero-size result with a null current_tp makes drawTextToBitmap return an empty pixel
		// array.
		if ( tp == null ) {
			current_tp = null;
			image_data = new ImageData();
			image_data.width 		= 0;
			image_data.height 		= 0;
			image_data.font_w		= 0;
			image_data.font_h		= 0;
			image_data.origin_x 	= 0;
			image_data.baseline 	= 0;
			return image_data;
		}

		current_tp = tp;

		// init font_data first, means fd.bmp_w and fd.bmp_h
		float font_h = -tp.ascent();
		float font_w = tp.measureText(string_txt);
		float bmp_h = font_h + tp.descent();				// height of bitmap
		tp.getTextBounds(string_txt, 0, string_txt.length(), tmp_bounds);

		int bmp_w		= tmp_bounds.width();				// width of bitmap
		float origin_x	= -tmp_bounds.left;					// correct the original pos;
		float baseline	= -tmp_bounds.top;					// There may be font height > ch_size

		// The baseline is at least the ascent, so glyphs taller than the bounds are still not
		// clipped at the top.
		if ( baseline <= font_h )
			baseline = font_h;

		image_data = new ImageData();
		image_data.font_w		= font_w;	// Length of original string
		image_data.font_h 		= bmp_h;	// Height of original string
		// Padding of one pixel on the left (origin_x+1) plus slack on the right; bounds 40 wide
		// give a bitmap 43 wide.
		image_data.width 		= bmp_w+3;	// +3 for width of bitmap
		image_data.height 		= Math.round(bmp_h)+2; // +2 for height of bitmap
		image_data.origin_x 	= origin_x+1;
		image_data.baseline 	= baseline;

		return image_data;
	}

	// draw the text measured by getTextImageInfo() into an alpha bitmap
	//
	// param: input -> utf-8 bytes of target string
	public ImageData drawTextToBitmap(byte[] input) {
		// This relies on image_data from the preceding getTextImageInfo call. input should be the
		// same text that was measured, or it may not fit.
		if ( current_tp == null ) {
			image_data.pixels = new byte[0];
			return image_data;
		}

		String txt = "";
		try {
			txt = new String(input, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// one byte (alpha) per pixel
		Bitmap bitmap = Bitmap.createBitmap( image_data.width, image_data.height, Bitmap.Config.ALPHA_8 );

		Canvas char_canvas = new Canvas(bitmap);

		char_canvas.drawText(txt, image_data.origin_x, image_data.baseline, current_tp);

		// Rows are getRowBytes() apart in pixels, so readers should step by that value rather than
		// by width.
		ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes()*bitmap.getHeight());
		bitmap.copyPixelsToBuffer(buffer);

		image_data.pixels = buffer.array();

		return image_data;
	}
}
