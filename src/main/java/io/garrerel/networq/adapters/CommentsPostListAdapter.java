/*
 * Binds comments into rows whose author name and avatar come from a second list at the same
 * position. Comment text and date come from the comment model, and the date string is parsed as
 * epoch milliseconds and formatted by getPostDate. The row count follows the comment list alone,
 * so the two lists must stay parallel. Avatars load from the server image base, or fall back to a
 * default drawable when the author has no image URL.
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
import io.garrerel.networq.model.CommentModel;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommentsPostListAdapter extends
        RecyclerView.Adapter<CommentsPostListAdapter.ViewHolder> {
    DisplayImageOptions options;
    private ArrayList<CommentModel> mDataset;
    /**
     * Parallel to mDataset: entry i is the author of comment i. getItemCount uses only mDataset,
     * so if this list is shorter, binding throws IndexOutOfBoundsException.
     */
    ArrayList<AllContactsUserModel> myUserProfileList;
    ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;

    public CommentsPostListAdapter(ArrayList<CommentModel> myDataset,
                                   ArrayList<AllContactsUserModel> myUserProfileList, ImageLoader imageLoader,
                                   Context context) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = context;
        this.myUserProfileList = myUserProfileList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameTextView, dateTimeTextView, statusTextView;
        public CircleImageView userImageImageView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            userNameTextView = (TextView) itemLayoutView
                    .findViewById(R.id.userNameTextView);

            userImageImageView = (CircleImageView) itemLayoutView
                    .findViewById(R.id.userImageImageView);

            dateTimeTextView = (TextView) itemLayoutView
                    .findViewById(R.id.dateTimeTextView);
            statusTextView = (TextView) itemLayoutView
                    .findViewById(R.id.statusTextView);
        }
    }

    @Override
    public CommentsPostListAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.post_comments_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Name and avatar are read from the profile list, and text and date from the comment, all
        // at the same position.
        holder.userNameTextView.setText(myUserProfileList.get(position).getUserFullName());
        holder.statusTextView.setText(mDataset.get(position).getComment());
        // Long.parseLong throws NumberFormatException for a null or non-numeric dateAdded, and the
        // exception propagates out of the bind.
        holder.dateTimeTextView.setText(HelperFunction.getPostDate(Long.parseLong(mDataset.get(position).getDateAdded())));

        // A non-empty author image URL is treated as a path under the server image base. Otherwise
        // the default profile drawable is shown.
        if (HelperFunction.checkStringEmpty(myUserProfileList.get(position).getImageURL())) {
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + myUserProfileList.get(position).getImageURL(), holder.userImageImageView, getDisplayOptions(), animateFirstListener);
        } else {
            holder.userImageImageView.setImageResource(R.drawable.default_profile);
        }
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds a new options object per call. The logo shows while loading, ic_empty for an empty
     * URI and circle_photo on failure. Results are cached in memory and on disk.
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
     * Fades an avatar in over 500 ms only the first time its URI finishes loading. An author
     * appearing on many comments fades only once, because the static list records each URI.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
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
