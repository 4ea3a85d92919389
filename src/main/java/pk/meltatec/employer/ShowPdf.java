/*
 * Renders a local PDF with PdfRenderer into a screen-wide bitmap shown in a plain ImageView.
 * onCreate opens the file read-only and shows page 0. Each tap advances pageIndex and wraps after
 * the last page, and onDestroy closes the renderer. If opening the file or drawing the first page
 * throws, a toast is shown and the screen finishes before the tap listener is set.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mihnati.employer.R;

import java.io.File;

/** Shows a downloaded PDF CV (extra "pdfPath", a local file) one page at a time; a tap shows the next page. */
public class ShowPdf extends Activity {

    private PdfRenderer renderer;
    private ImageView pageView;
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageView = new ImageView(this);
        pageView.setBackgroundColor(Color.WHITE);
        setContentView(pageView);
        try {
            File file = new File(getIntent().getStringExtra("pdfPath"));
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            showPage(0);
        } catch (Exception e) {
            // The file was downloaded but cannot be shown here.
            Toast.makeText(getApplicationContext(), R.string.cv_downloaded, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modulo wraps around. With 3 pages, a tap on index 2 shows index 0; with 1
                // page, every tap redraws page 0.
                showPage((pageIndex + 1) % renderer.getPageCount());
            }
        });
    }

    private void showPage(int index) {
        PdfRenderer.Page page = renderer.openPage(index);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The height keeps the page's aspect ratio at screen width, using integer division. A
        // 1080-pixel screen and a 612x792 page give 1080*792/612 = 1397 pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
        // The bitmap is filled white before rendering, so areas the page doesn't paint show as
        // white rather than transparent.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // A PdfRenderer allows only one open page at a time, so the page is closed before the next
        // tap opens another.
        page.close();
        pageView.setImageBitmap(bitmap);
        // pageIndex changes only after a successful render, so a failed page leaves the index on
        // the last page shown.
        pageIndex = index;
        setTitle((index + 1) + " / " + renderer.getPageCount());
    }

    @Override
    protected void onDestroy() {
        // renderer stays null if the file could not be opened, so there is nothing to close.
        if (renderer != null)
            renderer.close();
        super.onDestroy();
    }
}
