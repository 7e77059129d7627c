/*
 * Binds the users who liked a post to RecyclerView rows showing a full name and a round avatar.
 * onCreateViewHolder inflates like_users_list_item and caches its views, and onBindViewHolder
 * fills them from the AllContactsUserModel at that position. getItemCount bounds positions to the
 * caller's list, which is held by reference. Avatars with a stored path are fetched through the
 * given ImageLoader, using getDisplayOptions for placeholders and caching.
 * AnimateFirstDisplayListener fades each URI in once; users without a path get a default drawable.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PostLikeUsersListAdapter extends RecyclerView.Adapter<PostLikeUsersListAdapter.ViewHolder> {

    ImageLoader imageLoader;
    DisplayImageOptions options;
    private Context mContext;
    /**
     * Kept by reference; a change made by the caller shows only after the caller notifies the
     * adapter.
     */
    private ArrayList<AllContactsUserModel> mDataset;
    /**
     * Passed to every displayImage call; the URI list it checks is static and so shared by all
     * instances of this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public PostLikeUsersListAdapter(ArrayList<AllContactsUserModel> myDataset, ImageLoader imageLoader, Context context) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        mContext = context;
    }

    @Override
    public PostLikeUsersListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.like_users_list_item, parent, false);
        PostLikeUsersListAdapter.ViewHolder vh = new PostLikeUsersListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position must lie below getItemCount, which is the size of this same list.
        holder.userNameTextView.setText(mDataset.get(position).getUserFullName());

        // The server image is requested only when HelperFunction.checkStringEmpty returns true for
        // the stored path.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getImageURL())) {

            // The URL is ServerBaseURL, then imageBasePathURL, then the stored path, joined with
            // no separator added, so a path such as u1.jpg is appended directly after the image
            // base path. A new options object is built on every bind.
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getImageURL(),
                    holder.userImageImageView, getDisplayOptions(), animateFirstListener);

        } else {
            // Recycled rows may still show an earlier user's avatar, so the default must be set
            // here explicitly.
            holder.userImageImageView.setImageResource(R.drawable.default_profile);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds new options on each call. Caching in memory and on disk lets a scrolled-back row
     * reuse its avatar without a new download. EXIF data is used to orient the photo.
     */
    public static DisplayImageOptions getDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)    //Display For Loading
                .showImageForEmptyUri(R.drawable.ic_empty)  //Display For Empty
                .showImageOnFail(R.drawable.circle_photo)   //Display If Fails To Load
                .cacheInMemory(true)   //Caching In Memory
                .cacheOnDisk(true)     //Caching On Disk
                .considerExifParams(true)  //Considering Exif Parameters
                .build();

        return options;
    }

    /**
     * Holds the row's views, looked up once when the row is created and reused on every bind.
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

    /**
     * Fades each avatar URI in on its first successful load only. Seen URIs go in a static list
     * that nothing here clears, so it spans all adapters of this class for the life of the
     * process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Failed loads give a null bitmap and record nothing, so a later success for that URI
            // still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains scans the linked list, so the cost grows with the number of distinct
                // URIs seen.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 500 milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
