/*
 * Feeds a RecyclerView with event rows built from a list of EventModel that the adapter holds by
 * reference and edits in place. onBindViewHolder fills each row in one of two ways: events whose
 * isSourceNetwork() is true carry numeric date strings and server-relative image paths, and the
 * others carry date strings read through HelperFunction's UTC helpers and full image URLs. Images
 * go through the ImageLoader passed to the constructor, with options from getDisplayOptions and a
 * listener that fades each URI in only the first time it is shown. animateTo turns the list into a
 * new one through removals, insertions and moves, reporting each change to the RecyclerView.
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

public class MyCalendarGoogleAdapter  extends RecyclerView.Adapter<MyCalendarGoogleAdapter.ViewHolder> {
    /**
     * The list object the caller passed in, not a copy: removeItem, addItem, moveItem and
     * animateTo change it directly, so the caller's list changes with it.
     */
    private ArrayList<EventModel> mDataset;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * One listener per adapter, but the URIs it remembers live in a static list shared by every
     * instance of this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;

    public MyCalendarGoogleAdapter(ArrayList<EventModel> myDataset, ImageLoader imageLoader,
                                Context mContext) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_events_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A name that passes checkStringEmpty is shown; anything else becomes the fixed text No
        // Title.
        if(HelperFunction.checkStringEmpty(mDataset.get(position).getName())){
            holder.eventTitleTextView.setText(mDataset.get(position).getName());
        } else {
            holder.eventTitleTextView.setText("No Title");
        }
        String startDate;
        String endDate;
        // Two data shapes: network events hold start and end as numeric strings formatted by
        // getDate, while the others hold date strings that getUTCDate and getUTCTime split into
        // date and time.
        if(mDataset.get(position).isSourceNetwork()){
            if(HelperFunction.checkStringEmpty(mDataset.get(position).getStartDate())){
                // Long.parseLong throws NumberFormatException on a non-numeric value, so network
                // events must store their start date, and their end date below, as digits.
                startDate = HelperFunction.getDate(Long.parseLong(mDataset.get(position).getStartDate()));
            }else {
                startDate="N/a";
            }
            if(HelperFunction.checkStringEmpty(mDataset.get(position).getEndDate())){
                endDate = HelperFunction.getDate(Long.parseLong(mDataset.get(position).getEndDate()));
            }else {
                endDate="N/a";
            }
            // This start-only text is replaced further down by the start - end range.
            holder.dateTextView.setText(startDate);
            // Falls back to the logo when the path array is null, empty or has a null first entry;
            // only the first path is ever used.
            if (mDataset.get(position).getImagePath() != null && mDataset.get(position).getImagePath().length > 0 && mDataset.get(position).getImagePath()[0] != null) {
                if(HelperFunction.checkStringEmpty(mDataset.get(position).getImagePath()[0])){
                    // Paths containing facebook are only logged and the image view is hidden;
                    // other paths are relative and get the server base and event image path
                    // prepended.
                    if (mDataset.get(position).getImagePath()[0].contains("facebook")) {
                        LogUtils.LOGI("Facebook URL", mDataset.get(position).getImagePath()[0]);
                        holder.eventImageImageView.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.eventImageBasePathURL + mDataset.get(position).getImagePath()[0], holder.eventImageImageView,getDisplayOptions(),animateFirstListener);
                    }
                }else{
                    holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
                }
            } else {
                holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
            }
            if(HelperFunction.checkStringEmpty(mDataset.get(position).getTime())){
                holder.timeTextView.setText(mDataset.get(position).getTime());
            }else {
                holder.timeTextView.setText("N/a");
            }
        }else {
            // Here the time is taken from the start date itself, so an event without a start date
            // shows N/a for both date and time.
            if(HelperFunction.checkStringEmpty(mDataset.get(position).getStartDate())){
                startDate = HelperFunction.getUTCDate(mDataset.get(position).getStartDate());
                holder.timeTextView.setText(HelperFunction.getUTCTime(mDataset.get(position).getStartDate()));
            }else {
                startDate="N/a";
               holder.timeTextView.setText("N/a");
            }
            if(HelperFunction.checkStringEmpty(mDataset.get(position).getEndDate())){
                endDate = HelperFunction.getUTCDate(mDataset.get(position).getEndDate());
            }else {
                endDate="N/a";
            }

            if (mDataset.get(position).getImagePath() != null && mDataset.get(position).getImagePath().length > 0 && mDataset.get(position).getImagePath()[0] != null) {
                if(HelperFunction.checkStringEmpty(mDataset.get(position).getImagePath()[0])){
                    // Calendar images are loaded from the path as is, with no server prefix.
                    imageLoader.displayImage(mDataset.get(position).getImagePath()[0], holder.eventImageImageView,getDisplayOptions(),animateFirstListener);
                }else{
                    holder.eventImageImageView.setImageResource(R.drawable.calendar_icon);
                }
            } else {
                holder.eventImageImageView.setImageResource(R.drawable.calendar_icon);
            }

        }
        // The city is cleared rather than left alone so a recycled row does not keep the previous
        // event's city.
        if(HelperFunction.checkStringEmpty(mDataset.get(position).getCity())){
            holder.addressTextView.setText(mDataset.get(position).getCity());
        }else {
            holder.addressTextView.setText("");
        }

        // Both parts fall back to N/a, so a start string S with an empty end date shows as S -
        // N/a.
        holder.dateTextView.setText(startDate + " - " +endDate);
        // The URL is set as link-clickable text through LinkMovementMethod, and its row is set
        // GONE in both branches.
        if(HelperFunction.checkStringEmpty(mDataset.get(position).getUrl())){
            holder.urlTextView.setText(mDataset.get(position).getUrl());
            holder.urlLinerLayout.setVisibility(View.GONE);
            holder.urlTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            holder.urlTextView.setText("N/a");
            holder.urlLinerLayout.setVisibility(View.GONE);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView eventTitleTextView,addressTextView,urlTextView,dateTextView,timeTextView;
        public ImageView eventImageImageView;
        public LinearLayout urlLinerLayout;



        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            eventTitleTextView = (TextView) itemLayoutView.findViewById(R.id.eventTitleTextView);
            dateTextView = (TextView) itemLayoutView.findViewById(R.id.dateTextView);
            eventImageImageView = (ImageView) itemLayoutView.findViewById(R.id.eventImageImageView);
            urlTextView = (TextView) itemLayoutView.findViewById(R.id.urlTextView);
            addressTextView = (TextView) itemLayoutView.findViewById(R.id.addressTextView);
            urlLinerLayout = (LinearLayout) itemLayoutView.findViewById(R.id.urlLinerLayout);
            timeTextView = (TextView) itemLayoutView.findViewById(R.id.timeTextView);
        }
    }

    /*Universal Image Loader Setup*/
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Remembers each URI already faded in for the life of the process; the list only grows,
         * contains is a linear scan, and it is synchronized because every instance can reach it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so nothing is animated or recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Builds a new options object on each call: logo while loading and on failure, ic_empty for an
     * empty URI, cached in memory and on disk, with EXIF orientation applied.
     */
    public static DisplayImageOptions getDisplayOptions(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
                .showImageOnFail(R.drawable.networq_logo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        return options;
    }

    /**
     * Order matters. Example: current [A,B,C], new [C,A,D]; removals drop B giving [A,C],
     * additions insert D at 2 giving [A,C,D], moves take A from 0 to 1 giving [C,A,D]. Models
     * match by EventModel.equals through contains and indexOf.
     */
    public void animateTo(ArrayList<EventModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(ArrayList<EventModel> newModels) {
        // Walks backwards so removing index i does not shift the indices still to be checked.
        for (int i = mDataset.size() - 1; i >= 0; i--) {
            final EventModel model = mDataset.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<EventModel> newModels) {
        // After removals every model left is also in the new list, so inserting at the new index i
        // lines up with the models before it, as long as the new list has no duplicates.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final EventModel model = newModels.get(i);
            if (!mDataset.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<EventModel> newModels) {
        // Settles positions from the end down, so each later move uses only lower from and to
        // indices and leaves the positions already set alone.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final EventModel model = newModels.get(toPosition);
            final int fromPosition = mDataset.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removes the row and reports it so RecyclerView can animate it; returns the removed model.
     */
    public EventModel removeItem(int position) {
        final EventModel model = mDataset.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, EventModel model) {
        mDataset.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removing and then inserting at toPosition leaves the model exactly where
     * notifyItemMoved(from, to) says it went.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final EventModel model = mDataset.remove(fromPosition);
        mDataset.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
