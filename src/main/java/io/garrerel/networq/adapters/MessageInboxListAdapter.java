/*
 * Binds inbox rows that pair each ChatModel message with the AllContactsUserModel at the same
 * index of a second list. Each row shows the sender's name, the message text and a profile picture
 * loaded through the shared ImageLoader. RecyclerView inflates each row in onCreateViewHolder,
 * keeping its views in ViewHolder, then calls onBindViewHolder per position; the row count comes
 * from the message list alone. A static listener fades each distinct image URI in only on its
 * first completed load.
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
import io.garrerel.networq.model.ChatModel;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageInboxListAdapter extends RecyclerView.Adapter<MessageInboxListAdapter.ViewHolder> {

    private ArrayList<ChatModel> mDataset;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Runs parallel to mDataset: entry i must describe the user for message i. The list must hold
     * at least as many entries as mDataset, or binding throws IndexOutOfBoundsException.
     */
    ArrayList<AllContactsUserModel> myUserProfileList;

    // Provide a suitable constructor (depends on the kind of dataset)
    public MessageInboxListAdapter(ArrayList<ChatModel> myDataset, ArrayList<AllContactsUserModel> myUserProfileList, ImageLoader imageLoader, Context mContext) {
        // Both lists are stored by reference, not copied, so changes to either need a notify call
        // on this adapter.
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = mContext;
        this.myUserProfileList = myUserProfileList;

    }


    // Create new views (invoked by the layout manager)
    @Override
    public MessageInboxListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inbox_messages_list_item, parent, false);

        // Views are looked up once here; the inflate passes false because RecyclerView attaches
        // the row itself.
        MessageInboxListAdapter.ViewHolder vh = new MessageInboxListAdapter.ViewHolder(v);
        return vh;


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Name and picture come from the profile list, and the text from the message list, both
        // read at the same position.
        holder.userNameTextView.setText(myUserProfileList.get(position).getUserFullName());
        holder.messageTextView.setText(mDataset.get(position).getMessage());

        if(HelperFunction.checkStringEmpty(myUserProfileList.get(position).getImageURL())){
            // The URL joins the server base, the image path and the stored relative path; the load
            // completes later and goes through the fading listener.
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + myUserProfileList.get(position).getImageURL(),holder.userImageImageView,getDisplayOptions(),animateFirstListener);

        }else{
            // Default picture when the stored image path fails the checkStringEmpty test.
            holder.userImageImageView.setImageResource(R.drawable.default_profile);

        }

    }

    @Override
    public int getItemCount() {
        // Follows the message list only; see the length rule on myUserProfileList.
        return mDataset.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameTextView, messageTextView;
        /**
         * Typed as CircleImageView, so the row layout must declare that class at
         * userImageImageView, or the cast in the constructor throws ClassCastException.
         */
        public CircleImageView userImageImageView;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            userNameTextView = (TextView) itemLayoutView.findViewById(R.id.userNameTextView);
            userImageImageView = (CircleImageView) itemLayoutView.findViewById(R.id.userImageImageView);
            messageTextView = (TextView) itemLayoutView.findViewById(R.id.messageTextView);

        }
    }

    public static DisplayImageOptions getDisplayOptions(){

        // Each call returns a new options object: separate drawables for loading, empty URI and
        // failure, memory and disk caching, and EXIF orientation honoured.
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
         * Static, so it is shared across all instances of this adapter and grows by one entry per
         * distinct URI faded in.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only a URI's first successful completion triggers the 500 ms fade; null bitmaps
                // and repeat loads are left as displayed.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
