/*
 * Binds phone-book contacts to RecyclerView rows, each showing a name and a round picture. The
 * RecyclerView calls onCreateViewHolder to inflate phonebook_contact_list_item and cache its two
 * views in a ViewHolder. It then calls onBindViewHolder to fill them from the contact at that
 * position, and uses getItemCount to bound the positions. The caller's list is kept by reference,
 * so the caller must notify the adapter after changing it.
 */
package io.garrerel.networq.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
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
import io.garrerel.networq.model.PhoneBookContactsModel;
import io.garrerel.networq.utils.HelperFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhonebookContactListAdapter extends RecyclerView.Adapter<PhonebookContactListAdapter.ViewHolder> {

    ImageLoader imageLoader;
    DisplayImageOptions options;
    private Context mContext;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it live, so its
     * current size bounds every position.
     */
    private ArrayList<PhoneBookContactsModel> mDataset;
    /**
     * Each adapter gets its own listener, but the list of seen URIs it checks is static and so
     * shared by every instance.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public PhonebookContactListAdapter(ArrayList<PhoneBookContactsModel> myDataset, ImageLoader imageLoader, Context context) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        mContext = context;
    }

    @Override
    public PhonebookContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the row's layout params apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phonebook_contact_list_item, parent, false);
        PhonebookContactListAdapter.ViewHolder vh = new PhonebookContactListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position comes from the RecyclerView and must lie below getItemCount, or get throws
        // IndexOutOfBoundsException.
        holder.userNameTextView.setText(mDataset.get(position).getName());

        // A picture is shown only when HelperFunction.checkStringEmpty returns true for the image
        // string. Because row views are recycled, the else branch also replaces a picture left
        // from an earlier contact.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getImage())) {

            // The string is parsed as a URI and decoded by the view itself, without the
            // ImageLoader's caching, placeholders or fade.
            holder.userImageImageView.setImageURI(Uri.parse(mDataset.get(position).getImage()));

        } else {
            holder.userImageImageView.setImageResource(R.drawable.default_profile);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds a new options object on every call. With both caches on, a repeated URI is served
     * from memory or disk. Honouring EXIF shows rotated camera photos upright.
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
     * Looks up the row's views once, when the row is created, so each later bind only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameTextView;
        public CircleImageView userImageImageView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            userNameTextView = (TextView) itemLayoutView.findViewById(R.id.userNameTextView);
            userImageImageView = (CircleImageView) itemLayoutView.findViewById(R.id.userImageImageView);
        }
    }

    /**
     * Fades a picture in only the first time its URI loads successfully in this process. The URI
     * list is static and nothing here clears it, so later loads of the same URI, in any row,
     * appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so a URI that failed can still fade in on a later
            // successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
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
