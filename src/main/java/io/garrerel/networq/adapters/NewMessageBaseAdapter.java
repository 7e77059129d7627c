/*
 * Shows ChatModel messages in a list as chat bubbles built from the chat_list_item layout. getView
 * reuses a recycled row when one is passed in, inflating a new row only when convertView is null.
 * It then fills in the message text and time and styles the bubble according to its side.
 */
package io.garrerel.networq.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.garrerel.networq.R;
import io.garrerel.networq.model.ChatModel;

import java.util.ArrayList;

public class NewMessageBaseAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ChatModel> data;
    /**
     * Static, so each construction replaces the inflater for all instances with one from the
     * latest activity.
     */
    private static LayoutInflater inflater=null;

    private TextView messageTextView, timeTextView;
    private LinearLayout wrapper, messageContentLinearLayout;

    public NewMessageBaseAdapter(Activity a, ArrayList<ChatModel> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the ChatModel at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        if(convertView==null)
            vi = inflater.inflate(R.layout.chat_list_item, null);

        messageTextView = (TextView) vi.findViewById(R.id.messageTextView);
        timeTextView = (TextView) vi.findViewById(R.id.timeTextView);

        wrapper = (LinearLayout) vi.findViewById(R.id.wrapper);
        messageContentLinearLayout = (LinearLayout) vi.findViewById(R.id.messageContentLinearLayout);

        ChatModel tempModel=data.get(position);
        messageTextView.setText(tempModel.getMessage());
        timeTextView.setText(tempModel.getDate_added());
        // isLeft sets both the bubble and its alignment: yellow and left-aligned when true,
        // otherwise green and right-aligned.
        messageContentLinearLayout.setBackgroundResource(tempModel.isLeft() ? R.drawable.bubble_yellow : R.drawable.bubble_green);
        wrapper.setGravity(tempModel.isLeft() ? Gravity.LEFT : Gravity.RIGHT);

        return vi;

    }

}
