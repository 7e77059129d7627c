/*
 * Binds a list of contact models into contact rows showing a name and an avatar. Each row picks
 * its avatar source in one of four ways: a profile-picture widget for URLs containing "facebook",
 * a direct load for URLs containing "twimg.com", a load with the server image base prefixed for
 * other non-empty URLs, or a default drawable. When a row has no image URL, any pending load on it
 * is cancelled first. A single fade-in listener with a static record of seen URIs serves every
 * load.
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

public class AllNetworqContactsAdapter extends RecyclerView.Adapter<AllNetworqContactsAdapter.ViewHolder> {
    DisplayImageOptions options;
    /**
     * The caller's list, held by reference. getItemCount and every bind position read from it.
     */
    private ArrayList<AllContactsUserModel> mDataset;
    ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;


    public AllNetworqContactsAdapter(ArrayList<AllContactsUserModel> myDataset, ImageLoader imageLoader,
                                Context context) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = context;
    }


    /**
     * Carries both avatar views, since a row shows one or the other depending on the URL.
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
    public AllNetworqContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_contacts_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AllNetworqContactsAdapter.ViewHolder holder, final int position) {

        // Guards a null item and a null name, but the image code below still dereferences the item
        // unconditionally. A skipped name clears a recycled row's previous text.
        if (mDataset.get(position) != null && mDataset.get(position).getUserFullName() != null) {
            holder.userNameTextView.setText(mDataset.get(position).getUserFullName());
        } else {
            holder.userNameTextView.setText("");
        }

        // The checks run in order, so a URL containing both "facebook" and "twimg.com" takes the
        // profile-widget branch.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getImageURL())) {
            if (mDataset.get(position).getImageURL().contains("facebook")) {
                LogUtils.LOGI("Facebook URL", mDataset.get(position).getImageURL());
                holder.friendProfilePicture.setVisibility(View.VISIBLE);
                holder.userImageImageView.setVisibility(View.GONE);
                // The model id loses its "fb_" prefix to form the widget's profile id, so "fb_987"
                // becomes "987".
                holder.friendProfilePicture.setProfileId(mDataset.get(position).getId().replace("fb_", ""));
            } else if (mDataset.get(position).getImageURL().contains("twimg.com")){
                // URLs containing "twimg.com" are already absolute and go to the loader unchanged.
                imageLoader.displayImage(mDataset.get(position).getImageURL(), holder.userImageImageView, getDisplayOptions(), animateFirstListener);
            } else {
                // Any other non-empty URL is taken as a path under the server's image base.
                imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getImageURL(), holder.userImageImageView, getDisplayOptions(), animateFirstListener);
            }
        } else {
            // Cancelling first keeps a load started for this holder's previous contact from
            // replacing the default image set next.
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
     * URI and circle_photo on failure. Results are cached in memory and on disk, and EXIF
     * orientation is applied.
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
     * Fades an image in over 500 ms the first time its URI finishes loading. Repeat loads of that
     * URI, here or in any other instance of this adapter, skip the fade.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // With no bitmap the URI is not recorded, so a later successful load still fades in.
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
