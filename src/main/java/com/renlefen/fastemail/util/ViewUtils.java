package com.renlefen.fastemail.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View helpers. Several callers use different names for the same helper; those names call one
 * implementation.
 */
public class ViewUtils {
    /** Taps closer together than this count as one. */
    private static final long CLICK_INTERVAL = 500;
    /** Attachment thumbnails are decoded at about this size, in pixels. */
    private static final int THUMBNAIL_SIZE = 256;
    /** Avatar circle colours, picked by the name's hash so a name always gets the same one. */
    private static final int[] AVATAR_COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
            0xFF4FC3F7, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFFF8A65, 0xFFA1887F};
    private static long lastClickTime = -CLICK_INTERVAL;

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewsVisibility(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    public static void setVisibilityOf(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    public static void setVisible(boolean visible, MenuItem item) {
        item.setVisible(visible);
    }

    public static void setBackgroundResource(int drawableRes, View... views) {
        for (View view : views) {
            view.setBackgroundResource(drawableRes);
        }
    }

    /**
     * ctx must be the FragmentActivity that shows the dialog (a view's getContext() in it will do).
     */
    public static void showDialog(Context ctx, DialogFragment dialog, String tag) {
        dialog.show(((FragmentActivity) ctx).getSupportFragmentManager(), tag);
    }

    public static void showKeyboard(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * True for a tap that follows the last accepted one within CLICK_INTERVAL; such a tap is not
     * counted, so the next one is measured from the last accepted tap.
     */
    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isDoubleClick();
    }

    public static boolean isFastDoubleClick() {
        return isDoubleClick();
    }

    /**
     * The first letter of the name, in capitals, white on a coloured circle; "?" for an empty
     * name.
     */
    public static Drawable createLetterDrawable(String name) {
        return new LetterDrawable(name);
    }

    public static Drawable getLetterAvatar(String name) {
        return createLetterDrawable(name);
    }

    public static void setAvatarLetter(ImageView iv, String name) {
        iv.setImageDrawable(createLetterDrawable(name));
    }

    public static void loadAvatar(ImageView iv, String nameOrAddress) {
        setAvatarLetter(iv, nameOrAddress);
    }

    /**
     * Shows the placeholder, then the picture at url once it is downloaded (the placeholder stays
     * if the download fails).
     */
    public static void loadAvatar(Context ctx, final String url, CircleImageView iv, Drawable placeholder) {
        iv.setImageDrawable(placeholder);
        loadInBackground(iv, url, new BitmapSource() {
            @Override
            public Bitmap load() throws Exception {
                InputStream in = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        });
    }

    /**
     * Shows the picture of the image file at path, decoded at thumbnail size.
     */
    public static void loadImage(Context ctx, final String path, ImageView iv) {
        loadInBackground(iv, path, new BitmapSource() {
            @Override
            public Bitmap load() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
                        && options.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            }
        });
    }

    private interface BitmapSource {
        Bitmap load() throws Exception;
    }

    /**
     * Loads off the main thread and shows the result, unless the view has meanwhile been given
     * another source (a recycled list row).
     */
    private static void loadInBackground(final ImageView iv, final String source, final BitmapSource loader) {
        iv.setTag(source);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = loader.load();
                } catch (Exception e) {
                    Logger2.warn("ViewUtils", "cannot load", source, e);
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source.equals(iv.getTag())) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the app's font (the system sans-serif), keeping each view's bold or italic style.
     */
    public static void styleTextViews(TextView... views) {
        for (TextView view : views) {
            int style = view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle();
            view.setTypeface(Typeface.create("sans-serif", style));
        }
    }

    public static void applyFont(TextView... views) {
        styleTextViews(views);
    }

    private static class LetterDrawable extends Drawable {
        private final String letter;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textBounds = new Rect();

        LetterDrawable(String name) {
            String trimmed = name == null ? "" : name.trim();
            letter = trimmed.isEmpty() ? "?" : trimmed.substring(0, 1).toUpperCase(Locale.getDefault());
            circlePaint.setColor(AVATAR_COLORS[Math.abs(trimmed.hashCode() % AVATAR_COLORS.length)]);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            textPaint.setTextSize(radius);
            textPaint.getTextBounds(letter, 0, letter.length(), textBounds);
            canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - textBounds.exactCenterY(), textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
