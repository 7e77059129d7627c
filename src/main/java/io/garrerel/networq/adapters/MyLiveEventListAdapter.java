/*
 * Binds a list of EventModel records to RecyclerView rows built from my_live_event_list_item.
 * onCreateViewHolder inflates a row and wraps it in a ViewHolder that looks up its child views
 * once. onBindViewHolder then fills those views for one position, putting placeholder text in
 * place of blank fields and a logo in place of a missing image. Images load through the
 * ImageLoader passed in, using options from getDisplayOptions, and AnimateFirstDisplayListener
 * fades each image URI in only on its first completed load. The adapter keeps the caller's list
 * and reads it on every bind and count.
 */
package io.garrerel.networq.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class MyLiveEventListAdapter extends RecyclerView.Adapter<MyLiveEventListAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference and not copied; getItemCount and every bind read it
     * directly.
     */
    private ArrayList<EventModel> mDataset;
    private Context mContext;

    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * One listener instance serves every image request from this adapter; its record of
     * already-faded URIs is static, so all instances of this adapter class share it.
     */
    private ImageLoadingListener animateFirstListener = new MyLiveEventListAdapter.AnimateFirstDisplayListener();

    // Provide a suitable constructor (depends on the kind of dataset)
    public MyLiveEventListAdapter(ArrayList<EventModel> myDataset, ImageLoader imageLoader, Context c) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        mContext = c;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyLiveEventListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_live_event_list_item, parent, false);
        MyLiveEventListAdapter.ViewHolder vh = new MyLiveEventListAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyLiveEventListAdapter.ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getName())) {
            // The name is shown only when the check passes; the else branch writes a placeholder,
            // which also replaces text left over from a previously bound event, since holders are
            // recycled.
            holder.eventTitleTextView.setText(mDataset.get(position).getName());
        }else{
            holder.eventTitleTextView.setText("No Title");
        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getAddress())) {
            holder.addressTextView.setText(mDataset.get(position).getAddress());
        }else{
            holder.addressTextView.setText("No Address Available");
        }

        // The live flag decides which action button appears: a value of exactly "0", ignoring
        // case, shows only delete, and any other value shows only manage. Both visibilities are
        // set in each branch so a recycled row never keeps the other event's button.
        if(mDataset.get(position).getLive().equalsIgnoreCase("0")){
            holder.manageButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else{
            holder.manageButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Each end of the range defaults to "N/a" on its own, so an event with only a start date
        // renders as "<start> - N/a".
        String startDate = "N/a";
        String endDate = "N/a";
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getStartDate())) {
            // The stored date must be a decimal long for Long.parseLong before
            // HelperFunction.getDate formats it; a non-numeric string throws NumberFormatException
            // out of the bind.
            startDate = HelperFunction.getDate(Long.parseLong(mDataset.get(position).getStartDate()));
        }
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getEndDate())) {
            endDate = HelperFunction.getDate(Long.parseLong(mDataset.get(position).getEndDate()));
        }
        holder.dateTextView.setText(startDate + " - " + endDate);

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getEventType())) {
            holder.typeTextView.setText(mDataset.get(position).getEventType());
        }else{
            holder.typeTextView.setText("Not Available");
        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getPrice())) {
            // The price is prefixed with a dollar sign as it stands, so "25" becomes "$25"; no
            // number formatting is applied.
            holder.priceTextView.setText("$"+mDataset.get(position).getPrice());
        }else{
            holder.priceTextView.setText("N/a");
        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getTime())) {
            holder.timeTextView.setText(mDataset.get(position).getTime());
        }else{
            holder.timeTextView.setText("N/a");
        }

        // The null, length and first-element checks guard every later getImagePath()[0] access;
        // only the first path in the array is ever used.
        if(mDataset.get(position).getImagePath() != null && mDataset.get(position).getImagePath().length > 0 && mDataset.get(position).getImagePath()[0] != null) {
            if (HelperFunction.checkStringEmpty(mDataset.get(position).getImagePath()[0])) {
                // A first path containing "facebook" is logged and the image view is hidden
                // instead of loaded.
                if(mDataset.get(position).getImagePath()[0].contains("facebook")){
                    LogUtils.LOGI("Facebook URL",mDataset.get(position).getImagePath()[0]);
                    holder.eventImageImageView.setVisibility(View.GONE);
                }else {
                    // Other paths are appended to the server base URL and the event image base
                    // path and passed to the loader, which shows networq_logo while loading and
                    // caches the result.
                    imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.eventImageBasePathURL + mDataset.get(position).getImagePath()[0], holder.eventImageImageView, MyLiveEventListAdapter.getDisplayOptions(), animateFirstListener);
                }
            }else{
                // A first path that fails the emptiness check falls back to the logo, as does the
                // outer else branch for a missing or empty array.
                holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
            }
        }else{
            holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds a new options object on every call: networq_logo while loading, ic_empty for an empty
     * URI, circle_photo on failure, memory and disk caching on, and EXIF orientation taken into
     * account.
     */
    public static DisplayImageOptions getDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.circle_photo)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

        return options;

    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading with a bitmap; later
     * loads of the same URI, such as when a row is rebound, show the image without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so a URI recorded by one adapter instance also suppresses the fade in another;
         * entries are added here and never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView eventTitleTextView;
        public TextView addressTextView;
        public TextView dateTextView;
        public TextView typeTextView;
        public TextView priceTextView;
        public TextView timeTextView;

        public ImageView eventImageImageView;

        public Button manageButton, deleteButton;

        /**
         * Looks up each child view once when the row is inflated, so each bind reuses the
         * references instead of searching the layout again.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            eventTitleTextView = (TextView) itemLayoutView.findViewById(R.id.eventTitleTextView);
            addressTextView = (TextView) itemLayoutView.findViewById(R.id.addressTextView);
            dateTextView = (TextView) itemLayoutView.findViewById(R.id.dateTextView);
            typeTextView = (TextView) itemLayoutView.findViewById(R.id.typeTextView);
            priceTextView = (TextView) itemLayoutView.findViewById(R.id.priceTextView);
            timeTextView = (TextView) itemLayoutView.findViewById(R.id.timeTextView);

            eventImageImageView = (ImageView) itemLayoutView.findViewById(R.id.eventImageImageView);

            manageButton =(Button) itemLayoutView.findViewById(R.id.manageButton);
            deleteButton =(Button) itemLayoutView.findViewById(R.id.deleteButton);
        }
    }
}
