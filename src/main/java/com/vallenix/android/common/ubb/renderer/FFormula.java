/*
 * A formula element that holds only its LaTeX source.
 */
package com.vallenix.android.common.ubb.renderer;

public class FFormula extends FElement {
    private String latex;

    public FFormula(String latex) {
        this.latex = latex;
    }

    public String getLatex() {
        return latex;
    }
}
