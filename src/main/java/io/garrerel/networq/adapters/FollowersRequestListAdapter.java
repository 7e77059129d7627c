/*
 * Binds a list of AllContactsUserModel entries to request rows. Each row shows a full name, a "job
 * at company" line, a profile picture and a company logo, and its footer takes a stored or
 * fallback background color. RecyclerView calls onCreateViewHolder to inflate a row and cache its
 * views in ViewHolder, then calls onBindViewHolder each time a position scrolls in. Images load
 * asynchronously through the caller's ImageLoader with options from getDisplayOptions. A static
 * listener fades each distinct image URI in on its first completed load only.
 */
package io.garrerel.networq.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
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
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FollowersRequestListAdapter extends RecyclerView.Adapter<FollowersRequestListAdapter.ViewHolder> {

    /**
     * Stored by reference, not copied, and read on every bind and count, so a caller that changes
     * the list must notify the adapter.
     */
    private ArrayList<AllContactsUserModel> mDataset;
    /**
     * One listener per adapter, but the record of URIs already faded in is static and shared by
     * every instance of this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;
    /**
     * Supplied by the caller; this adapter only starts and cancels display tasks on it.
     */
    ImageLoader imageLoader;
    DisplayImageOptions options;



    // Provide a suitable constructor (depends on the kind of dataset)
    public FollowersRequestListAdapter(ArrayList<AllContactsUserModel> myDataset, ImageLoader imageLoader, Context mContext) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = mContext;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public FollowersRequestListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.followers_request_list_item, parent, false);

        // Each child view is looked up once here, so binding only sets values; the inflate above
        // passes false because RecyclerView attaches the row itself.
        ViewHolder vh = new ViewHolder(v);
        return vh;


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every branch below sets its view in both cases, since a recycled holder still shows the
        // previous row's text, images, alpha and color.
        holder.userNameTextView.setText(mDataset.get(position).getUserFullName());

        // The job line needs checkStringEmpty to return true for both fields; e.g. job "Designer"
        // and company "Studio" give "Designer at Studio", while either field failing clears the
        // line.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getJobTitle()) && HelperFunction.checkStringEmpty(mDataset.get(position).getCompanyName())){

            holder.jobTitleTextView.setText(mDataset.get(position).getJobTitle() + " at " + mDataset.get(position).getCompanyName());
        }
        else {
            holder.jobTitleTextView.setText("");

        }

        if(HelperFunction.checkStringEmpty(mDataset.get(position).getImageURL())){
            // The URL joins the server base, the image path and the stored relative path; the load
            // finishes later and then goes through the fading listener.
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getImageURL(),holder.userImageImageView,getDisplayOptions(),animateFirstListener);

        }else{
            // A load still running for the user this row showed before must not land here.
            imageLoader.cancelDisplayTask(holder.userImageImageView);
            holder.userImageImageView.setImageResource(R.drawable.default_profile);

        }

        if(HelperFunction.checkStringEmpty(mDataset.get(position).getCompanyLogoURL())){

            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getCompanyLogoURL(),holder.companyLogoImageView,getDisplayOptions(), animateFirstListener);
            // Restores full opacity, because this holder may have been made transparent by the
            // empty-logo branch on an earlier bind.
            holder.companyLogoImageView.setAlpha(1.0f);
        }
        else {
            // Cancels any pending logo load, then shows the placeholder fully transparent, so the
            // row keeps its layout while no logo is visible.
            imageLoader.cancelDisplayTask(holder.companyLogoImageView);
            holder.companyLogoImageView.setImageResource(R.drawable.networq_logo);
            holder.companyLogoImageView.setAlpha(0.0f);

        }
        if(HelperFunction.checkStringEmpty(mDataset.get(position).getColor())){

            // The stored color is a decimal integer string used as a packed ARGB value; e.g. "-1"
            // gives -1. Integer.parseInt throws NumberFormatException for text that is not a plain
            // integer, including a leading '#'.
            holder.temp10bCardFooterLinearLayout.setBackgroundColor(Integer.parseInt(mDataset.get(position).getColor()));
        }
        else {
            // Fixed fallback color when no color is stored, so a recycled footer does not keep the
            // previous row's color.
            holder. temp10bCardFooterLinearLayout.setBackgroundColor(Color.parseColor("#d9d9d9"));

        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled once from the ids in followers_request_list_item; an id missing from the layout
         * leaves its field null, and binding then throws.
         */
        public TextView userNameTextView,jobTitleTextView;
        public ImageView userImageImageView, companyLogoImageView;
        public LinearLayout temp10bCardFooterLinearLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            userNameTextView = (TextView) itemLayoutView.findViewById(R.id.userNameTextView);
            jobTitleTextView = (TextView) itemLayoutView.findViewById(R.id.jobTitleTextView);
            userImageImageView = (ImageView) itemLayoutView.findViewById(R.id.userImageImageView);
            companyLogoImageView = (ImageView) itemLayoutView.findViewById(R.id.companyLogoImageView);
            temp10bCardFooterLinearLayout = (LinearLayout) itemLayoutView.findViewById(R.id.temp10bCardFooterLinearLayout);

        }
    }

    public static DisplayImageOptions getDisplayOptions(){

        // Builds a new options object on each call. Loading, empty URI and failure each get their
        // own drawable, results are cached in memory and on disk so rebinding a row need not
        // refetch, and EXIF orientation is applied when decoding.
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
         * Static, so the record outlives any one adapter and grows by one entry per distinct URI.
         * Collections.synchronizedList makes each single call lock the list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful completion for a URI fades in over 500 ms. Later loads
                // of the same URI, e.g. from cache on scroll-back, appear without animation, and
                // null bitmaps are skipped.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
