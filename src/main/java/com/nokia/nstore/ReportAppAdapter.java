package com.nokia.nstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nokia.nstore.models.ContactTopic;

import java.util.List;

/**
 * ReportAppAdapter is report dialog toppic adapter to list views.
 * 
 */
public class ReportAppAdapter extends ArrayAdapter<ContactTopic> {

	private int resource;

	public ReportAppAdapter(Context context, int resource,
			List<ContactTopic> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	/**
	 * The holder is stored as the view tag, so a recycled convertView skips inflation and the
	 * findViewById lookup.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout topicListView;
		ContactTopic contactTopic = getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			topicListView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li;
			li = (LayoutInflater) getContext().getSystemService(inflater);
			holder = new ViewHolder();

			// With attachToRoot true, inflate returns the wrapper LinearLayout, so the tag and the
			// topic_name lookup both belong to that wrapper.
			convertView = li.inflate(resource, topicListView, true);

			// inflate and cache layout views for performance
			holder.textViewTopicName = ((TextView) topicListView
					.findViewById(R.id.topic_name));

			// store the holder with the view.
			convertView.setTag(holder);

		} else {
			// if the view has been created we only have to update the
			// data, the view and viewholder are already connected
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the topic description is shown; topic_id is read by the fragment when a row is
		// chosen.
		holder.textViewTopicName.setText(contactTopic.topic_desc);

		return convertView;
	}

	protected static class ViewHolder {
		TextView textViewTopicName;
	}

}
