/*
 * Feeds a RecyclerView with follower cards built from a list of AllContactsUserModel that the
 * adapter holds by reference and edits in place. onBindViewHolder fills the name, a combined job
 * line, a profile photo, a company logo and a footer colour, loading images through the
 * ImageLoader passed in, with options from getDisplayOptions and a listener that fades each URI in
 * only on its first display. animateTo moves the list to a new one through removals, insertions
 * and moves, telling the RecyclerView about each change so it can animate it.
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
import io.garrerel.networq.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyFollowersListAdapter  extends RecyclerView.Adapter<MyFollowersListAdapter.ViewHolder> {


    /**
     * The same list object the caller passed; the edit methods below change it directly.
     */
    private ArrayList<AllContactsUserModel> mDataset;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Its remembered URIs sit in a static list shared by all instances of this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context mContext;

    public MyFollowersListAdapter(ArrayList<AllContactsUserModel> myDataset, ImageLoader imageLoader,
                                Context mContext) {
        mDataset = myDataset;
        this.imageLoader = imageLoader;
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_followers_list_item_2, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name is set with no empty check.
        holder.userNameTextView.setText(mDataset.get(position).getUserFullName());
        // Both parts must pass checkStringEmpty, so Designer and Acme give Designer at Acme; if
        // either is missing the line is cleared.
        if(HelperFunction.checkStringEmpty(mDataset.get(position).getJobTitle()) && HelperFunction.checkStringEmpty(mDataset.get(position).getCompanyName())){
            holder.jobTitleTextView.setText(mDataset.get(position).getJobTitle() + " at " + mDataset.get(position).getCompanyName());
        }else{
            holder.jobTitleTextView.setText("");
        }

        if(HelperFunction.checkStringEmpty(mDataset.get(position).getImageURL())){
            // Facebook URLs are only logged and no image is requested; other values are relative
            // paths joined to the server base and image path.
            if(mDataset.get(position).getImageURL().contains("facebook")){
                LogUtils.LOGI("Facebook URL", mDataset.get(position).getImageURL());
            }else {
                imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getImageURL(),holder.userImageImageView,getDisplayOptions(),animateFirstListener);
            }
        }else {
            holder.userImageImageView.setImageResource(R.drawable.default_profile);
        }

        if(HelperFunction.checkStringEmpty(mDataset.get(position).getCompanyLogoURL())){
            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + mDataset.get(position).getCompanyLogoURL(),holder.companyLogoImageView,getDisplayOptions(),animateFirstListener);
            // The logo is fully opaque when one is loading and fully transparent over the
            // placeholder otherwise, so the view keeps its space but shows nothing; alpha is set
            // in both branches because rows are recycled.
            holder.companyLogoImageView.setAlpha(1f);
        }else {
            holder.companyLogoImageView.setImageResource(R.drawable.networq_logo);
            holder.companyLogoImageView.setAlpha(0f);
        }
        if(HelperFunction.checkStringEmpty(mDataset.get(position).getColor())){
            // The colour is a decimal ARGB integer held in a string, so -65536 gives opaque red,
            // while a hex form such as #ff0000 makes Integer.parseInt throw. Without a colour the
            // footer is light grey.
            holder.temp10bCardFooterLinearLayout.setBackgroundColor(Integer.parseInt(mDataset.get(position).getColor()));
        }else {
            holder.temp10bCardFooterLinearLayout.setBackgroundColor(Color.parseColor("#d9d9d9"));
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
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

    /*Universal Image Loader Setup*/
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Every URI already faded in, kept for the process lifetime and shared across instances;
         * it only grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades in over 500 ms, then records the URI so later binds of the same image
                    // show it without the fade.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * A new options object per call; it differs from the calendar adapter's only in showing
     * circle_photo on failure.
     */
    public static DisplayImageOptions getDisplayOptions(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
                .showImageOnFail(R.drawable.circle_photo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        return options;
    }

    /**
     * Must run in this order: removals leave only models that are in the new list, insertions fill
     * the gaps at their new indices, and moves fix the order. Models match by equals through
     * contains and indexOf.
     */
    public void animateTo(ArrayList<AllContactsUserModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(ArrayList<AllContactsUserModel> newModels) {
        // Backwards, so a removal does not shift indices not yet checked.
        for (int i = mDataset.size() - 1; i >= 0; i--) {
            final AllContactsUserModel model = mDataset.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<AllContactsUserModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final AllContactsUserModel model = newModels.get(i);
            if (!mDataset.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<AllContactsUserModel> newModels) {
        // Settles positions from the last down, so each later move touches only lower indices.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final AllContactsUserModel model = newModels.get(toPosition);
            final int fromPosition = mDataset.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Returns the removed model after telling the RecyclerView about the removal.
     */
    public AllContactsUserModel removeItem(int position) {
        final AllContactsUserModel model = mDataset.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, AllContactsUserModel model) {
        mDataset.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * After the remove and insert the model sits at toPosition, which is what
     * notifyItemMoved(from, to) reports.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final AllContactsUserModel model = mDataset.remove(fromPosition);
        mDataset.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }



}
