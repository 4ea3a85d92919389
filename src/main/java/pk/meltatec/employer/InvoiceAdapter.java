/*
 * Supplies one row_my_invoices row per Invoice to an Android list, showing the invoice number,
 * date, status and amount, with currency not shown. It keeps the caller's list object rather than
 * a copy, so the count and the rows follow that list.
 */
package pk.meltatec.employer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mihnati.employer.R;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class InvoiceAdapter extends BaseAdapter {
    private List<Invoice> invoices;
    private Activity activity;

    public InvoiceAdapter(Activity activity, List<Invoice> cl) {
        super();
        this.activity = activity;
        invoices = cl;
    }

    @Override
    public int getCount() {
        return invoices.size();
    }

    @Override
    public Object getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Recycled rows already carry their ViewHolder in the tag, while new rows are inflated and
        // tagged once, so findViewById runs only at inflation.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.row_my_invoices, parent, false);
            holder = new ViewHolder();
            holder.invoiceNumberView = (TextView) convertView.findViewById(R.id.invoiceNumber);
            holder.dateView = (TextView) convertView.findViewById(R.id.dateHistory);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }

        // runOnUiThread runs the Runnable at once when getView is already on the UI thread and
        // posts it otherwise. position and holder are final so the Runnable can capture them.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                holder.invoiceNumberView.setText(invoices.get(position).getInvoiceNumber());
                holder.dateView.setText(invoices.get(position).getDate());
                holder.statusView.setText(invoices.get(position).getStatus());
                holder.amountView.setText(invoices.get(position).getAmount());
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView invoiceNumberView;
        TextView dateView;
        TextView amountView;
        TextView statusView;
    }
}
