/*
 * Feeds a ListView with one row per attribute of a single instance, using the attribute name as
 * the headline and its value as the text. The constructor fills two parallel lists from the
 * instance's attribute map, so index i in attributes and in values describes the same attribute.
 * getView reads both lists by position.
 */
package de.wellenia.androidcbr.mycbr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.dfki.mycbr.core.casebase.Attribute;
import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.model.AttributeDesc;
import de.wellenia.androidcbr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultAdapter extends BaseAdapter 
{	
	// Result fields
	private ArrayList<String> attributes;
	private ArrayList<String> values;
	
	// Context used to inflate the list item views
	private Context context;
	
	
	
	public ResultAdapter(Context context, Instance instanceToDisplay) {
		this.context = context;
		attributes = new ArrayList<String>();
		values = new ArrayList<String>();
		setListViewContent(instanceToDisplay);	
	}

	@Override
	public int getCount() {
		return attributes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the attribute name, not the value; ResultActivity passes this name on to request
		// an explanation.
		return attributes.get(position);
	}
	
	private Object getValue(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// Get data
		String item = (String) getItem(position);
		
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			// Inflates only when no recycled view is passed in; a recycled row is overwritten with
			// this position's texts.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_childlayout, null);
		}
		
		// Set AttributeDesc
		TextView attributeDescView = (TextView) convertView.findViewById(R.id.childHeadline);
		attributeDescView.setText(item);
		
		// Set Attribute Value
		TextView attributeValueView = (TextView) convertView.findViewById(R.id.childText);
		attributeValueView.setText((String) getValue(position));
		

		return convertView;
	}


	public void setListViewContent(Instance currentInstance) {
		HashMap<AttributeDesc, Attribute> instanceAttributes = currentInstance.getAttributes();
		// Rows follow the HashMap's key iteration order, which is unspecified. Entries are
		// appended without clearing earlier ones.
		for (AttributeDesc currentAttribute: instanceAttributes.keySet()) {
			attributes.add(currentAttribute.getName());
			values.add(instanceAttributes.get(currentAttribute).getValueAsString());
		}
	}


}
