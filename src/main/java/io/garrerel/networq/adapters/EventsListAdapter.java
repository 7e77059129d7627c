/*
 * Binds a list of EventModel entries to RecyclerView cards inflated from event_list_item, showing
 * title, address, start date, event type, an optional price, time and an event image. The
 * RecyclerView calls onCreateViewHolder to inflate a card and cache its views, then
 * onBindViewHolder to fill them from the entry at a position; getItemCount sizes the list from the
 * same dataset. Each field is filled only when its value passes HelperFunction.checkStringEmpty,
 * and otherwise gets a fixed fallback or is hidden. Every branch resets text or visibility because
 * holders are recycled between rows. Images are fetched from the server through the caller's
 * ImageLoader, and image paths containing "facebook" hide the image view entirely.
 */
package io.garrerel.networq.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.garrerel.networq.R;
import io.garrerel.networq.model.EventModel;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.ViewHolder> {
    /**
     * Read by reference from the caller's list; binding and getItemCount both index into it.
     */
    private ArrayList<EventModel> mDataset;
    /**
     * One listener per adapter, but its record of faded-in URIs is static and shared by all
     * instances.
     */
    private ImageLoadingListener animateFirstListener = new EventsListAdapter.AnimateFirstDisplayListener();
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private Context mContext;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        /**
         * Views are resolved once per card so each bind only sets content and visibility.
         */
        public TextView eventTitleTextView,addressTextView,dateTextView,typeTextView,priceTextView,timeTextView;
        public ImageView eventImageImageView;
        public LinearLayout priceLinearLayout,eventLinearLayout;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            eventTitleTextView = (TextView) itemLayoutView.findViewById(R.id.eventTitleTextView);
            addressTextView = (TextView) itemLayoutView.findViewById(R.id.addressTextView);
            dateTextView = (TextView) itemLayoutView.findViewById(R.id.dateTextView);
            typeTextView = (TextView) itemLayoutView.findViewById(R.id.typeTextView);
            priceTextView = (TextView) itemLayoutView.findViewById(R.id.priceTextView);
            timeTextView = (TextView) itemLayoutView.findViewById(R.id.timeTextView);
            eventImageImageView = (ImageView) itemLayoutView.findViewById(R.id.eventImageImageView);

            priceLinearLayout = (LinearLayout) itemLayoutView.findViewById(R.id.priceLinearLayout);
            eventLinearLayout = (LinearLayout) itemLayoutView.findViewById(R.id.eventLinearLayout);





        }




    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public EventsListAdapter(ArrayList<EventModel> myDataset, ImageLoader imageLoader, Context mContext) {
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
                .inflate(R.layout.event_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int  position) {

        // Title and address fall back to fixed strings so a recycled card never keeps an earlier
        // event's values.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getName())) {
            holder.eventTitleTextView.setText(mDataset.get(position).getName());
        } else {
            holder.eventTitleTextView.setText("No Title");
        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getAddress())) {
            holder.addressTextView.setText(mDataset.get(position).getAddress());
        } else {
            holder.addressTextView.setText("No Address Available");
        }

        String startDate,endDate;

        // Start date is stored as a numeric string, parsed with Long.parseLong and formatted by
        // HelperFunction.getDate. A value such as "2024-01-01" that passes the empty check makes
        // parseLong throw NumberFormatException, and a missing value shows "N/a".
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getStartDate())) {

            startDate = HelperFunction.getDate(Long.parseLong(mDataset.get(position).getStartDate()));

        } else {

            startDate = "N/a";
        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getEndDate())) {

            endDate = HelperFunction.getDate(Long.parseLong(mDataset.get(position).getEndDate()));

        }


        // Only the start date is displayed on the card.
        holder.dateTextView.setText(startDate);

        // Missing event types read "Not Available".
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getEventType())) {
            holder.typeTextView.setText(mDataset.get(position).getEventType());
        } else {
            holder.typeTextView.setText("Not Available");
        }

        // Price is shown with a dollar prefix, so "25" becomes "$25". Visibility is set explicitly
        // in both branches, because a recycled card may have had its price row hidden by an
        // earlier event.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getPrice())) {
            holder.priceTextView.setVisibility(View.VISIBLE);
            holder.priceLinearLayout.setVisibility(View.VISIBLE);
            holder.priceTextView.setText("$" + mDataset.get(position).getPrice());
        } else {
            // Without a price, both the text and its containing row are hidden, so the card
            // collapses that space.
            holder.priceTextView.setVisibility(View.GONE);
            holder.priceTextView.setText("N/a");
            holder.priceLinearLayout.setVisibility(View.GONE);
        }

        // Time text is shown as stored, or "N/a".
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getTime())) {
            holder.timeTextView.setText(mDataset.get(position).getTime());
        } else {
            holder.timeTextView.setText("N/a");
        }



        // Short-circuit order guards each step: a null array, an empty array or a null first entry
        // all reach the logo fallback before element 0 is read.
        if (mDataset.get(position).getImagePath() != null && mDataset.get(position).getImagePath().length > 0 && mDataset.get(position).getImagePath()[0] != null) {


            if (HelperFunction.checkStringEmpty(mDataset.get(position).getImagePath()[0])) {

                // Any first path whose text contains "facebook" anywhere is logged and the image
                // view is hidden, so no load is started for it.
                if (mDataset.get(position).getImagePath()[0].contains("facebook")) {

                    LogUtils.LOGI("Facebook URL", mDataset.get(position).getImagePath()[0]);

                    holder.eventImageImageView.setVisibility(View.GONE);

                } else {

                    // Visibility is restored before loading, since the card may have been hidden
                    // for an earlier facebook row. The URL is the server base, then the event
                    // image base path, then the stored relative path.
                    holder.eventImageImageView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.eventImageBasePathURL + mDataset.get(position).getImagePath()[0], holder.eventImageImageView, getDisplayOptions(), animateFirstListener);

                }

            } else {

                // A blank first path shows the app logo and makes the view visible again.
                holder.eventImageImageView.setVisibility(View.VISIBLE);
                holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
            }


        } else {

            // Events with no usable path array get the same visible logo, which also replaces an
            // image left from a recycled card.
            holder.eventImageImageView.setVisibility(View.VISIBLE);
            holder.eventImageImageView.setImageResource(R.drawable.networq_logo);


        }




    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds new options on every call: networq_logo while loading, ic_empty for an empty URI and
     * circle_photo on failure, cached in memory and on disk, with EXIF orientation respected.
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
         * Static, so all listeners of this class share one synchronized, ever-growing list of URIs
         * already animated; contains walks it linearly.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // No bitmap means nothing to animate.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI fades in over 500 ms only on its first successful load. Adding it
                // afterwards makes rebinding the same image skip the animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }



}
