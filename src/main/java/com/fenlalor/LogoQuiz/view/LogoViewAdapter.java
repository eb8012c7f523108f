/*
 * Supplies square ImageView cells for one GridView page, caching each decoded bitmap by position
 * in an array sized to the logo list. The grid reuses cells, so each cell is tagged with its
 * current Logo, and invalidateView reads that tag to draw the guessed state from GameManager. The
 * first page decodes on the calling thread so it appears filled at once; other pages start a
 * thread for each missing bitmap and post the result back through the cell.
 */
package com.fenlalor.LogoQuiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.util.ImageUtil;

import java.util.List;

/**
 * One grid page of logos. Each cell is an ImageView tagged with its Logo; a guessed logo gets a
 * green frame and is faded.
 */
public class LogoViewAdapter extends BaseAdapter {
    /**
     * Opaque ARGB colour for the frame; unguessed cells get 0, a transparent background.
     */
    private static final int GUESSED_FRAME = 0xFF2EA043;

    Context context;
    List<Logo> logos;
    Bitmap[] bitmaps;
    int logoSize;
    boolean firstPage;
    GameManager mgr;

    public LogoViewAdapter(Context context, List<Logo> logos, int logoSize) {
        this.context = context;
        this.logos = logos;
        this.logoSize = logoSize;
        // One slot per logo, so the list must keep its size after construction or positions run
        // past the array.
        bitmaps = new Bitmap[logos.size()];
        mgr = GameManager.getGameManager(context.getApplicationContext());
    }

    /**
     * The first page decodes its images at once, the others on a background thread.
     */
    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public int getCount() {
        return logos.size();
    }

    public Object getItem(int position) {
        return logos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageView cell;
        if (convertView == null) {
            cell = new ImageView(context);
            cell.setLayoutParams(new GridView.LayoutParams(logoSize, logoSize));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Padding of a sixteenth of the cell leaves the background colour showing as a frame;
            // for example, 128-pixel cells get an 8-pixel frame.
            int frame = logoSize / 16;
            cell.setPadding(frame, frame, frame, frame);
        } else {
            cell = (ImageView) convertView;
        }
        final Logo logo = logos.get(position);
        cell.setTag(logo);
        // Must follow setTag, since invalidateView reads the logo from the tag.
        invalidateView(cell);

        if (bitmaps[position] == null && firstPage) {
            bitmaps[position] = ImageUtil.getLogoBitmap(context, logo);
        }
        cell.setImageBitmap(bitmaps[position]);
        // Until the thread's result is posted, the cell shows the null bitmap, that is, no image.
        if (bitmaps[position] == null && !firstPage) {
            new Thread(new Runnable() {
                public void run() {
                    final Bitmap bitmap = ImageUtil.getLogoBitmap(context, logo);
                    cell.post(new Runnable() {
                        public void run() {
                            // Runs on the cell's UI thread, so the array is written on the same
                            // thread that getView reads it on.
                            bitmaps[position] = bitmap;
                            // The cell may have been reused for another logo meanwhile
                            if (cell.getTag() == logo) {
                                cell.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }).start();
        }
        return cell;
    }

    /**
     * Redraws the guessed state of a cell made by getView.
     */
    public void invalidateView(View cell) {
        boolean guessed = mgr.isLogoGuessed(((Logo) cell.getTag()).getName());
        cell.setBackgroundColor(guessed ? GUESSED_FRAME : 0);
        cell.setAlpha(guessed ? 0.5f : 1f);
    }
}
