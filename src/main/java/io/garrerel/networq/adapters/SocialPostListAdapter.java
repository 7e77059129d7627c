/*
 * Binds social posts to RecyclerView rows showing the author's name and avatar, the status text, a
 * formatted date, and like and comment counts. Two caller lists are read in parallel: the post and
 * the user profile at the same position make up one row. The user list must therefore hold at
 * least as many entries as the post list, whose size alone sets getItemCount. onCreateViewHolder
 * inflates social_post_list_item and caches six views, and onBindViewHolder fills them. Avatars
 * load through the given ImageLoader and fade in on their first load.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.garrerel.networq.R;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.model.PostModel;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SocialPostListAdapter extends RecyclerView.Adapter<SocialPostListAdapter.ViewHolder> {

    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Indexed by the same position as mDataset, so entry i must be the author of post i; both
     * lists are held by reference.
     */
    ArrayList<AllContactsUserModel> myUserProfileList;
    private Context mContext;
    /**
     * Its size alone is the item count, so each post index must also be a valid index in
     * myUserProfileList.
     */
    private ArrayList<PostModel> mDataset;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public SocialPostListAdapter(ArrayList<PostModel> myDataset, ArrayList<AllContactsUserModel> userList, ImageLoader imageLoader, Context context) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        mContext = context;
        myUserProfileList = userList;
    }

    @Override
    public SocialPostListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.social_post_list_item, parent, false);
        SocialPostListAdapter.ViewHolder vh = new SocialPostListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The name comes from the profile list, not the post, at the same index; a shorter profile
        // list throws IndexOutOfBoundsException here.
        holder.userNameTextView.setText(myUserProfileList.get(position).getUserFullName());
        holder.statusTextView.setText(mDataset.get(position).getStatus());
        // dateAdded must be a decimal long string, or Long.parseLong throws NumberFormatException
        // and the bind fails. The number is formatted by HelperFunction.getPostDate.
        holder.dateTimeTextView.setText(HelperFunction.getPostDate(Long.parseLong(mDataset.get(position).getDateAdded())));
        // The count is joined to a fixed suffix, so 3 shows "3 Likes" and 1 shows "1 Likes".
        holder.likeStatusTextView.setText(mDataset.get(position).getLikesCount() + " Likes");
        holder.commentStatusTextView.setText(mDataset.get(position).getCommentsCount() + " Comments");

        // The server avatar is requested only when HelperFunction.checkStringEmpty returns true
        // for the profile's path.
        if (HelperFunction.checkStringEmpty(myUserProfileList.get(position).getImageURL())) {
            // The URL is ServerBaseURL, then imageBasePathURL, then the relative path, joined with
            // no separator added. The listener fades in only URIs not yet seen.
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + myUserProfileList.get(position).getImageURL(),
                    holder.userImageImageView, getDisplayOptions(), animateFirstListener);
        } else {
            // Setting the default is needed because a recycled row may still show another author's
            // avatar.
            holder.userImageImageView.setImageResource(R.drawable.default_profile);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Returns new options on each call. Caching in memory and on disk avoids fetching the same
     * avatar again when rows scroll back. EXIF orientation is honoured.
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
     * Caches the six row views, looked up once at creation, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameTextView;
        public CircleImageView userImageImageView;
        public TextView dateTimeTextView;
        public TextView statusTextView;
        public TextView likeStatusTextView;
        public TextView commentStatusTextView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            userNameTextView = (TextView) itemLayoutView.findViewById(R.id.userNameTextView);
            userImageImageView = (CircleImageView) itemLayoutView.findViewById(R.id.userImageImageView);
            dateTimeTextView = (TextView) itemLayoutView.findViewById(R.id.dateTimeTextView);
            statusTextView = (TextView) itemLayoutView.findViewById(R.id.statusTextView);
            likeStatusTextView = (TextView) itemLayoutView.findViewById(R.id.likeStatusTextView);
            commentStatusTextView = (TextView) itemLayoutView.findViewById(R.id.commentStatusTextView);
        }
    }

    /**
     * Fades an avatar in on its URI's first successful load. The static list of seen URIs is
     * shared by every instance of this adapter and is never cleared here, so repeat loads show at
     * once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap; nothing is recorded, so a later success still
            // fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The lookup walks the linked list, so it grows slower as more distinct URIs are
                // seen.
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
