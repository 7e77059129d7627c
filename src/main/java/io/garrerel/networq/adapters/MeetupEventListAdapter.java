/*
 * Binds a list of EventModel items to rows showing an event's title, address, formatted start date
 * and link text. Fixed placeholder text is used whenever a field fails the
 * HelperFunction.checkStringEmpty test. RecyclerView inflates each row once in onCreateViewHolder
 * and caches its four text views in ViewHolder, then calls onBindViewHolder for each position as
 * rows scroll in. Every bind rewrites all four views because holders are reused across positions.
 */
package io.garrerel.networq.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.garrerel.networq.R;
import io.garrerel.networq.model.EventModel;
import io.garrerel.networq.utils.HelperFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MeetupEventListAdapter extends RecyclerView.Adapter<MeetupEventListAdapter.ViewHolder> {
    DisplayImageOptions options;
    /**
     * Stored by reference and read on each bind and count, so changes to the list need a matching
     * notify call on the adapter.
     */
    private ArrayList<EventModel> mDataset;
    private Context mContext;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    ImageLoader imageLoader;


    // Provide a suitable constructor (depends on the kind of dataset)
    public MeetupEventListAdapter(ArrayList<EventModel> myDataset, ImageLoader imageLoader, Context mContext) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = mContext;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public MeetupEventListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meetup_events_list_item, parent, false);

        // Each view is looked up once here, so binding only assigns text; the inflate passes false
        // because RecyclerView attaches the row itself.
        MeetupEventListAdapter.ViewHolder vh = new MeetupEventListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MeetupEventListAdapter.ViewHolder holder, final int position) {
        // The name is shown when checkStringEmpty returns true, and "No Title" otherwise; the
        // address below follows the same rule with its own placeholder.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getName())){

            holder.eventTitleTextView.setText(mDataset.get(position).getName());
        }
        else {
            holder.eventTitleTextView.setText("No Title");

        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getAddress())){

            holder.addressTextView.setText(mDataset.get(position).getAddress());
        }
        else {
            holder.addressTextView.setText("No Address Available");

        }

        // Defaults to "N/a", so a row with no start date still overwrites the date left by a
        // previously bound event.
        String meetupDate = "N/a";
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getStartDate())){

            // The start date is a long number held as a string; it is parsed here and formatted by
            // HelperFunction.getMeetupDate. Long.parseLong throws NumberFormatException unless the
            // string is an optional sign followed by digits.
            meetupDate = HelperFunction.getMeetupDate(Long.parseLong(mDataset.get(position).getStartDate()));
        }

            holder.dateTextView.setText(meetupDate);
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getUrl())){

            holder.urlTextView.setText(mDataset.get(position).getUrl());
            // LinkMovementMethod makes taps on any link spans in this text view take effect.
            holder.urlTextView.setMovementMethod(LinkMovementMethod.getInstance()); 
        }
        else {
            // Fixed placeholder when no URL is stored.
            holder.urlTextView.setText("N/a");

        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled once from the ids in meetup_events_list_item; an id missing from the layout
         * leaves its field null, and binding then throws.
         */
        public TextView eventTitleTextView,addressTextView,dateTextView,urlTextView;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            eventTitleTextView = (TextView) itemLayoutView.findViewById(R.id.eventTitleTextView);
            addressTextView = (TextView) itemLayoutView.findViewById(R.id.addressTextView);
            dateTextView = (TextView) itemLayoutView.findViewById(R.id.dateTextView);
            urlTextView = (TextView) itemLayoutView.findViewById(R.id.urlTextView);

        }
    }

    public static DisplayImageOptions getDisplayOptions(){

        // Each call builds new options: separate drawables for loading, empty URI and failure,
        // memory and disk caching, and EXIF orientation applied on decode.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.circle_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        return options;

    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so the set of URIs already faded in is shared by every instance of this adapter
         * and only grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI's first successful load fades in over 500 ms. Later loads of it show at
                // once, and null bitmaps are ignored.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
