package com.example.heart_tarang.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynolia.hearttarangurl.R;

/**
 * Shows one page of the PDF per row, rendered at the screen's width.
 */
public class PdfPagerAdapter extends RecyclerView.Adapter<PdfPagerAdapter.PageHolder> {

    private final PdfRenderer pdfRenderer;

    public PdfPagerAdapter(PdfRenderer pdfRenderer) {
        this.pdfRenderer = pdfRenderer;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pdf_pager_adapter, parent, false);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // PdfRenderer allows one open page at a time, so each page is closed once drawn.
        PdfRenderer.Page page = pdfRenderer.openPage(position);
        int width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
        int height = width * page.getHeight() / page.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Pages draw only their content, so the paper is made white first.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        holder.pdfImage.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return pdfRenderer.getPageCount();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView pdfImage;

        PageHolder(View itemView) {
            super(itemView);
            pdfImage = itemView.findViewById(R.id.pdfImage);
        }
    }
}
