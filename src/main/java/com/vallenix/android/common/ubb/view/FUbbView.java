/*
 * Parses a UBB markup string and lays it out as a vertical stack of paragraph views. render() runs
 * the string through a scanner, a tag balancer and a parser, collects the LaTeX of formula
 * elements, rebuilds one child view per paragraph, and then hands the LaTeX list to the subclass
 * for batch fetching. Every paragraph view built by innerRender gets the same delegate, which
 * stores line counts by paragraph index and tells each paragraph how many lines remain under
 * maxLines, so the limit spans paragraphs. The setters only store values, so render() must be
 * called after them to take effect. Subclasses supply image and formula URLs, label bitmaps, click
 * handling and the batch fetch.
 */
package com.vallenix.android.common.ubb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.R;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ubb.UbbScanner;
import com.vallenix.android.common.ubb.UbbTagBalancer;
import com.vallenix.android.common.ubb.parser.UbbParser;
import com.vallenix.android.common.ubb.renderer.FDocument;
import com.vallenix.android.common.ubb.renderer.FElement;
import com.vallenix.android.common.ubb.renderer.FFormat;
import com.vallenix.android.common.ubb.renderer.FFormula;
import com.vallenix.android.common.ubb.renderer.FLabel;
import com.vallenix.android.common.ubb.renderer.FParagraph;
import com.vallenix.android.common.ubb.renderer.UbbConst;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.IOUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.StringUtils;
import com.vallenix.android.common.util.UIUtils;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FUbbView extends FbLinearLayout {
    private String ubb;
    private float textSize = UIUtils.sp2pix(16);
    private int textColorId;
    private float lineSpace = 0;
    private int maxLines = Integer.MAX_VALUE;
    private String ellipsis = UbbConst.DEFAULT_ELLIPSIS;
    private float lastLineIndentAfter = 0;
    private List<String> latexList;
    /**
     * One delegate instance is shared by all paragraph views, so its lineCounts map ties their
     * truncation together.
     */
    private FUbbParagraphView.UbbParagraphDelegate delegate = new FUbbParagraphView.UbbParagraphDelegate() {
        // Keyed by paragraph index, the same value innerRender passes to setIndex; a re-render
        // overwrites entries for the same indexes.
        private Map<Integer, Integer> lineCounts = new HashMap<Integer, Integer>();

        @Override
        public void registerLineCount(int index, int lineCount) {
            lineCounts.put(index, lineCount);
        }

        @Override
        public int getRemainingLineCount(int index) {
            // Subtracts the counts of all earlier paragraphs from maxLines; indexes not yet
            // registered count as zero. With maxLines 5 and paragraphs 0 and 1 registering 2 and 1
            // lines, index 2 gets 5 - 2 - 1 = 2.
            int remainingLineCount = maxLines;
            for (int i = 0; i < index; i++) {
                Integer lineCount = lineCounts.get(i);
                if (lineCount != null) {
                    remainingLineCount -= lineCount;
                }
            }
            return remainingLineCount;
        }

        @Override
        public String getImageUrl(String image, int width, int height) {
            return FUbbView.this.getImageUrl(image, width, height);
        }

        @Override
        public String getFormulaUrl(String latex, int fontSize) {
            return FUbbView.this.getFormulaUrl(latex, fontSize);
        }

        @Override
        public Bitmap drawLabel(FLabel label) {
            return FUbbView.this.drawLabel(label.getLabel(), label.getBackgroundResourceId());
        }

        @Override
        public void onClick(FElement element) {
            FUbbView.this.onClick(element);
        }
    };

    public FUbbView(Context context) {
        super(context);
        init(null);
    }

    public FUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        if (attrs != null) {
            // The TypedArray must be recycled after reading, which the code does once all three
            // values are read.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.UbbView, 0, 0);
            // A missing size falls back to text_large and a missing line space to 0. Without
            // attrs, the 16sp field default is kept.
            textColorId = a.getResourceId(R.styleable.UbbView_ubbTextColor, 0);
            textSize = a.getDimension(R.styleable.UbbView_ubbTextSize, getResources().getDimension(R.dimen.text_large));
            lineSpace = a.getDimension(R.styleable.UbbView_ubbLineSpace, 0);
            a.recycle();
        }
        // Runs at construction, so a subclass or attrs cannot supply ubb here; later content needs
        // setUbb followed by an explicit render().
        render();
    }

    public void render() {
        if (StringUtils.isNotBlank(ubb)) {
            Reader reader = null;
            try {
                reader = new StringReader(ubb);
                UbbScanner scanner = new UbbScanner();
                UbbTagBalancer balancer = new UbbTagBalancer();
                UbbParser parser = new UbbParser();
                // The handlers are chained before scanning starts, so scanner events reach the
                // balancer and then the parser, which builds the document.
                balancer.setHandler(parser);
                scanner.setHandler(balancer);
                scanner.scan(reader);
                // The document is read only after scan() has returned, once the whole string has
                // been consumed.
                FDocument document = parser.getDocument();
                initLatexList(document);
                innerRender(document);
                // Called after the views exist, so the subclass's batch fetch starts once the
                // paragraphs are in place.
                getFormulas();
            } catch (Exception e) {
                L.e("ubb", "parse ubb failed", e);
            } finally {
                if (reader != null) {
                    IOUtils.closeQuietly(reader);
                }
            }
        }
    }

    private void initLatexList(FDocument document) {
        // A new list is made on each render, so formulas from an earlier string are dropped;
        // duplicate formulas are kept, in document order.
        latexList = new ArrayList<String>();
        for (FParagraph paragraph : document.getParagraphs()) {
            for (FElement element : paragraph.getChildren()) {
                if (element instanceof FFormula) {
                    FFormula formula = (FFormula) element;
                    latexList.add(formula.getLatex());
                }
            }
        }
    }

    protected void getFormulas() {
        if (!CollectionUtils.isEmpty(latexList)) {
            getFormulasBatch(latexList);
        }
    }

    private void innerRender(FDocument document) {
        // Clears the previous children so that repeated render() calls replace the content instead
        // of appending to it.
        removeAllViews();
        // One FFormat object is shared by every paragraph view, carrying the ellipsis and the
        // last-line indent.
        FFormat format = new FFormat();
        format.setEllipsis(ellipsis);
        format.setLastLineIndentAfter(lastLineIndentAfter);

        for (int i = 0; i < document.getParagraphs().size(); i++) {
            FUbbParagraphView ubbParagraphView = new FUbbParagraphView(getContext());
            ubbParagraphView.setLineSpace(lineSpace);
            ubbParagraphView.setTextSize(textSize);
            ubbParagraphView
                    .setTextColor(textColorId == 0 ? Color.BLACK : ThemeUtils.processColor(getContext(), textColorId));
            ubbParagraphView.setFormat(format);
            ubbParagraphView.setParagraph(document.getParagraphs().get(i));
            ubbParagraphView.setIndex(i);
            ubbParagraphView.setDelegate(delegate);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Only paragraphs after the first get a top margin of lineSpace, cast to int, so 7.5
            // becomes 7.
            if (i > 0) {
                params.setMargins(0, (int) lineSpace, 0, 0);
            }
            addView(ubbParagraphView, params);
        }
    }

    /**
     * 如果超出最大行数，不显示item
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only when a line limit is set; paragraphs left with no lines after measuring are
        // set to GONE, so they take no space and their top margin disappears.
        if (maxLines < Integer.MAX_VALUE) {
            for (int i = 0; i < getChildCount(); i++) {
                // The cast relies on every child being a FUbbParagraphView, as innerRender adds
                // them.
                FUbbParagraphView ubbParagraphView = (FUbbParagraphView) getChildAt(i);
                if (CollectionUtils.isEmpty(ubbParagraphView.getParagraph().getLines())) {
                    ubbParagraphView.setVisibility(View.GONE);
                }
            }
        }
    }

    public String getUbb() {
        return ubb;
    }

    public void setUbb(String ubb) {
        this.ubb = ubb;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public String getEllipsis() {
        return ellipsis;
    }

    public void setEllipsis(String ellipsis) {
        this.ellipsis = ellipsis;
    }

    public float getLastLineIndentAfter() {
        return lastLineIndentAfter;
    }

    public void setLastLineIndentAfter(float lastLineIndentAfter) {
        this.lastLineIndentAfter = lastLineIndentAfter;
    }

    /**
     * Receives the list built by initLatexList and is called only when that list is not empty.
     */
    protected abstract void getFormulasBatch(List<String> latexList);

    protected abstract String getFormulaUrl(String latex, int fontSize);

    protected abstract String getImageUrl(String remotePath, int width, int height);

    protected abstract void onClick(FElement element);

    protected abstract Bitmap drawLabel(String label, int backgroundResourceId);
}
