/*
 * Binds a list of EventModel entries to RecyclerView cards inflated from
 * eventbrite_event_list_item, showing title, a start-to-end date range, city, a tappable URL and
 * an event image. onCreateViewHolder inflates a card and caches its views in a ViewHolder.
 * onBindViewHolder fills them from the entry at the given position, and getItemCount sizes the
 * list from that same dataset. Every text field falls back to a fixed string when its value fails
 * HelperFunction.checkStringEmpty, so recycled cards never keep a previous event's text. Images
 * use the first entry of the event's image path array as a complete URL, loaded through the
 * caller's ImageLoader and faded in the first time each URI appears.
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

public class EventbriteEventsListAdapter extends RecyclerView.Adapter<EventbriteEventsListAdapter.ViewHolder> {
    /**
     * Held by reference from the constructor, so the caller's later edits to the list show on the
     * next bind.
     */
    private ArrayList<EventModel> mDataset;
    /**
     * Per-adapter listener whose record of shown URIs is static and shared across all instances.
     */
    private ImageLoadingListener animateFirstListener = new EventbriteEventsListAdapter.AnimateFirstDisplayListener();
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private Context mContext;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        /**
         * Looked up once per card so binding only assigns content.
         */
        public TextView eventTitleTextView,dateTextView,urlTextView,addressTextView;
        public ImageView eventImageImageView;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            eventTitleTextView = (TextView) itemLayoutView.findViewById(R.id.eventTitleTextView);
            dateTextView = (TextView) itemLayoutView.findViewById(R.id.dateTextView);
            eventImageImageView = (ImageView) itemLayoutView.findViewById(R.id.eventImageImageView);
            urlTextView = (TextView) itemLayoutView.findViewById(R.id.urlTextView);
            addressTextView = (TextView) itemLayoutView.findViewById(R.id.addressTextView);





        }




    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public EventbriteEventsListAdapter(ArrayList<EventModel> myDataset, ImageLoader imageLoader, Context mContext) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.eventbrite_event_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int  position) {

        // Title falls back to "No Title" so a reused card does not keep an earlier event's name.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getName())) {
            holder.eventTitleTextView.setText(mDataset.get(position).getName());
        } else {
            holder.eventTitleTextView.setText("No Title");
        }



        String startDate,endDate;

        // Each date string is passed to HelperFunction.getUTCDate for display, with "N/a" when
        // missing. For example, a missing end date gives "formatted start - N/a".
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getStartDate())) {

            startDate = HelperFunction.getUTCDate(mDataset.get(position).getStartDate());

        } else {

            startDate = "N/a";
        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getEndDate())) {

            endDate = HelperFunction.getUTCDate(mDataset.get(position).getEndDate());

        } else {

            endDate = "N/a";
        }

        // The city stands in for the address here; an empty string clears any city left on a
        // recycled card.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getCity())) {

            holder.addressTextView.setText(mDataset.get(position).getCity());

        } else {
            holder.addressTextView.setText("");
        }

        // Both dates are joined with " - " into one line, so the range always shows both parts,
        // even when both are "N/a".
        holder.dateTextView.setText(startDate + " - " + endDate);







        // The URL is shown as text and given LinkMovementMethod so that link spans in the text
        // respond to taps.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getUrl())) {

            holder.urlTextView.setText(mDataset.get(position).getUrl());
            holder.urlTextView.setMovementMethod(LinkMovementMethod.getInstance());

        } else {

            // Without a URL the field reads "N/a".
            holder.urlTextView.setText("N/a");
        }





        // The checks run left to right and stop early: a null array, an empty array or a null
        // first entry each go to the logo fallback before element 0 is read or its text checked,
        // avoiding a NullPointerException or ArrayIndexOutOfBoundsException. For example, an empty
        // array takes the outer else.
        if (mDataset.get(position).getImagePath() != null && mDataset.get(position).getImagePath().length > 0 && mDataset.get(position).getImagePath()[0] != null) {


            if (HelperFunction.checkStringEmpty(mDataset.get(position).getImagePath()[0])) {

                // Unlike the other list adapters, the first path is used as a complete URL with no
                // server prefix.
                imageLoader.displayImage(mDataset.get(position).getImagePath()[0], holder.eventImageImageView, getDisplayOptions(), animateFirstListener);

            } else {

                // A blank first path also shows the app logo, which replaces any image left from a
                // recycled card.
                holder.eventImageImageView.setImageResource(R.drawable.networq_logo);

            }


        } else {

            holder.eventImageImageView.setImageResource(R.drawable.networq_logo);


        }





    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Returns a new options object per call: networq_logo while loading, ic_empty for an empty URI
     * and circle_photo on failure, cached in memory and on disk, with EXIF orientation honoured.
     */
    public static DisplayImageOptions getDisplayOptions() {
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
         * Static and synchronized, so every listener of this class shares one growing list of URIs
         * that have already faded in.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Skips animation when no bitmap was produced.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI fades in over 500 ms only on its first successful load; once recorded,
                // later loads of it appear at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }



}
