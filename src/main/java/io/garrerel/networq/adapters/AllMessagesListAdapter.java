/*
 * Binds a list of contact models into message-list rows that show a user name and an avatar. Each
 * row picks its avatar source in one of three ways. Image URLs containing "facebook" go to a
 * profile-picture widget keyed by the user id. Other non-empty URLs are loaded through the image
 * loader after the server base and image path are prefixed. Rows with no image URL cancel any
 * pending load and show a default drawable. One fade-in listener serves every load, and its record
 * of seen URIs is static.
 */
package io.garrerel.networq.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.garrerel.networq.R;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AllMessagesListAdapter extends RecyclerView.Adapter<AllMessagesListAdapter.ViewHolder> {
    DisplayImageOptions options;
    /**
     * Held by reference exactly as passed to the constructor. Bind positions index straight into
     * it, and getItemCount reports its size.
     */
    private ArrayList<AllContactsUserModel> mDataset;
    ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;


    public AllMessagesListAdapter(ArrayList<AllContactsUserModel> myDataset, ImageLoader imageLoader,
                                Context context) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = context;
    }


    /**
     * Holds both avatar views, because a row shows either the circle image or the profile-picture
     * widget.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameTextView;
        public CircleImageView userImageImageView;
        public ProfilePictureView friendProfilePicture;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            userNameTextView = (TextView) itemLayoutView.findViewById(R.id.userNameTextView);
            userImageImageView = (CircleImageView) itemLayoutView.findViewById(R.id.userImageImageView);
            friendProfilePicture = (ProfilePictureView) itemLayoutView.findViewById(R.id.friendProfilePicture);
        }
    }

    @Override
    public AllMessagesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messages_home_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AllMessagesListAdapter.ViewHolder holder, final int position) {

        // Set unconditionally, so each bind replaces the name left by the row's previous user.
        holder.userNameTextView.setText(mDataset.get(position).getUserFullName());

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getImageURL())) {
            // For these users the profile id is the model id with "fb_" removed, so "fb_12345"
            // becomes "12345". The widget is shown and the circle image hidden.
            if (mDataset.get(position).getImageURL().contains("facebook")) {
                LogUtils.LOGI("Facebook URL", mDataset.get(position).getImageURL());
                holder.friendProfilePicture.setVisibility(View.VISIBLE);
                holder.userImageImageView.setVisibility(View.GONE);
                holder.friendProfilePicture.setProfileId(mDataset.get(position).getId().replace("fb_", ""));
            } else {
                // Non-empty URLs without "facebook" are treated as paths relative to the server
                // image base.
                imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getImageURL(), holder.userImageImageView, getDisplayOptions(), animateFirstListener);
            }
        } else {
            // A load still running for the user this row showed before must not land here.
            imageLoader.cancelDisplayTask(holder.userImageImageView);
            holder.userImageImageView.setImageResource(R.drawable.default_profile);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds a new options object per call. The logo shows while loading, ic_empty for an empty
     * URI and circle_photo when a load fails. Results are cached in memory and on disk.
     */
    public static DisplayImageOptions getDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.circle_photo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        return options;
    }



    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The static list
     * keeps that record across all adapter instances.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is neither animated nor recorded.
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


}
