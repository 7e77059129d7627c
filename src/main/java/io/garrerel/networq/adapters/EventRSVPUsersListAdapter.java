/*
 * Binds a list of AllContactsUserModel entries to RecyclerView cards inflated from
 * event_rsvp_user_list_item, showing a name, a job-at-company line, a company logo, a profile
 * photo and a coloured footer. The RecyclerView calls onCreateViewHolder to inflate a card and
 * cache its child views in a ViewHolder. It then calls onBindViewHolder to fill those views from
 * the entry at a position, and getItemCount sizes the list from the same dataset. Remote images go
 * through the caller's ImageLoader with options from getDisplayOptions. A listener shared by all
 * rows fades each image URI in only the first time it loads.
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

public class EventRSVPUsersListAdapter extends RecyclerView.Adapter<EventRSVPUsersListAdapter.ViewHolder> {
    /**
     * Rows are read from the caller's list by reference, so edits the caller makes to it appear on
     * the next bind; both getItemCount and onBindViewHolder index into it.
     */
    private ArrayList<AllContactsUserModel> mDataset;
    /**
     * One listener per adapter, but the URIs it remembers sit in a static list shared by every
     * instance of the listener class.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private Context mContext;
    private boolean isExchange;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        /**
         * Child views are looked up once when a card is created, so each later bind only sets
         * their contents.
         */
        public TextView userNameTextView,jobTitleTextView;
        public ImageView userImageImageView,companyLogoImageView;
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

    // Provide a suitable constructor (depends on the kind of dataset)
    public EventRSVPUsersListAdapter(ArrayList<AllContactsUserModel> myDataset, ImageLoader imageLoader, Context mContext,boolean isExchange) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = mContext;
        this.isExchange = isExchange;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public EventRSVPUsersListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // create a new view
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_rsvp_user_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int  position) {

        holder.userNameTextView.setText(mDataset.get(position).getUserFullName());

        // The job line needs both job title and company name to pass the check, giving for example
        // "Designer at Studio". If either fails, the text is cleared, because a recycled holder
        // would otherwise still show the previous row's line.
        if (HelperFunction.checkStringEmpty(mDataset.get(position).getJobTitle()) && HelperFunction.checkStringEmpty(mDataset.get(position).getCompanyName())) {

            holder.jobTitleTextView.setText(mDataset.get(position).getJobTitle() + " at " + mDataset.get(position).getCompanyName());

        } else {

            holder.jobTitleTextView.setText("");

        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getCompanyLogoURL())) {


            // The full URL is the server base, then the image base path, then the stored relative
            // logo path. Alpha goes back to 1 because a recycled holder may have been made
            // transparent by the branch below.
            imageLoader.displayImage(GlobalConst.ServerBaseURL  + GlobalConst.imageBasePathURL+mDataset.get(position).getCompanyLogoURL(), holder.companyLogoImageView, getDisplayOptions(), animateFirstListener);
            holder.companyLogoImageView.setAlpha(1.0f);

        } else {

            // Without a logo path the placeholder is set but made fully transparent, so the logo
            // slot keeps its size yet shows nothing.
            holder.companyLogoImageView.setImageResource(R.drawable.networq_logo);
            holder.companyLogoImageView.setAlpha(0.0f);
        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getImageURL())) {


            // Profile photos use the same URL prefix. Rows without one get the default profile
            // drawable, which also replaces any photo left from an earlier row.
            imageLoader.displayImage(GlobalConst.ServerBaseURL  + GlobalConst.imageBasePathURL+mDataset.get(position).getImageURL(), holder.userImageImageView, getDisplayOptions(), animateFirstListener);

        } else {

            holder.userImageImageView.setImageResource(R.drawable.default_profile);
        }

        if (HelperFunction.checkStringEmpty(mDataset.get(position).getColor())) {


            // The stored colour is parsed as a decimal int used as ARGB, so "-16777216"
            // (0xFF000000) gives opaque black; a hex string such as "#ff0000" makes
            // Integer.parseInt throw NumberFormatException.
            holder.temp10bCardFooterLinearLayout.setBackgroundColor(Integer.parseInt(mDataset.get(position).getColor()));


        } else {

            // Rows without a colour get a light grey footer, which also overwrites a colour left
            // by a recycled row.
            holder.temp10bCardFooterLinearLayout.setBackgroundColor(Color.parseColor("#d9d9d9"));
        }



    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds a new options object on each call: networq_logo while loading, ic_empty for an empty
     * URI and circle_photo when loading fails, with memory and disk caching and EXIF orientation
     * applied.
     */
    public static DisplayImageOptions getDisplayOptions() {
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
         * Static, so all listeners of this class share one record of URIs already faded in; it is
         * wrapped for synchronized access, only grows here, and contains scans it linearly.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gives nothing to animate.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a URI fades in over 500 ms. Recording the URI
                // afterwards makes later binds of the same image appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
