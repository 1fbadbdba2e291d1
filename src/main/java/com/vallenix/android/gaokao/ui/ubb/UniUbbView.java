/*
 * UBB view that supplies server URLs for formulas and images, opens link elements with an
 * ACTION_VIEW intent and draws text labels onto bitmaps. getFormulasBatch fills the shared bitmap
 * cache in the background. It uses the same URL builder as getFormulaUrl and this view's text
 * size, so the fetched URLs are the ones a later render of those formulas asks for.
 */
package com.vallenix.android.gaokao.ui.ubb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.vallenix.android.common.dataSource.FbDataSource;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.network.form.GetImageForm;
import com.vallenix.android.common.ubb.renderer.FElement;
import com.vallenix.android.common.ubb.renderer.FUrl;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UrlUtils;
import com.vallenix.android.gaokao.constant.ApeUrl;

import java.util.List;

/**
 * 本应用的 UBB 视图：图片和公式从服务器取（地址由 ApeUrl 给出），链接用浏览器打开。
 */
public class UniUbbView extends FUbbView {

    public UniUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在后台把本文档的公式图片（本视图的字号）一次取进图片缓存
     */
    @Override
    protected void getFormulasBatch(final List<String> latexList) {
        // Read on the calling thread before the task starts, because the URL includes the size.
        final int fontSize = (int) getTextSize();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (String latex : latexList) {
                    try {
                        FbDataSource.getInstance().bitmapCache().getBitmapFromRemoteUrl(getFormulaUrl(latex, fontSize));
                    } catch (ApiException | RequestAbortedException e) {
                        L.e(UniUbbView.this, e);
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected String getFormulaUrl(String latex, int fontSize) {
        // The LaTeX is URL-encoded so that characters such as & and + survive in the query.
        return ApeUrl.getPrefix() + "/formulas?latex=" + UrlUtils.encodeUrl(latex) + "&fontSize=" + fontSize;
    }

    @Override
    protected String getImageUrl(String remotePath, int width, int height) {
        return HttpUtils.generateGetUrl(ApeUrl.getImageUrl() + "/" + remotePath, new GetImageForm(width, height, false));
    }

    @Override
    protected void onClick(FElement element) {
        if (element instanceof FUrl) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((FUrl) element).getUrl()));
            // Needed because the view's context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * 在背景图上居中写上标签文字（白字，字号为正文字号）
     */
    @Override
    protected Bitmap drawLabel(String label, int backgroundResourceId) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(Color.WHITE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height spans the font from ascent to descent.
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        // For example, text 60 px wide with a height of 30 gives a width of 60 + 15 = 75, leaving
        // 7.5 px on each side.
        int width = (int) Math.ceil(paint.measureText(label)) + height / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A resource id of 0 means no background, so the bitmap stays transparent behind the text.
        if (backgroundResourceId != 0) {
            Drawable background = getResources().getDrawable(backgroundResourceId);
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        // A baseline at -ascent puts the top of the text at the top of the bitmap, and x centres
        // the measured text.
        canvas.drawText(label, (width - paint.measureText(label)) / 2, -fm.ascent, paint);
        return bitmap;
    }
}
