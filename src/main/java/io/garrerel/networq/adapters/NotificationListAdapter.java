package io.garrerel.networq.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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

import de.hdodenhof.circleimageview.CircleImageView;

import io.garrerel.networq.R;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.model.NotificationModel;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Notification rows. myUserProfileList must line up with mDataset index by index and be at least
 * as long, because each row reads the sender profile at the same position.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    private ArrayList<NotificationModel> mDataset;
    private Context mContext;

    DisplayImageOptions options;
    ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new NotificationListAdapter.AnimateFirstDisplayListener();

    // Sender profiles, indexed like the notifications
    ArrayList<AllContactsUserModel> myUserProfileList;


    // Provide a suitable constructor (depends on the kind of dataset)
    public NotificationListAdapter(ArrayList<NotificationModel> myDataset, ArrayList<AllContactsUserModel> myUserProfileList, ImageLoader imageLoader, Context c) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        mContext = c;
        // Both lists are kept as given. Any change to either list must keep them the same length
        // and in the same order.
        this.myUserProfileList = myUserProfileList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NotificationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_item, parent, false);
        NotificationListAdapter.ViewHolder vh = new NotificationListAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(NotificationListAdapter.ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.userNameTextView.setText(myUserProfileList.get(position).getUserFullName());

        holder.notificationMessageTextView.setText(mDataset.get(position).getMessage());
        // dateAdded must be a numeric string that parses as a long. A null or non-numeric value
        // throws and stops this bind.
        holder.dateTimeTextView.setText(HelperFunction.getPostDate(Long.parseLong(mDataset.get(position).getDateAdded())));


        if (HelperFunction.checkStringEmpty(myUserProfileList.get(position).getImageURL())) {
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + myUserProfileList.get(position).getImageURL(), holder.userImageImageView, NotificationListAdapter.getDisplayOptions(), animateFirstListener);
        }else{
            holder.userImageImageView.setImageResource(R.drawable.default_profile);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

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
     * Per-URI first-time fade, with a static synchronized record of which URIs have already faded.
     * The record is shared across all instances and grows without bound.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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
        public TextView userNameTextView;
        public CircleImageView userImageImageView;
        public TextView dateTimeTextView;
        public TextView notificationMessageTextView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            userNameTextView = (TextView) itemLayoutView.findViewById(R.id.userNameTextView);
            userImageImageView = (CircleImageView) itemLayoutView.findViewById(R.id.userImageImageView);
            dateTimeTextView = (TextView) itemLayoutView.findViewById(R.id.dateTimeTextView);
            notificationMessageTextView = (TextView) itemLayoutView.findViewById(R.id.notificationMessageTextView);
        }
    }
}
