// Stand-in for the barteksc AndroidPdfViewer library (PDFium-based), which is not available here.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
