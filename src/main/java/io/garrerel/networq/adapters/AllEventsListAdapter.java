/*
 * Binds a list of event models into RecyclerView rows and keeps that list in step with a new list
 * through animated edits. onBindViewHolder formats each row according to whether its event came
 * from the network source. Network events use epoch-millisecond dates and server-relative image
 * paths; other events use UTC date strings and absolute image URLs. animateTo compares the held
 * list with a new one in three passes (removals, then additions, then moves). Each pass edits
 * mDataset and reports every single change to the RecyclerView. The list is held by reference, so
 * the caller and this adapter share one list object.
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

public class AllEventsListAdapter extends RecyclerView.Adapter<AllEventsListAdapter.ViewHolder> {
    DisplayImageOptions options;
    /**
     * The list passed to the constructor, not a copy. Every bind and edit position indexes into
     * it, and animateTo changes it in place.
     */
    private ArrayList<EventModel> mDataset;
    ImageLoader imageLoader;
    /**
     * One listener instance serves every image load this adapter starts, so all rows share the
     * fade-in record.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;


    public AllEventsListAdapter(ArrayList<EventModel> myDataset, ImageLoader imageLoader,
                                Context context) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = context;
    }


    /**
     * Finds each child view once when a row is inflated, so rebinding a recycled row only touches
     * these cached fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView eventTitleTextView, dateTextView, timeTextView, urlTextView, addressTextView;
        public LinearLayout urlLinerLayout;
        public ImageView eventImageImageView;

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

    /**
     * Inflating with attachToRoot false gives the row the parent's layout params and leaves
     * attaching it to the RecyclerView.
     */
    @Override
    public AllEventsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_events_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Every field is set on each bind because a recycled holder keeps the previous event's values
     * until they are overwritten.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String startDate = null;
        String endDate = null;

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getName())) {
            holder.eventTitleTextView.setText(mDataset.get(position).getName());
        } else {
            holder.eventTitleTextView.setText("No Title");
        }

        // Network events hold dates as epoch-millisecond strings. A value that isEpochMillis
        // rejects becomes "N/a", so Long.parseLong only sees accepted values.
        if (mDataset.get(position).isSourceNetwork()) {
            if (HelperFunction.isEpochMillis(mDataset.get(position).getStartDate())) {
                startDate = HelperFunction.getDate(Long.parseLong(mDataset.get(position).getStartDate()));
            } else {
                startDate = "N/a";
            }

            if (HelperFunction.isEpochMillis(mDataset.get(position).getEndDate())) {
                endDate = HelperFunction.getDate(Long.parseLong(mDataset.get(position).getEndDate()));
            } else {
                endDate = "N/a";
            }

            holder.dateTextView.setText(startDate);

            // Only the first image path is used. A null array, an empty array or a null first
            // element falls back to the app logo.
            if (mDataset.get(position).getImagePath() != null && mDataset.get(position).getImagePath().length > 0 &&
                    mDataset.get(position).getImagePath()[0] != null) {
                if (HelperFunction.checkStringEmpty(mDataset.get(position).getImagePath()[0])) {
                    // Paths containing "facebook" are logged and the image view is hidden instead
                    // of loaded. Any other path is relative and is appended to the server base URL
                    // and the event image path.
                    if (mDataset.get(position).getImagePath()[0].contains("facebook")) {
                        LogUtils.LOGI("Facebook URL", mDataset.get(position).getImagePath()[0]);
                        holder.eventImageImageView.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.eventImageBasePathURL + mDataset.get(position).getImagePath()[0], holder.eventImageImageView, getDisplayOptions(), animateFirstListener);
                    }
                } else {
                    holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
                }
            } else {
                holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
            }

            if (HelperFunction.checkStringEmpty(mDataset.get(position).getTime())) {
                holder.timeTextView.setText(mDataset.get(position).getTime());
            } else {
                holder.timeTextView.setText("N/a");
            }
        } else {
            // Other events keep start and end as date strings that HelperFunction turns into UTC
            // date and time text. Here the time field comes from the start date, not from a
            // separate value.
            if (HelperFunction.checkStringEmpty(mDataset.get(position).getStartDate())) {
                startDate = HelperFunction.getUTCDate(mDataset.get(position).getStartDate());
                holder.timeTextView.setText(HelperFunction.getUTCTime(mDataset.get(position).getStartDate()));
            } else {
                startDate = "N/a";
                holder.timeTextView.setText("N/a");
            }

            if (HelperFunction.checkStringEmpty(mDataset.get(position).getEndDate())) {
                endDate = HelperFunction.getUTCDate(mDataset.get(position).getEndDate());
            } else {
                endDate = "N/a";
            }

            if (mDataset.get(position).getImagePath() != null && mDataset.get(position).getImagePath().length > 0 &&
                    mDataset.get(position).getImagePath()[0] != null) {
                if (HelperFunction.checkStringEmpty(mDataset.get(position).getImagePath()[0])) {
                    // This path goes to the loader as a complete URI, with no server prefix.
                    imageLoader.displayImage(mDataset.get(position).getImagePath()[0], holder.eventImageImageView, getDisplayOptions(), animateFirstListener);
                } else {
                    holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
                }
            } else {
                holder.eventImageImageView.setImageResource(R.drawable.networq_logo);
            }
        }

        // A missing city clears the field to an empty string rather than "N/a".
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getCity())) {
            holder.addressTextView.setText(mDataset.get(position).getCity());
        } else {
            holder.addressTextView.setText("");
        }


        // Both branches meet here. If the end date is missing the text ends in " - N/a". This
        // replaces any text set on dateTextView earlier in the method.
        holder.dateTextView.setText(startDate + " - " + endDate);


        // LinkMovementMethod makes links inside the URL text respond to taps. The enclosing layout
        // is set GONE in both branches, so the URL row stays hidden either way.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getUrl())) {
            holder.urlTextView.setText(
                    mDataset.get(position).getUrl());
            holder.urlLinerLayout.setVisibility(View.GONE);
            holder.urlTextView
                    .setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.urlTextView.setText("N/a");
            holder.urlLinerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds a new options object on each call. The logo shows while loading and on failure,
     * ic_empty shows for an empty URI, and EXIF orientation is applied. Results are cached in
     * memory and on disk.
     */
    public static DisplayImageOptions getDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.networq_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        return options;
    }



    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. Later loads of the
     * same URI, such as a row scrolling back into view, appear without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so every instance of this listener shares the record of seen URIs for as long as
         * the class is loaded. The synchronizedList wrapper guards concurrent access.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap skips both the animation and recording the URI.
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
     * Order matters, because the index-based inserts and moves must see the already trimmed list.
     * Example: held [A, B, C], new [C, A]. Removals drop B, giving [A, C], and additions find
     * nothing new. Moves walk backward: A sits at 0 but wants 1, so it moves, giving [C, A]; C is
     * then already at 0.
     */
    public void animateTo(ArrayList<EventModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Walks backward so that removing index i does not shift indices still to be visited.
     * Membership is tested with contains, which relies on EventModel's equals.
     */
    private void applyAndAnimateRemovals(ArrayList<EventModel> newModels) {
        for (int i = mDataset.size() - 1; i >= 0; i--) {
            final EventModel model = mDataset.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Inserts each missing model at its index in the new list. That index never exceeds the
     * current size, because every model before it in the new list is already present.
     */
    private void applyAndAnimateAdditions(ArrayList<EventModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final EventModel model = newModels.get(i);
            if (!mDataset.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Walks target positions from the end. indexOf finds the model's current index, and only
     * models found at a different index are moved.
     */
    private void applyAndAnimateMovedItems(ArrayList<EventModel> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final EventModel model = newModels.get(toPosition);
            final int fromPosition = mDataset.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each edit pairs the list change with the matching notify call, so RecyclerView's count and
     * animations stay consistent with mDataset.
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
     * Remove followed by add makes a single move: moving 0 to 2 in [A, B, C] gives [B, C, A],
     * reported as one move.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final EventModel model = mDataset.remove(fromPosition);
        mDataset.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
