package de.wellenia.androidcbr.context;

import android.content.Context;

import de.wellenia.androidcbr.mycbr.QueryAttributesAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the UserContext: the context types are the groups, their entry keys the children, and
 * each entry's value is the child's extra.
 */
public class UserContextAdapter extends QueryAttributesAdapter {

	public UserContextAdapter(Context context, ArrayList<String> childGroups, ArrayList<String> children) {
		super(context, childGroups, children);
	}

	/** Reads the UserContext again in place of what the list held. */
	public void fillListFromUserContext() {
		childGroups.clear();
		children.clear();
		childExtras.clear();
		for (Map.Entry<String, LinkedHashMap<String, Object>> type : UserContext.getInstance().getLearnedContexts().entrySet()) {
			for (Map.Entry<String, Object> entry : type.getValue().entrySet()) {
				addChild(type.getKey(), entry.getKey(), entry.getValue());
			}
		}
		notifyDataSetChanged();
	}

	/** Stores the value in the UserContext, where the next retrieval reads it, and lists it. */
	public void addExtraValue(String group, String child, Object value) {
		UserContext.getInstance().addToContext(group, child, value);
		fillListFromUserContext();
	}
}
