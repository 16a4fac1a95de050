package com.dalravio.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageHelper {

	/**
	 * A copy of the bitmap with its corners rounded by the given radius in pixels; a radius of
	 * half the size or more makes a circle of a square picture.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float radius = Math.min(pixels, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);

		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Scales the bitmap to the given height in dp, keeping its proportions.
	 */
	public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int height = (int) (newHeight * density);
		int width = (int) (height * photo.getWidth() / (float) photo.getHeight());
		return Bitmap.createScaledBitmap(photo, width, height, true);
	}
}
