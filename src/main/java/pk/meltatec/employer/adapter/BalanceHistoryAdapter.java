/*
 * Feeds a list of ItemDetails to a list view, one row_history row per entry showing its amount,
 * creation date, subtitle and action. A row handed back for reuse keeps its four TextViews in a
 * ViewHolder stored as the row's tag, so the findViewById lookups run only when a row is first
 * inflated.
 */
package pk.meltatec.employer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mihnati.employer.R;

import java.util.List;

import pk.ixrerix.util.ItemDetails;
import pk.meltatec.employer.BalanceActivity;

public class BalanceHistoryAdapter extends BaseAdapter {
	private List<ItemDetails> entries;
	private BalanceActivity activity;
	
	public BalanceHistoryAdapter(BalanceActivity activity, List<ItemDetails> entries) {
		this.activity = activity;
		this.entries = entries;
	}
	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so an id stops matching the same entry once the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		 ViewHolder holder;
         final ViewHolder holderf;
         if(convertView != null){
        	 // A recycled row already carries the holder attached by setTag in the inflate branch.
        	 holder = (ViewHolder)convertView.getTag();
        	 
         }else{
        	 convertView = activity.getLayoutInflater().inflate(R.layout.row_history, parent, false);
        	 holder = new ViewHolder();
        	 holder.amount = (TextView)convertView.findViewById(R.id.amountHistory);
             holder.date = (TextView)convertView.findViewById(R.id.dateHistory);
             holder.description = (TextView)convertView.findViewById(R.id.descHistory);
             holder.mode = (TextView)convertView.findViewById(R.id.mode);
 	    	convertView.setTag(holder);
         }
    	// The anonymous Runnable can only capture final locals, hence this final copy of holder.
    	holderf = holder;
    	// getView runs on the UI thread, where runOnUiThread runs the Runnable at once; entries is
    	// read at that moment with the captured position.
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				holderf.amount.setText(entries.get(position).getAmount());
				holderf.date.setText(entries.get(position).getCreateDate());
				holderf.description.setText(entries.get(position).getSubtitle());
				holderf.mode.setText(entries.get(position).getAction());
			}
		});
    	
    	
		return convertView;
		
	}
	
	static class ViewHolder {
 	   TextView date;
 	   TextView description;
 	   TextView amount;
 	   TextView mode;

 	}

}
