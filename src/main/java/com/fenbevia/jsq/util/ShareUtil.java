/*
 * Composes a share image on the bundled share background. It draws the user's food photo with a
 * frame drawable over it, the food name and calories in bold white, a colored level icon after the
 * name, a centered line with the eaten count or calories, and the user's name. Every position and
 * text size is a fraction of the background's size, so the layout follows whatever resolution the
 * resource decodes at. Intermediate bitmaps are recycled before the composed bitmap is returned,
 * and captureView separately renders an existing view into a bitmap.
 */
package com.fenbevia.jsq.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.preference.UserInfoCfg;

/**
 * Description：分享图片生成工具类
 */

public class ShareUtil {
    /**
     * Layout ratios are fractions of the canvas width or height, and text sizes are in units of a
     * 750-pixel-wide design.
     */
    public static final float IMAGE_SIZE_RATIO = 0.921f;
    public static final float TEXT_X_RATIO = 0.082f;
    public static final float CALORIES_Y_RATIO = 0.524f;
    public static final float TEXT_BASELINE_RATIO = 0.482f;
    public static final float EATEN_Y_RATIO = 0.63f;
    public static final float USER_INFO_Y_RATIO = 0.69f;
    public static final float IMAGE_TOP_RATIO = 0.049f;
    public static final float IMAGE_LEFT_RATIO = 0.041f;
    public static final int FOOD_NAME_TEXT_SIZE = 46;
    public static final int USER_INFO_TEXT_SIZE = 26;
    public static final float LEVEL_ICON_HEIGHT_RATIO = 0.0419f;


    public static Bitmap createShareBitmap(ShareBundle shareBundle, String path) {
        Resources res = AppManager.getInstance().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Resource bitmaps decode as immutable, so a mutable copy is made for the Canvas to draw
        // on.
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.pic_share_bg, options)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap foodPicture = BitmapFactory.decodeFile(path, decodeOptions);
        // The photo is scaled to a target box that is 0.921 of the canvas width on each side; on a
        // 750-wide canvas that is about 690 px.
        Bitmap scaledFoodPicture = Graphic.scaleBitmap(foodPicture, canvasWidth * IMAGE_SIZE_RATIO, canvasWidth * IMAGE_SIZE_RATIO);
        float left = canvasWidth * IMAGE_LEFT_RATIO;
        float top = canvasHeight * IMAGE_TOP_RATIO;
        canvas.drawBitmap(scaledFoodPicture, left, top, null);

        Drawable drawable = ContextCompat.getDrawable(AppManager.getInstance(), R.drawable.bg_food_picture);
        // The frame drawable gets the scaled photo's bounds, so it covers the photo exactly.
        drawable.setBounds((int) left, (int) top, (int) left + scaledFoodPicture.getWidth(), (int) top + scaledFoodPicture.getHeight());
        drawable.draw(canvas);

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // Converts the 46-unit design size to the real width: on a 1080-wide canvas it is 46 *
        // 1080 / 750, about 66.2 px.
        paint.setTextSize(FOOD_NAME_TEXT_SIZE * canvasWidth / 750);
        String foodName = shareBundle.getFoodName();

        float textStartPos = canvasWidth * TEXT_X_RATIO;
        // This is the baseline of the food name, and the level icon below is aligned to it.
        float foodNameY = 0.47399998f * canvasHeight;
        canvas.drawText(foodName, textStartPos, foodNameY, paint);
        canvas.drawText(shareBundle.getCalories(), textStartPos, canvasHeight * CALORIES_Y_RATIO, paint);
        int levelRes;
        // Y and R pick the yellow and red icons, and any other level falls back to green.
        switch (shareBundle.getLevel()) {
            case Y:
                levelRes = R.drawable.ico_yellow2;
                break;

            case R:
                levelRes = R.drawable.ico_red2;
                break;

            default:
                levelRes = R.drawable.ico_green2;
                break;
        }
        Bitmap levelBmp = BitmapFactory.decodeResource(res, levelRes, decodeOptions);
        // The icon starts 10 px after the end of the food name, measured with the same bold paint
        // used to draw the name.
        int levelIconX = (int) (textStartPos + paint.measureText(shareBundle.getFoodName()) + 10);
        float scaledHeight = canvasHeight * LEVEL_ICON_HEIGHT_RATIO;
        // Keeps the icon's aspect ratio at a height of 4.19% of the canvas: a 60×40 icon on a
        // 1334-high canvas becomes about 83.8×55.9.
        float scaledWidth = levelBmp.getWidth() * (scaledHeight / levelBmp.getHeight());
        Bitmap scaledLevelBmp = Graphic.scaleBitmap(levelBmp,
                scaledWidth, scaledHeight);
        // Subtracting the icon height puts the icon's bottom edge on the food name baseline.
        canvas.drawBitmap(scaledLevelBmp, levelIconX, foodNameY - scaledLevelBmp.getHeight(), null);
        paint.setColor(Color.BLACK);
        // The centered line at 63% of the height shows the eaten count in bold when the user
        // setting allows it, and otherwise the calories in the default typeface.
        if (AppManager.getInstance().getUserInfoAgent().isShowEatenNum()) {
            canvas.drawText(shareBundle.getEatenNum(), getCenteredTextX(shareBundle.getEatenNum(), canvas, paint), EATEN_Y_RATIO * canvasHeight, paint);
        } else {
            paint.setTypeface(null);
            canvas.drawText(shareBundle.getCalories(), getCenteredTextX(shareBundle.getCalories(), canvas, paint), EATEN_Y_RATIO * canvasHeight, paint);
        }
        paint.setTypeface(null);
        paint.setTextSize(USER_INFO_TEXT_SIZE * canvasWidth / 750);
        paint.setColor(ContextCompat.getColor(AppManager.getInstance(), R.color.gray_dark));
        // The user name is read from the stored user info keyed by the current user token.
        String userName = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken()).getName();
        canvas.drawText(userName, getCenteredTextX(userName, canvas, paint), USER_INFO_Y_RATIO * canvasHeight, paint);
        canvas.save();
        canvas.restore();
        //bitmap不再使用须及时recycle
        if (levelBmp != null) {
            levelBmp.recycle();
        }
        if (scaledLevelBmp != null) {
            scaledLevelBmp.recycle();
        }
        if (foodPicture != null) {
            foodPicture.recycle();
        }
        if (scaledFoodPicture != null) {
            scaledFoodPicture.recycle();
        }
        return bitmap;
    }

    /**
     * Returns the left x that centers the text horizontally: a 1080-wide canvas and 300 px of text
     * give 390, and text wider than the canvas gives a negative x.
     */
    public static float getCenteredTextX(String text, Canvas canvas, Paint paint) {
        float textLength = paint.measureText(text);
        return (canvas.getWidth() - textLength) / 2;
    }

    public static Bitmap captureView(View view) {
        // Uses the view's current size, so the view must already be laid out; Bitmap.createBitmap
        // throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out again at its current bounds before drawing it into the bitmap.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }
}
