/*
 * Shows each Section as a question_awnser_listitem row with its title, its label and a delete
 * icon. Clicking the icon removes that Section from items and refreshes the list. Because items is
 * the same list object passed to the constructor, the removal also shows up in the caller's list.
 */
package pk.meltatec.employer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mihnati.employer.R;

import java.util.ArrayList;

import pk.ixrerix.model.Section;

public class QuestionListAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	public ArrayList<Section> items = new ArrayList<Section>();
	

	public QuestionListAdapter(Context context, ArrayList<Section> items)
	{
		mInflater = (LayoutInflater.from(context));
		this.items=items;
		
	}
	
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item gets id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.question_awnser_listitem,
					null);
			holder = new ViewHolder();
			holder.question = (TextView) convertView
					.findViewById(R.id.tv_question);
			holder.answer = (TextView) convertView.findViewById(R.id.tv_awnser);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.iv_cross_item);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position is stored on the icon each time a row is bound, so a recycled row's click
		// handler removes the entry the row now shows.
		holder.delete.setTag(position);
		Section item = items.get(position);
		holder.question.setText(item.getTitle());
		holder.answer.setText(item.getLabel());
		holder.delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The Integer is unboxed to int, so remove(int) deletes by index rather than
				// searching for an equal object.
				int pos=(Integer)v.getTag();
				items.remove(pos);
				notifyDataSetChanged();				
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		TextView question, answer;
		ImageView delete;
	}
}
