/*
 * setAdapter and onSizeChanged keep the section array and the strip rectangle current. show turns
 * on drawing and touch handling. draw and onTouchEvent both split the strip's height evenly among
 * the sections, so the band a letter is drawn in is the band a touch maps to.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The section index of an IndexableListView: the adapter's sections drawn as a strip on the list's
 * right edge. Touching a section letter jumps to the adapter's position for that section; a
 * section with no position leaves the list where it is.
 */
public class IndexScroller {
    private final ListView listView;
    private final float density;
    private final Paint paint = new Paint();
    private SectionIndexer indexer;
    private Object[] sections;
    private RectF indexRect = new RectF();
    private boolean visible;
    private boolean tracking;

    public IndexScroller(Context context, ListView listView) {
        this.listView = listView;
        // Density scales the dp constants below: a 20dp wide strip with 4dp margins and 5dp
        // rounded corners.
        density = context.getResources().getDisplayMetrics().density;
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The list may not have been laid out yet, giving a zero-sized strip. onSizeChanged has to
        // be called again once the real size is known.
        setAdapter(listView.getAdapter());
        onSizeChanged(listView.getWidth(), listView.getHeight());
    }

    public void setAdapter(Adapter adapter) {
        // Section positions count rows of the wrapped adapter. This is why the header count is
        // added back when jumping.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // An adapter that is not a SectionIndexer leaves the previous indexer and sections in
        // place.
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            sections = indexer.getSections();
        }
    }

    public void onSizeChanged(int w, int h) {
        float margin = 4 * density;
        // For example, a width of 480, height 800 and density 1.5 give a 6 margin. The strip then
        // spans left 444, top 6, right 474, bottom 794.
        indexRect = new RectF(w - margin - 20 * density, margin, w - margin, h - margin);
    }

    public void show() {
        visible = true;
        listView.invalidate();
    }

    public void draw(Canvas canvas) {
        // The empty check also prevents the division by zero below.
        if (!visible || sections == null || sections.length == 0) {
            return;
        }
        paint.setColor(Color.argb(64, 0, 0, 0));
        canvas.drawRoundRect(indexRect, 5 * density, 5 * density, paint);
        float sectionHeight = indexRect.height() / sections.length;
        paint.setColor(Color.DKGRAY);
        // Text is 80% of a band, capped at 12dp. With a 788 high strip and 26 sections, a band is
        // about 30.3, giving 24.2. At density 1.5 the cap of 18 wins.
        paint.setTextSize(Math.min(sectionHeight * 0.8f, 12 * density));
        // Ascent is negative and descent positive, so subtracting half their sum puts the glyphs'
        // middle at the middle of the band.
        float baseline = sectionHeight / 2 - (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), indexRect.centerX(),
                    indexRect.top + sectionHeight * i + baseline, paint);
        }
    }

    public boolean contains(float x, float y) {
        // Requiring an indexer means touches pass through until an indexing adapter has been set.
        return visible && indexer != null && indexRect.contains(x, y);
    }

    /**
     * Takes a touch that starts on the strip and follows it until it ends, jumping on each move.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press that starts inside the strip is tracked. The press itself then
                // falls through and jumps at once.
                tracking = contains(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling ends tracking. The event is consumed only if this
                // scroller owned the gesture.
                if (!tracking) {
                    return false;
                }
                tracking = false;
                return true;
            default:
                break;
        }
        if (!tracking) {
            return false;
        }
        // For example, y 100, top 6 and band 30.3 give 94 / 30.3, which truncates to section 3.
        int section = (int) ((ev.getY() - indexRect.top) / (indexRect.height() / sections.length));
        // The clamp keeps a drag above or below the strip on the first or last section instead of
        // running out of range.
        section = Math.max(0, Math.min(sections.length - 1, section));
        int position = indexer.getPositionForSection(section);
        // A negative position for a section leaves the list where it is, but the touch is still
        // consumed.
        if (position >= 0) {
            listView.setSelection(listView.getHeaderViewsCount() + position);
        }
        return true;
    }
}
