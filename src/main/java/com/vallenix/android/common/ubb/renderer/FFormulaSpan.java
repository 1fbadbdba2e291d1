package com.vallenix.android.common.ubb.renderer;

import android.graphics.Paint;

import com.vallenix.android.common.ubb.view.FUbbParagraphView;

/**
 * A formula, shown as the image the delegate's formula URL gives for the text size. Until that is
 * loaded it holds a text-high square; then the paragraph is laid out again.
 */
public class FFormulaSpan extends FIconSpan {
    public FFormulaSpan(FFormula formula, float width, FUbbParagraphView.TypesetDelegate delegate, Paint paint) {
        super(null, paint);
        load(delegate.getFormulaUrl(formula.getLatex(), (int) paint.getTextSize()), delegate, true);
        setSize(0, 0, width);
    }
}
